/*
 * Checks how the wallpaper engine from GLWallpaperService sets up and drives its GL thread. The
 * first test installs a renderer on a real engine, checks the default factories and that later
 * setup calls are refused, then pushes the surface and visibility callbacks through the real GL
 * thread. Each of those calls must return within five seconds, and after onDestroy the thread must
 * end. The second test swaps in a recording GLThread to check which thread method each engine
 * callback reaches, and in what order.
 */
package com.obravia.fourd.android.bdwallpaperservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import lib.core.graphics.engine.gl.DefaultContextFactory;
import lib.core.graphics.engine.gl.DefaultWindowSurfaceFactory;
import lib.core.graphics.engine.gl.GLThread;
import lib.core.graphics.engine.gl.config.SimpleEGLConfigChooser;

@RunWith(RobolectricTestRunner.class)
public class GLWallpaperServiceTest {
    /**
     * Each callback is empty because the tests only check how the engine wires and drives its
     * thread, never what gets drawn.
     */
    private final GLSurfaceView.Renderer renderer = new GLSurfaceView.Renderer() {
        @Override public void onSurfaceCreated(GL10 gl, EGLConfig config) {}
        @Override public void onSurfaceChanged(GL10 gl, int width, int height) {}
        @Override public void onDrawFrame(GL10 gl) {}
    };

    /**
     * Robolectric builds and creates the service, and the cast relies on onCreateEngine returning
     * a GLEngine, which both tests need in order to reach its fields.
     */
    private static GLWallpaperService.GLEngine engine() {
        GLWallpaperService service = Robolectric.buildService(GLWallpaperService.class).create().get();
        return (GLWallpaperService.GLEngine) service.onCreateEngine();
    }

    /**
     * Finds the GL thread by name only, by scanning every live thread, so any other thread named
     * GLThread would also count.
     */
    private static boolean glThreadAlive() {
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("GLThread")) return true;
        return false;
    }

    /** Runs a call that waits for the GL thread; fails if it hasn't returned within 5 s. */
    private static void returns(Runnable call) throws InterruptedException {
        // The call runs on its own thread so that a call that never returns fails after the 5000
        // ms join instead of hanging the test run.
        Thread caller = new Thread(call);
        caller.start();
        caller.join(5000);
        assertFalse("still waiting for the GL thread", caller.isAlive());
    }

    @Test
    public void setRendererStartsOneThreadWithDefaultsThenLocksTheConfig() throws Exception {
        GLWallpaperService.GLEngine engine = engine();
        engine.setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR);
        engine.setRenderer(renderer);
        // With only debug flags set beforehand, setRenderer fills in a SimpleEGLConfigChooser, a
        // DefaultContextFactory and a DefaultWindowSurfaceFactory.
        assertTrue(engine.configChooser instanceof SimpleEGLConfigChooser);
        assertTrue(engine.contextFactory instanceof DefaultContextFactory);
        assertTrue(engine.windowSurfaceFactory instanceof DefaultWindowSurfaceFactory);
        GLThread thread = engine.glThread;
        // Once the thread exists, later setup calls throw IllegalStateException and must leave the
        // same thread object in place.
        assertThrows(IllegalStateException.class, () -> engine.setRenderer(renderer));
        assertThrows(IllegalStateException.class, () -> engine.setDebugFlags(0));
        assertThrows(IllegalStateException.class, () -> engine.setConfigChooserBits(5, 6, 5, 0, 16, 0));
        assertSame(thread, engine.glThread);

        // The real thread takes each change in without EGL while the surface has no size yet.
        assertTrue(glThreadAlive());
        returns(() -> engine.onSurfaceCreated(null));
        returns(() -> engine.onVisibilityChanged(false));
        returns(() -> engine.onVisibilityChanged(true));
        returns(() -> engine.onSurfaceDestroyed(null));
        assertTrue(glThreadAlive());
        returns(engine::onDestroy);
        // requestExit returns once the loop has ended; the thread itself ends just after.
        for (int i = 0; i < 500 && glThreadAlive(); i++) Thread.sleep(10);
        assertFalse(glThreadAlive());
    }

    @Test
    public void engineCallbacksReachTheThread() {
        List<String> calls = new ArrayList<>();
        GLWallpaperService.GLEngine engine = engine();
        // The real thread is replaced by one that records every call, so the list shows which
        // GLThread method each engine callback maps to. The null constructor arguments are never
        // touched by the overridden methods.
        engine.glThread = new GLThread(null, null, null, null, null) {
            @Override public void surfaceCreated(SurfaceHolder holder) { calls.add("created"); }
            @Override public void onWindowResize(int w, int h) { calls.add("size " + w + "x" + h); }
            @Override public void pause() { calls.add("pause"); }
            @Override public void resume() { calls.add("resume"); }
            @Override public void requestRender() { calls.add("render"); }
            @Override public void setRenderMode(int mode) { calls.add("mode " + mode); }
            @Override public void surfaceDestroyed() { calls.add("destroyed"); }
            @Override public void requestExit() { calls.add("exit"); }
        };
        engine.onSurfaceCreated(null);
        // The format argument 1 is not passed on; only the width and height reach onWindowResize,
        // which gives the entry size 320x480.
        engine.onSurfaceChanged(null, 1, 320, 480);
        // Hiding maps to pause and showing again maps to resume.
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        engine.requestRender();
        // RENDERMODE_WHEN_DIRTY is 0 in GLSurfaceView, which is why the expected entry reads mode
        // 0.
        engine.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        engine.onSurfaceDestroyed(null);
        // onDestroy ends the sequence with requestExit, after the surface has been destroyed.
        engine.onDestroy();
        assertEquals(Arrays.asList("created", "size 320x480", "pause", "resume", "render", "mode 0",
                "destroyed", "exit"), calls);
    }
}
