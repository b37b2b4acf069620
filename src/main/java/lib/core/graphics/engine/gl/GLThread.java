/*
 * Two groups of state split the work. Fields under the object's lock are written by caller threads
 * and read by the render loop, while the EGL handles are touched only by the render thread. Every
 * caller method changes flags and then calls notifyAll. The loop in guardedRun rechecks all flags
 * under the lock, copies what one frame needs into locals, and draws after leaving the lock. The
 * blocking calls wait on the same monitor for the loop's acknowledgement flags (paused,
 * waitingForSurface, exited), so when they return, the surface or context has already been
 * released.
 */
package lib.core.graphics.engine.gl;

import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * The render thread of a GL wallpaper engine (started by start()). It owns the EGL display, context and window surface
 * and calls the renderer on itself: onSurfaceCreated after a new context, onSurfaceChanged after a
 * new surface or size, onDrawFrame then eglSwapBuffers for each frame. It draws while it has a
 * surface with a size, is not paused, and either renders continuously or a render was requested.
 * Pausing releases the surface and the context. surfaceCreated, surfaceDestroyed, pause, resume
 * and requestExit return once the thread has taken the change in (or has ended).
 */
public class GLThread implements Runnable {
    private static final String TAG = "GLThread";

    private final GLSurfaceView.Renderer renderer;
    private final GLSurfaceView.EGLConfigChooser configChooser;
    private final GLSurfaceView.EGLContextFactory contextFactory;
    private final GLSurfaceView.EGLWindowSurfaceFactory windowSurfaceFactory;
    private final GLSurfaceView.GLWrapper glWrapper;
    /**
     * The thread is created with the object but does not run until start(). The blocking calls
     * depend on it running, because only this thread sets the flags they wait for.
     */
    private final Thread thread = new Thread(this, "GLThread");

    // Guarded by this.
    private boolean shouldExit;
    private boolean exited;
    /**
     * requestPaused is what callers ask for, and paused is the render loop's copy, updated under
     * the lock. pause and resume wait until the two agree.
     */
    private boolean requestPaused;
    private boolean paused;
    private boolean hasSurface;
    /**
     * True after createSurface has failed for the current holder. readyToDraw then stays false
     * until surfaceCreated clears the flag, which stops the loop retrying a surface it cannot
     * make.
     */
    private boolean surfaceBad;
    /**
     * Set by the loop to acknowledge that it has dropped the surface after hasSurface went false.
     * surfaceDestroyed waits for it to become true, and surfaceCreated waits for it to become
     * false.
     */
    private boolean waitingForSurface;
    private boolean requestRender = true;
    private boolean sizeChanged = true;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private int width;
    private int height;
    private SurfaceHolder holder;

    // Used on this thread only.
    private EGL10 egl;
    private EGLDisplay eglDisplay;
    private EGLConfig eglConfig;
    private EGLContext eglContext;
    private EGLSurface eglSurface;
    private GL10 gl;

    public GLThread(GLSurfaceView.Renderer renderer, GLSurfaceView.EGLConfigChooser configChooser,
                    GLSurfaceView.EGLContextFactory contextFactory,
                    GLSurfaceView.EGLWindowSurfaceFactory windowSurfaceFactory,
                    GLSurfaceView.GLWrapper glWrapper) {
        this.renderer = renderer;
        this.configChooser = configChooser;
        this.contextFactory = contextFactory;
        this.windowSurfaceFactory = windowSurfaceFactory;
        this.glWrapper = glWrapper;
    }

    /** Starts the render thread; the callers below reach it from other threads. */
    public void start() {
        thread.start();
    }

    @Override
    public void run() {
        try {
            guardedRun();
        } catch (InterruptedException e) {
            // the thread ends
        } finally {
            synchronized (this) {
                try {
                    releaseSurface();
                    releaseContext();
                } finally {
                    exited = true;
                    notifyAll();
                }
            }
        }
    }

    private void guardedRun() throws InterruptedException {
        while (true) {
            // Per-frame decisions are made under the lock and copied into these locals. The
            // renderer then runs after the lock is released, so callers such as requestRender are
            // not blocked during a draw.
            boolean newContext = false;
            boolean changeSize = false;
            int w = 0;
            int h = 0;
            synchronized (this) {
                while (true) {
                    if (shouldExit) {
                        return;
                    }
                    if (paused != requestPaused) {
                        paused = requestPaused;
                        notifyAll();
                    }
                    // The thread keeps the lock from here until wait(). A caller woken by the
                    // notifyAll above therefore runs only after the surface and context are
                    // already gone.
                    if (paused) {
                        releaseSurface();
                        releaseContext();
                    }
                    if (!hasSurface && !waitingForSurface) {
                        // The surface is released before waitingForSurface is announced, so
                        // surfaceDestroyed returns only after EGL no longer uses the old holder.
                        releaseSurface();
                        waitingForSurface = true;
                        notifyAll();
                    }
                    if (hasSurface && waitingForSurface) {
                        waitingForSurface = false;
                        notifyAll();
                    }
                    if (readyToDraw()) {
                        // After a pause or a failed swap, both handles are null. A fresh context
                        // is then built, and onSurfaceCreated runs again for it.
                        if (eglContext == null) {
                            startEgl();
                            newContext = true;
                        }
                        if (eglSurface == null) {
                            if (!createSurface()) {
                                surfaceBad = true;
                                // continue rechecks every flag instead of waiting. With surfaceBad
                                // now true, readyToDraw fails and the loop reaches wait().
                                continue;
                            }
                            sizeChanged = true;
                        }
                        if (sizeChanged) {
                            changeSize = true;
                            w = width;
                            h = height;
                            sizeChanged = false;
                        }
                        // The flag is cleared as each frame is taken, so in RENDERMODE_WHEN_DIRTY
                        // every further frame needs another requestRender.
                        requestRender = false;
                        notifyAll();
                        break;
                    }
                    wait();
                }
            }

            if (newContext) {
                renderer.onSurfaceCreated(gl, eglConfig);
            }
            if (changeSize) {
                renderer.onSurfaceChanged(gl, w, h);
            }
            renderer.onDrawFrame(gl);
            // A failed swap is logged with its EGL error. hasSurface stays true, so the next pass
            // rebuilds both context and surface on the same holder and calls onSurfaceCreated and
            // onSurfaceChanged again.
            if (!egl.eglSwapBuffers(eglDisplay, eglSurface)) {
                Log.w(TAG, "eglSwapBuffers failed: 0x" + Integer.toHexString(egl.eglGetError()));
                synchronized (this) {
                    // A lost context or window: start over with a new context and surface.
                    releaseSurface();
                    releaseContext();
                }
            }
        }
    }

