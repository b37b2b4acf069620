/*
 * Asks EGL for every config that meets the spec, then filters them itself. EGL treats the size
 * attributes as minimums, so the candidate list can include deeper colour formats. The loop keeps
 * only exact colour sizes, while depth and stencil remain minimums. Every failure is reported as
 * IllegalArgumentException.
 */
package lib.core.graphics.engine.gl.config;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the first EGL config with exactly the given red, green, blue and alpha sizes and at least
 * the given depth and stencil sizes. With GLSurfaceView.DEBUG_LOG_GL_CALLS in debugFlags the
 * chosen config's sizes are logged.
 */
public class ComponentSizeChooser implements GLSurfaceView.EGLConfigChooser {
    protected final int redSize;
    protected final int greenSize;
    protected final int blueSize;
    protected final int alphaSize;
    protected final int depthSize;
    protected final int stencilSize;
    protected final int debugFlags;

    public ComponentSizeChooser(int redSize, int greenSize, int blueSize, int alphaSize,
                                int depthSize, int stencilSize, int debugFlags) {
        this.redSize = redSize;
        this.greenSize = greenSize;
        this.blueSize = blueSize;
        this.alphaSize = alphaSize;
        this.depthSize = depthSize;
        this.stencilSize = stencilSize;
        this.debugFlags = debugFlags;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] spec = {
                EGL10.EGL_RED_SIZE, redSize,
                EGL10.EGL_GREEN_SIZE, greenSize,
                EGL10.EGL_BLUE_SIZE, blueSize,
                EGL10.EGL_ALPHA_SIZE, alphaSize,
                EGL10.EGL_DEPTH_SIZE, depthSize,
                EGL10.EGL_STENCIL_SIZE, stencilSize,
                EGL10.EGL_NONE};
        // The first call passes a null array and only counts the matches; the second call fills an
        // array of exactly that size.
        int[] count = new int[1];
        if (!egl.eglChooseConfig(display, spec, null, 0, count) || count[0] <= 0) {
            throw new IllegalArgumentException("No EGL config matches the component sizes");
        }
        EGLConfig[] configs = new EGLConfig[count[0]];
        if (!egl.eglChooseConfig(display, spec, configs, configs.length, count)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }
        // Example with SimpleEGLConfigChooser(true, 0), which asks for 8,8,8,0 and a depth of at
        // least 16. A config with depth 24 and alpha 0 is returned, while one with alpha 8 is
        // skipped. The first acceptable config in EGL's order wins.
        for (EGLConfig config : configs) {
            if (config == null) {
                continue;
            }
            // Depth and stencil are checked before the colour sizes, so a rejected config costs
            // two queries instead of six.
            int d = attribute(egl, display, config, EGL10.EGL_DEPTH_SIZE);
            int s = attribute(egl, display, config, EGL10.EGL_STENCIL_SIZE);
            if (d < depthSize || s < stencilSize) {
                continue;
            }
            int r = attribute(egl, display, config, EGL10.EGL_RED_SIZE);
            int g = attribute(egl, display, config, EGL10.EGL_GREEN_SIZE);
            int b = attribute(egl, display, config, EGL10.EGL_BLUE_SIZE);
            int a = attribute(egl, display, config, EGL10.EGL_ALPHA_SIZE);
            if (r == redSize && g == greenSize && b == blueSize && a == alphaSize) {
                if ((debugFlags & GLSurfaceView.DEBUG_LOG_GL_CALLS) != 0) {
                    Log.d("ComponentSizeChooser", "config r" + r + " g" + g + " b" + b + " a" + a + " d" + d + " s" + s);
                }
                return config;
            }
        }
        // Reached when EGL matched some configs but none had the exact colour sizes.
        throw new IllegalArgumentException("No EGL config matches the component sizes");
    }

    private static int attribute(EGL10 egl, EGLDisplay display, EGLConfig config, int name) {
        int[] value = new int[1];
        // A failed query reads as 0, which passes only where the requested size is 0.
        return egl.eglGetConfigAttrib(display, config, name, value) ? value[0] : 0;
    }
}
