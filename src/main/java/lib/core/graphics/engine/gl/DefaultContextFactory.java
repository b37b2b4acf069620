/*
 * Wraps eglCreateContext and eglDestroyContext with flag-driven logging and error checks. Without
 * DEBUG_CHECK_GL_ERROR, a failed create returns null or EGL_NO_CONTEXT to the caller, and
 * GLThread.startEgl then rejects it itself.
 */
package lib.core.graphics.engine.gl;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates an OpenGL ES 1.x context (no attributes). With GLSurfaceView.DEBUG_CHECK_GL_ERROR in
 * debugFlags a failed create or destroy throws; with DEBUG_LOG_GL_CALLS both are logged.
 */
public class DefaultContextFactory implements GLSurfaceView.EGLContextFactory {
    private static final String TAG = "DefaultContextFactory";
    private final int debugFlags;

    public DefaultContextFactory(int debugFlags) {
        this.debugFlags = debugFlags;
    }

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        // EGL_NO_CONTEXT as the share context means no objects are shared with other contexts. The
        // null attribute list leaves the client version at the EGL default.
        EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);
        if ((debugFlags & GLSurfaceView.DEBUG_LOG_GL_CALLS) != 0) {
            Log.d(TAG, "createContext " + context);
        }
        if ((debugFlags & GLSurfaceView.DEBUG_CHECK_GL_ERROR) != 0
                && (context == null || context == EGL10.EGL_NO_CONTEXT)) {
            // eglGetError is read right after the failed call, so the reported code belongs to
            // that call.
            throw new RuntimeException("eglCreateContext failed: 0x" + Integer.toHexString(egl.eglGetError()));
        }
        return context;
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        boolean destroyed = egl.eglDestroyContext(display, context);
        if ((debugFlags & GLSurfaceView.DEBUG_LOG_GL_CALLS) != 0) {
            Log.d(TAG, "destroyContext " + context + ": " + destroyed);
        }
        // A failed destroy throws only when checking is on; otherwise the false result is only
        // logged or dropped. GLThread clears its handle either way.
        if ((debugFlags & GLSurfaceView.DEBUG_CHECK_GL_ERROR) != 0 && !destroyed) {
            throw new RuntimeException("eglDestroyContext failed: 0x" + Integer.toHexString(egl.eglGetError()));
        }
    }
}