    /**
     * For example, in RENDERMODE_WHEN_DIRTY with requestRender false, the loop waits even with a
     * sized surface. A resize sets requestRender and lets exactly one frame through.
     */
    private boolean readyToDraw() {
        return !paused && hasSurface && !surfaceBad && width > 0 && height > 0
                && (requestRender || renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    /**
     * Each failure throws and so ends the thread. eglDisplay is set to null only when it was never
     * initialized, so after a failed context creation releaseContext still terminates the display.
     * The two-int array receives the EGL version, which is not read.
     */
    private void startEgl() {
        egl = (EGL10) EGLContext.getEGL();
        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (eglDisplay == null || eglDisplay == EGL10.EGL_NO_DISPLAY) {
            eglDisplay = null;
            throw new RuntimeException("eglGetDisplay failed");
        }
        if (!egl.eglInitialize(eglDisplay, new int[2])) {
            eglDisplay = null;
            throw new RuntimeException("eglInitialize failed");
        }
        eglConfig = configChooser.chooseConfig(egl, eglDisplay);
        eglContext = contextFactory.createContext(egl, eglDisplay, eglConfig);
        if (eglContext == null || eglContext == EGL10.EGL_NO_CONTEXT) {
            eglContext = null;
            throw new RuntimeException("createContext failed: 0x" + Integer.toHexString(egl.eglGetError()));
        }
    }

    private boolean createSurface() {
        eglSurface = windowSurfaceFactory.createWindowSurface(egl, eglDisplay, eglConfig, holder);
        if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
            eglSurface = null;
            Log.w(TAG, "createWindowSurface failed: 0x" + Integer.toHexString(egl.eglGetError()));
            return false;
        }
        // eglSurface is already set at this point, so releaseSurface below destroys the surface
        // that could not be made current.
        if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            Log.w(TAG, "eglMakeCurrent failed: 0x" + Integer.toHexString(egl.eglGetError()));
            releaseSurface();
            return false;
        }
        gl = (GL10) eglContext.getGL();
        if (glWrapper != null) {
            gl = (GL10) glWrapper.wrap(gl);
        }
        return true;
    }

    private void releaseSurface() {
        if (eglSurface != null) {
            // Unbinding first means nothing is current when the surface is destroyed. When
            // eglSurface is null the method does nothing, so repeated calls have no effect.
            egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            windowSurfaceFactory.destroySurface(egl, eglDisplay, eglSurface);
            eglSurface = null;
        }
    }

    private void releaseContext() {
        if (eglContext != null) {
            contextFactory.destroyContext(egl, eglDisplay, eglContext);
            eglContext = null;
        }
        if (eglDisplay != null) {
            egl.eglTerminate(eglDisplay);
            eglDisplay = null;
        }
    }

    public synchronized void setRenderMode(int renderMode) {
        if (renderMode < GLSurfaceView.RENDERMODE_WHEN_DIRTY || renderMode > GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
            throw new IllegalArgumentException("renderMode");
        }
        this.renderMode = renderMode;
        notifyAll();
    }

    public synchronized void requestRender() {
        requestRender = true;
        notifyAll();
    }

    public synchronized void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        hasSurface = true;
        surfaceBad = false;
        notifyAll();
        while (waitingForSurface && !exited) {
            if (!awaitChange()) {
                return;
            }
        }
    }

    public synchronized void surfaceDestroyed() {
        hasSurface = false;
        notifyAll();
        while (!waitingForSurface && !exited) {
            if (!awaitChange()) {
                return;
            }
        }
    }

    public synchronized void pause() {
        requestPaused = true;
        notifyAll();
        while (!exited && !paused) {
            if (!awaitChange()) {
                return;
            }
        }
    }

    public synchronized void resume() {
        requestPaused = false;
        // resume also requests a frame, so a frame is drawn after resume even in
        // RENDERMODE_WHEN_DIRTY. That frame rebuilds the context that pause released.
        requestRender = true;
        notifyAll();
        while (!exited && paused) {
            if (!awaitChange()) {
                return;
            }
        }
    }

    public synchronized void onWindowResize(int width, int height) {
        this.width = width;
        this.height = height;
        sizeChanged = true;
        requestRender = true;
        notifyAll();
    }

    public synchronized void requestExit() {
        shouldExit = true;
        notifyAll();
        // Without a prior start(), nothing ever sets exited, so this call blocks until the caller
        // is interrupted.
        while (!exited) {
            if (!awaitChange()) {
                return;
            }
        }
    }

    /** Waits for the next change; false when the caller was interrupted (it stops waiting). */
    private boolean awaitChange() {
        try {
            wait();
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
