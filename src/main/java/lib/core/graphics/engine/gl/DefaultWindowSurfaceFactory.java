/*
 * Creates and destroys EGL window surfaces, turning an IllegalArgumentException from
 * eglCreateWindowSurface into a logged null result.
 */
package lib.core.graphics.engine.gl;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Creates the EGL window surface on the native window (the wallpaper's SurfaceHolder); null when
 * the window can't take one (it is already gone), so the thread waits for the next surface.
 */
public class DefaultWindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {

    public DefaultWindowSurfaceFactory() {}

    @Override
    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
        try {
            return egl.eglCreateWindowSurface(display, config, nativeWindow, null);
        } catch (IllegalArgumentException e) {
            Log.e("DefaultWindowSurfaceFactory", "eglCreateWindowSurface", e);
            // GLThread.createSurface treats null as a failure and marks the surface bad. No retry
            // then happens until surfaceCreated supplies a holder again.
            return null;
        }
    }

    @Override
    public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
        // The boolean result of eglDestroySurface is discarded. GLThread has already unbound the
        // surface before it calls this.
        egl.eglDestroySurface(display, surface);
    }
}
