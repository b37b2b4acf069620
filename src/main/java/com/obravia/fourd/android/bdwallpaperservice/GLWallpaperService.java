/*
 * Supplies a live wallpaper whose engine draws with OpenGL ES on a separate GLThread instead of
 * inside a GLSurfaceView. Each GLEngine collects an EGL config chooser, a context factory and a
 * window surface factory. setRenderer fills any of these left unset with defaults and starts the
 * thread. From then on the engine forwards surface creation, resize, destruction, visibility and
 * teardown callbacks to that thread. Configuration setters are accepted only before setRenderer,
 * and every rendering call needs setRenderer to have run first.
 */
package com.obravia.fourd.android.bdwallpaperservice;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import lib.core.graphics.engine.gl.DefaultContextFactory;
import lib.core.graphics.engine.gl.DefaultWindowSurfaceFactory;
import lib.core.graphics.engine.gl.GLThread;
import lib.core.graphics.engine.gl.config.ComponentSizeChooser;
import lib.core.graphics.engine.gl.config.SimpleEGLConfigChooser;

public class GLWallpaperService
  extends WallpaperService
{
  public GLWallpaperService() {}
  
  public WallpaperService.Engine onCreateEngine()
  {
    return new GLEngine();
  }
  
  public class GLEngine
    extends WallpaperService.Engine
  {
    /**
     * Stays null until setRenderer runs; requestRender, pause and resume, setRenderMode, onDestroy
     * and the surface callbacks all dereference it, so they require setRenderer to have been
     * called.
     */
    public GLThread glThread;
    /**
     * Passed to the config chooser and context factory built in setConfigChooserBits and
     * setRenderer, so it must be set before those calls; checkRendererNotSet rejects setting it
     * after setRenderer.
     */
    public int debugFlags;
    public GLSurfaceView.EGLConfigChooser configChooser;
    public GLSurfaceView.EGLContextFactory contextFactory;
    public GLSurfaceView.EGLWindowSurfaceFactory windowSurfaceFactory;
    public GLSurfaceView.GLWrapper glWrapper;
    
    public GLEngine() {}
    
    public void requestRender()
    {
      this.glThread.requestRender();
    }
    
    /**
     * Guards the configuration setters. Once the thread exists it has already been given the
     * chooser and factories, so a later change would not reach it; this throws instead.
     */
    public final void checkRendererNotSet()
    {
      if (this.glThread != null) {
        throw new IllegalStateException("setRenderer has already been called for this instance.");
      }
    }
    
    public void pauseRendering()
    {
      this.glThread.pause();
    }
    

    public void resumeRendering()
    {
      this.glThread.resume();
    }
    

    public void setConfigChooserBits(int redBits, int greenBits, int blueBits, int alphaBits, int depthBits, int stencilBits)
    {
      // Goes through setEGLConfigChooser, so it is rejected after setRenderer, and it uses the
      // debugFlags value current at call time.
      setEGLConfigChooser(new ComponentSizeChooser(redBits, greenBits, blueBits, alphaBits, depthBits, stencilBits, this.debugFlags));
    }
    
    public void setEGLConfigChooser(GLSurfaceView.EGLConfigChooser configChooser)
    {
      checkRendererNotSet();
      this.configChooser = configChooser;
    }
    
    public void setDebugFlags(int debugFlags)
    {
      checkRendererNotSet();
      this.debugFlags = debugFlags;
    }
    
    public void setRenderMode(int renderMode)
    {
      this.glThread.setRenderMode(renderMode);
    }
    
    public void setRenderer(GLSurfaceView.Renderer renderer)
    {
      checkRendererNotSet();
      if (this.configChooser == null) {
        this.configChooser = new SimpleEGLConfigChooser(true, this.debugFlags);
      }
      if (this.contextFactory == null) {
        this.contextFactory = new DefaultContextFactory(this.debugFlags);
      }
      if (this.windowSurfaceFactory == null) {
        this.windowSurfaceFactory = new DefaultWindowSurfaceFactory();
      }
      
      // glWrapper has no default and is passed as it stands, possibly null.
      this.glThread = new GLThread(renderer, configChooser, contextFactory, windowSurfaceFactory, glWrapper);
      this.glThread.start();
    }
    
    public void onCreate(SurfaceHolder surfaceHolder)
    {
      super.onCreate(surfaceHolder);
    }
    
    public void onDestroy()
    {
      super.onDestroy();
      // The base class runs its teardown first, then the thread is asked to exit.
      this.glThread.requestExit();
    }
    

    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
      // The thread learns the new size before the base class handles the change.
      this.glThread.onWindowResize(width, height);
      super.onSurfaceChanged(holder, format, width, height);
    }
    
    public void onSurfaceCreated(SurfaceHolder holder)
    {
      Log.d("GLWallpaperService", "onSurfaceCreated()");
      this.glThread.surfaceCreated(holder);
      super.onSurfaceCreated(holder);
    }
    
    public void onSurfaceDestroyed(SurfaceHolder holder)
    {
      Log.d("GLWallpaperService", "onSurfaceDestroyed()");
      this.glThread.surfaceDestroyed();
      super.onSurfaceDestroyed(holder);
    }
    
    public void onVisibilityChanged(boolean visible)
    {
      if (visible) {
        resumeRendering();
      } else {
        pauseRendering();
      }
      super.onVisibilityChanged(visible);
    }
  }
}
