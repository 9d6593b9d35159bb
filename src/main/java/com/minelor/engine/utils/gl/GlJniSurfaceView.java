/*
 * Runs the native engine's OpenGL ES 2.0 rendering inside a GLView. The constructor installs a
 * config chooser, a context factory, a window-surface factory and a renderer, and the renderer
 * calls GL2JNILib.step on each frame. ConfigChooser reads display settings from GL2JNILib and
 * picks the EGL configuration. ContextFactory then creates the main context plus extra contexts
 * that share its objects, each bound to a 1x1 pbuffer, and records them in eglContexts and
 * eglSurfaces. SurfaceFactory keeps slot 0 of eglSurfaces pointing at the window surface, so
 * setCurrentContext can later bind any slot. Touches are scaled to logical coordinates and posted
 * to the game thread, and a screenshot request is served after the next frame.
 */
package com.minelor.engine.utils.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.MotionEvent;

import com.minelor.engine.device.DeviceInfo;
import com.minelor.engine.device.Logger;
import com.minelor.engine.utils.common.CommonUtils;

import java.util.StringTokenizer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class GlJniSurfaceView extends GLView {
	
	private static String TAG = "GL2JNIView" ;
	
	/**
	 * These attribute ids are passed to EGL as they are. selectBestConfig reads coverageBuffers
	 * and coverageSamples for each config and multiplies them, and extraAttribA and extraAttribB
	 * form one key/value pair of coverageConfigSpec.
	 */
	private static int coverageBuffers = 0x30E0;
	private static int coverageSamples = 0x30E1;
	private static int extraAttribA = 0x30E2;
	private static int extraAttribB = 0x30E3;
	private static int es2RenderableBit = 4;   // GL2 - OpenGL ES 2.0 configuration
	    
	/**
	 * This key is paired with 2 in the attribute list of createContext, and the main context and
	 * every extra context use that same list.
	 */
	private static int contextClientVersion = 0x3098;	
	
	/**
	 * Every extra context's pbuffer is 1 by 1 pixel, which gives that context a surface to be made
	 * current on.
	 */
	private static int [] pbufferSurfaceAttribs = {
        EGL10.EGL_WIDTH, 1,
        EGL10.EGL_HEIGHT, 1,
        EGL10.EGL_NONE
	};
	
	/**
	 * This counter is shared by all calls to checkEglError. It is 0 at the start of every call
	 * except the one right after a call that hit the 100-error cutoff.
	 */
	private static int errorCount = 0;
    /**
     * Drains EGL's error queue, logs each code with the prompt, and returns false if at least one
     * error was pending. If more than 100 errors arrive in one drain, it returns true at once and
     * leaves errorCount above 100. The next call then skips the queue entirely, resets the counter
     * and also returns true. Callers that ignore the result use it only to log and to clear stale
     * errors before the next EGL call.
     */
    private static boolean checkEglError(String prompt, EGL10 egl) {
        boolean success = true;
        if (errorCount == 0) 
        {
            int error;
            while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
                Log.e(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
                errorCount++;
                if (errorCount > 100) {
                    Log.e(TAG, "eglGetError() bug detected! Further calls will be ignored (forced success)");
                    return true;
                } else { 
                	success = false; 
                }
            }
        }
        errorCount = 0;
        return success;
    }
	
	public interface ScreenshotCallback {
		public void onCaptured(Bitmap screenshot);
	}
	 
	/**
	 * ContextFactory.createContext fills these fields and destroyContext clears them.
	 * setCurrentContext reads them, so they are null until the first context exists.
	 */
	private EGL10 egl = null;
    private EGLDisplay eglDisplay = null;
    private EGLSurface eglSurface = null;
    /**
     * Index 0 holds the main context with the window surface, and indexes 1 and up hold the extra
     * contexts with their pbuffers. After createContext trims them, both arrays have the same
     * length.
     */
    private EGLContext[] eglContexts = null;
    private EGLSurface[] eglSurfaces = null;
    
    /**
     * requestScreenshot sets these and captureIfRequested consumes them after the next step. A
     * second request made before that frame replaces the callback, so only the latest callback is
     * called.
     */
    private boolean captureRequested = false;
    private ScreenshotCallback screenshotCallback = null;
    
    public GlJniSurfaceView(Context context,boolean multipleSamplesEnabled){
    	super(context);
    	setPreserveEGLContextOnPause(true);
    	configure(multipleSamplesEnabled);
    }
    
    private void configure(boolean multipleSamplesEnabled)
    {
    	// A translucent surface format is set only in the multisampling case; otherwise the holder
    	// keeps its default format.
    	if (multipleSamplesEnabled) 
    	{
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }    	
 
        // The factories and the renderer are inner objects that write into this view's EGL fields
        // and call into GL2JNILib.
        setEGLContextFactory(new ContextFactory());
        setEGLWindowSurfaceFactory(new SurfaceFactory());
        setEGLConfigChooser(new ConfigChooser());

        setRenderer(new DrawFrameRenderer());
    }
    
    // The callback receives the next rendered frame as a bitmap
    public void requestScreenshot(ScreenshotCallback callback)
    {
        screenshotCallback = callback;
        captureRequested = true;
    }
    
    // A negative index releases the current context
    public boolean setCurrentContext(int index)
    {
        try
        {
            // Releasing unbinds the surfaces and the context from the calling thread, and the
            // result is returned without checking the EGL error queue.
            if (index < 0)
            {
                return egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            }
            // Index 0 binds the main context to the window surface, and higher indexes bind an
            // extra context to its 1x1 pbuffer, for both drawing and reading.
            boolean madeCurrent = egl.eglMakeCurrent(eglDisplay, eglSurfaces[index], eglSurfaces[index], eglContexts[index]);
            // The error check only logs and clears the queue; the return value comes from
            // eglMakeCurrent alone.
            checkEglError("setCurrentContext(" + index + ")", egl);
            if (!madeCurrent)
            {
                Log.e(TAG, "setCurrentContext(" + index + ") failed");
            }
            return madeCurrent;
        }
        catch (Exception e)
        {
            // An index at or past eglContexts.length throws and is reported as false here. So does
            // a call made before createContext has set egl and the arrays.
            Log.e(TAG, "exception caught in setCurrentContext:");
            Log.e(TAG, Log.getStackTraceString(e));
            return false;
        }
    }
    
    /**
     * Creates the main context and, if that succeeds, up to GL2JNILib.getNumExtraContext() extra
     * contexts that share with it. destroyContext tears all of them down together.
     */
    private class ContextFactory implements GLView.EglContextFactory {
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig)
        {
            Log.w(TAG, "creating OpenGL ES 2.0 context(s)");
            checkEglError("Before eglCreateContext", egl);
            // The main context and the extra contexts all use this same attribute list. The main
            // context is created with no share context.
            int[] attrib_list = { contextClientVersion, 2, EGL10.EGL_NONE };
            EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
  
            // Remember the display and the EGL instance for later context switches
            eglDisplay = display;
            // The name is qualified because the egl parameter shadows the field.
            GlJniSurfaceView.this.egl = egl;
    
            int contextsCount = 1;  // Minimum 1 necessary
            // Add extra contexts with a simulated screen one 1x1 square
            int numExtraContexts = GL2JNILib.getNumExtraContext();
            // Extra context is created if main context was created properly
            if (checkEglError("After eglCreateContext", egl) && context != null)
            {
                // If the main context fails, this block is skipped: the arrays are not allocated,
                // and numExtraContexts keeps the requested count for the log below.
                contextsCount += numExtraContexts;
    
                // The arrays are sized for the requested count and trimmed at the end if fewer
                // extras are built.
                eglContexts = new EGLContext[contextsCount];
                eglSurfaces = new EGLSurface[contextsCount];

                // Put the first context already created up
                eglContexts[0] = context;
                // eglSurface holds the window surface if SurfaceFactory has already run. Otherwise
                // slot 0 stays null until createWindowSurface fills it, because that method writes
                // slot 0 whenever the arrays exist.
                eglSurfaces[0] = eglSurface;
                
                // Build a suitable configuration for the pbuffer
                int[] configSpec1 = 
                {
                    EGL10.EGL_ALPHA_SIZE, 0,                      
                    EGL10.EGL_RED_SIZE, 0,                      
                    EGL10.EGL_GREEN_SIZE, 0,                      
                    EGL10.EGL_BLUE_SIZE, 0,                      
                    EGL10.EGL_DEPTH_SIZE, 0,
                    EGL10.EGL_STENCIL_SIZE, 0,
                    EGL10.EGL_RENDERABLE_TYPE, 0,
                    EGL10.EGL_SURFACE_TYPE, 1,
                    EGL10.EGL_NONE 
                };
                
                // The fill loop stops at the first value that is not 0, which is the 1 given for
                // EGL_SURFACE_TYPE. So i ends as 15, the index of that value, and the match loop
                // later compares only the entries before it.
                int i = 1; 
                // Fill the entries left at zero with the values of the main configuration
                for(i = 1; configSpec1[i] == 0; i+=2)
                {
                    int[] auxConfigValue = new int[1];
                    // Each zero is replaced by the main config's own value. A copied value of 0
                    // does not extend the loop, because the condition tests the next, still
                    // unfilled slot.
                    egl.eglGetConfigAttrib(display, eglConfig, configSpec1[i-1], auxConfigValue);
                    configSpec1[i] = auxConfigValue[0];
                }
                
                // Count the configurations matching the requested attributes
                int[] num_config = new int[1];
                // This first pass, with a null array, only counts the matches.
                egl.eglChooseConfig(display, configSpec1, null, 0, num_config);
                EGLConfig[] configs1 = null;
                EGLConfig choosenConfig = null;
                
                if (checkEglError("After count config for extra", egl) && (num_config[0] > 0))
                {
                    configs1 = new EGLConfig[num_config[0]];
                    // The second pass fills an array sized to that count.
                    egl.eglChooseConfig(display, configSpec1, configs1, configs1.length, num_config);
                    if (!checkEglError("After choose config for extra", egl)
                        || (num_config[0] != configs1.length))
                    {
                        // A different count on the second pass, or an EGL error, aborts context
                        // creation with an exception.
                        throw new RuntimeException("something is terribly wrong");
                    } 
                    else 
                    {
                        int[] choosenConfParams = new int[1];
                        for(int j = 0; j < configs1.length; j++)
                        {
                            boolean configOk = true;
                            // k runs over 1, 3, …, 13 (k < i-1 = 14) and checks the seven
                            // attributes copied from the main config; EGL_SURFACE_TYPE is left to
                            // eglChooseConfig.
                            for(int k = 1; (k < i-1) && configOk; k+=2)
                            {
                                // Compare all the parameters to match and return the first that fits  
                                egl.eglGetConfigAttrib(display, configs1[j], configSpec1[k-1], choosenConfParams);
                                // The renderable type only has to share a bit with the main configuration
                                if(configSpec1[k-1] == EGL10.EGL_RENDERABLE_TYPE)
                                {
                                    // Example: with a main renderable type of 4, a candidate of 5
                                    // gives 5 & 4 = 4 and is accepted, while a candidate of 1
                                    // gives 0 and is rejected.
                                    configOk = (choosenConfParams[0] & configSpec1[k]) != 0;
                                }
                                else 
                                {
                                	// Every other attribute must match exactly. eglChooseConfig
                                	// treats sizes as minimums, so it can return larger sizes, and
                                	// those are rejected here.
                                	configOk = choosenConfParams[0] == configSpec1[k];
                                }
                            }
                            if (configOk)
                            {
                                // The first fully matching config, in EGL's order, wins.
                                choosenConfig = configs1[j];
                                break;
                            }
                        }
                        if (choosenConfig == null)
                        {
                            // With no exact match, no extras are built and only the main context
                            // is kept.
                            numExtraContexts = 0;
                        }
                    }
                }
                else
                {
                    numExtraContexts = 0;
                }
    
                // j counts the extras built so far, and extra j goes into slot j+1. A failure does
                // not advance j but lowers the target, so the loop always ends. Example: with 3
                // requested and the second attempt failing, the target becomes 2, the third
                // attempt fills slot 2, and two extras remain.
                int j = 0;
                while (j < numExtraContexts)
                {
                    EGLContext auxContext = null;
                    EGLSurface auxSurface = null;
    
                    // Create pbuffer surface
                    auxSurface = egl.eglCreatePbufferSurface(display, choosenConfig, pbufferSurfaceAttribs);
                    // The pbuffer uses the matched choosenConfig, while the context below uses the
                    // main eglConfig.
                    boolean success = checkEglError("After eglCreatePbufferSurface for extra " + j, egl) && (auxSurface != null) && (auxSurface != EGL10.EGL_NO_SURFACE);
                    
                    // Create context
                    if (success)
                    {
                        // Passing the main context as share_context lets each extra context use
                        // the main context's textures and buffers.
                        auxContext = egl.eglCreateContext(display, eglConfig, context, attrib_list);
                        success = checkEglError("After eglCreateContext extra " + j, egl) && (auxContext != null) && (auxContext != EGL10.EGL_NO_CONTEXT);
                    }
    
                    // Check that the new context can be made current on its pbuffer
                    if (success)
                    {
                        // This trial bind checks that the pair works; the binding is dropped after
                        // the loop.
                        boolean madeCurrent = egl.eglMakeCurrent(eglDisplay, auxSurface, auxSurface, auxContext);
                        success = checkEglError("After try eglMakeCurrent for extra " + j, egl) && madeCurrent;
                    }
    
                    if (success)
                    {
                        // Store the created context in the structure
                        eglContexts[j + 1] = auxContext;
                        eglSurfaces[j + 1] = auxSurface;
                        j++;
                    }
                    else
                    {
                        // Only the objects actually created are destroyed before the attempt is
                        // counted as lost.
                        if (auxSurface != null)
                        {
                            egl.eglDestroySurface(display, auxSurface);
                        }
                        if (auxContext != null)
                        {
                            egl.eglDestroyContext(display, auxContext);
                        }
                        numExtraContexts -= 1;
                    }
                }
                
                // Both arrays are trimmed to the extras actually built, and the new count is
                // reported back to GL2JNILib, so native code and setCurrentContext agree on the
                // valid indexes.
                if (numExtraContexts != eglContexts.length - 1)
                {
                    EGLContext[] copyContexts = new EGLContext[numExtraContexts + 1];
                    EGLSurface[] copySurfaces = new EGLSurface[numExtraContexts + 1];
    
                    System.arraycopy(eglContexts, 0, copyContexts, 0, numExtraContexts + 1);
                    System.arraycopy(eglSurfaces, 0, copySurfaces, 0, numExtraContexts + 1);
                    eglContexts = copyContexts;
                    eglSurfaces = copySurfaces;
                    
                    GL2JNILib.setNumExtraContext(numExtraContexts);
                }
                
                // This leaves no context current on the thread after the trial binds, including
                // the last pbuffer bind.
                egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            }
            
            Log.w(TAG, String.format("created 1 main OpenGL ES 2.0 context and %d extra OpenGL ES 2.0 context(s)", numExtraContexts));

            // Only the main context is returned to GLView; the extras exist only in eglContexts.
            return context;
        }

        /**
         * GL2JNILib is notified before anything is destroyed. Then the extras from index 1 are
         * destroyed with their pbuffers, followed by the main context passed in; the window
         * surface is left to SurfaceFactory.destroySurface. After clearing the stored EGL state,
         * the method calls CommonUtils.killApp().
         */
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
        {
        	GL2JNILib.stateChanged(false);
        	
            for (int i = 1; i < eglContexts.length; i++)
            {
                Log.w(TAG, String.format("destroying extra OpenGL ES 2.0 context number %d / %d", i, eglContexts.length - 1));
                egl.eglDestroyContext(display, eglContexts[i]);
                egl.eglDestroySurface(display, eglSurfaces[i]);
            }
            Log.w(TAG, "destroying main OpenGL ES 2.0 context");
            egl.eglDestroyContext(display, context);
            eglContexts = null;
            eglSurfaces = null;
            eglDisplay = null;
            GlJniSurfaceView.this.egl = null;
            Log.w(TAG, "Done destroying contexts");
            
            CommonUtils.killApp();
        }
    }
	
	/*
     * Creates the window surface used by the main context.
     */
    private class SurfaceFactory implements GLView.EglWindowSurfaceFactory
    {
        public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow)
        {

            checkEglError("Before create window", egl);
    
            // No attribute list is passed, and errors are only logged, so whatever EGL returns is
            // handed back.
            EGLSurface surface = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
            checkEglError("After create window", egl);
    
            // Use for main context, in other contexts we only use pbuffers
            eglSurface = surface;
            // eglSurface covers the case where no contexts exist yet. When they do exist, slot 0
            // is updated too, so a recreated window surface replaces the old one for
            // setCurrentContext(0).
            if (eglSurfaces != null)
            {
                eglSurfaces[0] = surface;
            }
    
            return surface;
        }

        public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface)
        {
            egl.eglDestroySurface(display, surface);
            // Both references to the destroyed surface are cleared.
            eglSurface = null;
            if (eglSurfaces != null)
            {
                eglSurfaces[0] = null;
            }
        }
    }
    
    /*
     * Picks an OpenGL ES 2.0 configuration with the color, depth, stencil and
     * coverage values requested by the native library.
     */
    private static class ConfigChooser implements GLView.EglConfigChooser
    {
    	/**
    	 * This is the basic spec plus the pair extraAttribA → extraAttribB. chooseConfig uses it
    	 * only when it matches something and multisampling is on.
    	 */
    	private static int [] coverageConfigSpec = {
    	    EGL10.EGL_RED_SIZE, 4,
    	    EGL10.EGL_GREEN_SIZE, 4,
    	    EGL10.EGL_BLUE_SIZE, 4,
    	    EGL10.EGL_RENDERABLE_TYPE, es2RenderableBit,
    	    extraAttribA, extraAttribB,
    	    EGL10.EGL_NONE
	    };

    	/**
    	 * It asks for at least 4 bits per color channel and ES 2.0 rendering; selectBestConfig
    	 * later enforces the exact sizes.
    	 */
    	private static int [] basicConfigSpec = {
	    	EGL10.EGL_RED_SIZE, 4,
	    	EGL10.EGL_GREEN_SIZE, 4,
	        EGL10.EGL_BLUE_SIZE, 4,
	        EGL10.EGL_RENDERABLE_TYPE, es2RenderableBit,
	        EGL10.EGL_NONE
    	};
	      
    	/*
	    * Get an attribute from a configuration.
	    */
    	private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) 
	    {
	        int[] value = new int[1];
	        // The helper falls back to defaultValue when the query fails, for example on an
	        // unknown attribute; every caller passes 0.
	        if (egl.eglGetConfigAttrib(display, config, attribute, value))
	        {
	            return value[0];
	        } 
	        else 
	        {
	            return defaultValue;
	        }
	    }
	
	    /*
	     * Choose a suitable configuration for the render target
	     */
        public EGLConfig selectBestConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs, 
        		boolean coverageSamplingNVAvailable)
        {
            // The capacity equals the input length because every config may pass; only the first
            // suitablesCount slots are used.
            EGLConfig[] suitableConfigs = new EGLConfig[configs.length];
            
            int suitablesCount = 0;
            for (EGLConfig config : configs)
            {
                int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
                int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
                boolean depthAndStencilOk = ((d >= minDepth) && (s >= minStencil));
                
                int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
                
                // Depth and stencil are minimums, but the color sizes must match exactly, so a
                // 5/6/5 request rejects 8/8/8 configs.
                boolean colorOk = ((r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize));
                
                if (depthAndStencilOk && colorOk)
                {
                    suitableConfigs[suitablesCount] = config;
                    suitablesCount++;
                }
            }
            if (suitablesCount == 0)
            {
                // A null result passes out of chooseConfig unchanged.
                return null;
            }
            else
            {
            	EGLConfig bestConfig = suitableConfigs[0];
                if (suitablesCount > 1)
                {
                	int currentCoverageNV;
                    int maxCoverageNV;
                    // Without the coverage extension, currentCoverageNV stays 0 for every config.
                    // The loop then picks the first suitable config if preferredCoverage is 0 and
                    // otherwise changes nothing, so either way the first suitable config is
                    // returned.
                    if (coverageSamplingNVAvailable)
                    {
                    	currentCoverageNV = 0;
                        maxCoverageNV = 0;
                    } 
                    else
                    {
                        currentCoverageNV = maxCoverageNV = 0;
                    }

                    int desiredCoverage = preferredCoverage;
                    int minDiffDesiredCoverage = Integer.MAX_VALUE;

                    for (int i = 0; i < suitablesCount; i++)
                    {
                        if (coverageSamplingNVAvailable)
                        {
                            // Use the most NV coverage
                            currentCoverageNV = getConfigAttrib(egl, display, suitableConfigs[i], coverageBuffers, 0) * getConfigAttrib(egl, display, suitableConfigs[i], coverageSamples, 0);
                        }
                        
                        // An exact match on coverage (buffers × samples) wins at once. Otherwise
                        // the closest positive coverage is kept, with ties going to the earlier
                        // config. Example: with a preference of 5 and coverages 0, 4, 8, 0 is
                        // skipped, 4 is kept (diff 1), and 8 is not better (diff 3).
                        if (currentCoverageNV == desiredCoverage)
                        {
                            bestConfig = suitableConfigs[i];
                            break;
                        }
                        else if (currentCoverageNV > 0 && Math.abs(currentCoverageNV - desiredCoverage) < minDiffDesiredCoverage)
                        {
                            bestConfig = suitableConfigs[i];
                            minDiffDesiredCoverage = Math.abs(currentCoverageNV - desiredCoverage);
                        }
                    }
                }

                return bestConfig;
            }
        }
	    
	    /**
	     * chooseConfig fills these from GL2JNILib before selectBestConfig reads them.
	     */
	    private int minDepth;
	    private int minStencil;
	    private int preferredCoverage;
	    
	    /**
	     * This array runs parallel to attributeNames: the id and the printable name at the same
	     * index describe one EGL config attribute.
	     */
	    private final static int[] attributeIds = 
		{
	        EGL10.EGL_BUFFER_SIZE,
	        EGL10.EGL_ALPHA_SIZE,
	        EGL10.EGL_BLUE_SIZE,
	        EGL10.EGL_GREEN_SIZE,
	        EGL10.EGL_RED_SIZE,
	        EGL10.EGL_DEPTH_SIZE,
	        EGL10.EGL_STENCIL_SIZE,
	        EGL10.EGL_CONFIG_CAVEAT,
	        EGL10.EGL_CONFIG_ID,
	        EGL10.EGL_LEVEL,
	        EGL10.EGL_MAX_PBUFFER_HEIGHT,
	        EGL10.EGL_MAX_PBUFFER_PIXELS,
	        EGL10.EGL_MAX_PBUFFER_WIDTH,
	        EGL10.EGL_NATIVE_RENDERABLE,
	        EGL10.EGL_NATIVE_VISUAL_ID,
	        EGL10.EGL_NATIVE_VISUAL_TYPE,
	        0x3030, // EGL_PRESERVED_RESOURCES
	        EGL10.EGL_SAMPLES,
	        EGL10.EGL_SAMPLE_BUFFERS,
	        EGL10.EGL_SURFACE_TYPE,
	        EGL10.EGL_TRANSPARENT_TYPE,
	        EGL10.EGL_TRANSPARENT_RED_VALUE,
	        EGL10.EGL_TRANSPARENT_GREEN_VALUE,
	        EGL10.EGL_TRANSPARENT_BLUE_VALUE,
	        0x3039, // EGL_BIND_TO_TEXTURE_RGB
	        0x303A, // EGL_BIND_TO_TEXTURE_RGBA
	        0x303B, // EGL_MIN_SWAP_INTERVAL
	        0x303C, // EGL_MAX_SWAP_INTERVAL
	        EGL10.EGL_LUMINANCE_SIZE,
	        EGL10.EGL_ALPHA_MASK_SIZE,
	        EGL10.EGL_COLOR_BUFFER_TYPE,
	        EGL10.EGL_RENDERABLE_TYPE,
	        0x3042, // EGL_CONFORMANT
	        coverageBuffers,
	        coverageSamples
	    };
	    private final static String[] attributeNames = 
	    {
	        "EGL_BUFFER_SIZE",
	        "EGL_ALPHA_SIZE",
	        "EGL_BLUE_SIZE",
	        "EGL_GREEN_SIZE",
	        "EGL_RED_SIZE",
	        "EGL_DEPTH_SIZE",
	        "EGL_STENCIL_SIZE",
	        "EGL_CONFIG_CAVEAT",
	        "EGL_CONFIG_ID",
	        "EGL_LEVEL",
	        "EGL_MAX_PBUFFER_HEIGHT",
	        "EGL_MAX_PBUFFER_PIXELS",
	        "EGL_MAX_PBUFFER_WIDTH",
	        "EGL_NATIVE_RENDERABLE",
	        "EGL_NATIVE_VISUAL_ID",
	        "EGL_NATIVE_VISUAL_TYPE",
	        "EGL_PRESERVED_RESOURCES",
	        "EGL_SAMPLES",
	        "EGL_SAMPLE_BUFFERS",
	        "EGL_SURFACE_TYPE",
	        "EGL_TRANSPARENT_TYPE",
	        "EGL_TRANSPARENT_RED_VALUE",
	        "EGL_TRANSPARENT_GREEN_VALUE",
	        "EGL_TRANSPARENT_BLUE_VALUE",
	        "EGL_BIND_TO_TEXTURE_RGB",
	        "EGL_BIND_TO_TEXTURE_RGBA",
	        "EGL_MIN_SWAP_INTERVAL",
	        "EGL_MAX_SWAP_INTERVAL",
	        "EGL_LUMINANCE_SIZE",
	        "EGL_ALPHA_MASK_SIZE",
	        "EGL_COLOR_BUFFER_TYPE",
	        "EGL_RENDERABLE_TYPE",
	        "EGL_CONFORMANT",
	        "EGL_COVERAGE_BUFFERS_NV",
	        "EGL_COVERAGE_SAMPLES_NV"
	    };
	    /**
	     * These are the exact channel sizes a config must have, set from GL2JNILib.viewX in
	     * chooseConfig.
	     */
	    protected int redSize;
	    protected int greenSize;
	    protected int blueSize;
	    protected int alphaSize;

	    /**
	     * Reads the view settings from the native library, queries the matching
	     * configurations (with the coverage attributes when multisampling is requested
	     * and available) and returns the best of them.
	     */
	    @Override 
	    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
	    {
	        // GL2JNILib's viewX, viewY, viewWidth, viewHeight and viewDensity are read only after
	        // these two calls.
	        GL2JNILib.initGL();
	        
	        GL2JNILib.getViewSettings();
	        
	        // Show EGL configuration
	        Log.w(TAG, "EGL Vendor" + egl.eglQueryString(display, EGL10.EGL_VENDOR));
	        Log.w(TAG, "EGL Version: " + egl.eglQueryString(display, EGL10.EGL_VERSION));
	        String extensions = egl.eglQueryString(display, EGL10.EGL_EXTENSIONS);
	        Log.w(TAG, "EGL Extensions:");
	        StringTokenizer st = new StringTokenizer(extensions);
	        boolean coverageSamplingNVAvailable = false;
	        while (st.hasMoreTokens())
	        {
	        	String s = st.nextToken();
	            Log.w(TAG, "\t" + s);
	            // Only this exact token enables the coverage ranking in selectBestConfig.
	            if (s.equals("EGL_NV_coverage_sample"))
	            {
	            	coverageSamplingNVAvailable = true;
	            }
	        }
	        checkEglError("chooseConfig (init)", egl);
	
	        // viewX selects the color layout: 24 gives RGB 8/8/8 without alpha, 32 gives RGBA
	        // 8/8/8/8, and any other value gives RGB 5/6/5.
	        switch(GL2JNILib.viewX)
	        {
	            case 24:
	                this.blueSize = 8;
	                this.greenSize = 8;
	                this.redSize = 8;
	                this.alphaSize = 0;
	                break;
	            case 32:
	                this.alphaSize = 8;
	                this.blueSize = 8;
	                this.greenSize = 8;
	                this.redSize = 8;
	                break;
	
	            default:  
	                // 16-bits RGB 5-6-5 color mode 
	                this.redSize = 5;
	                this.greenSize = 6;
	                this.blueSize = 5;
	                this.alphaSize = 0;
	                break;
	        }
	
	        // viewY, viewWidth and viewHeight supply the minimum depth, the minimum stencil and
	        // the preferred coverage product for selectBestConfig.
	        this.minDepth = GL2JNILib.viewY;
	        this.minStencil = GL2JNILib.viewWidth;
	        this.preferredCoverage = GL2JNILib.viewHeight;
	        int samplesMultisampling = 0;               // AA disabled by default
	        
	        // Only a viewDensity equal to 1 turns multisampling on.
	        if(GL2JNILib.viewDensity == 1)
	        {
	            samplesMultisampling = 1;
	        }
	        
	        int[] num_config = new int[1];
	        boolean useCoverageSpec = false;
	        // The coverage spec is always counted first. Its count is kept only when multisampling
	        // is on; otherwise the basic spec is counted instead.
	        egl.eglChooseConfig(display, coverageConfigSpec, null, 0, num_config);
	        checkEglError("chooseConfig (get)", egl);
	        int numConfigs = num_config[0];
	
	        if (numConfigs > 0 && samplesMultisampling != 0)
	        {
	            useCoverageSpec = true;
	        }
	        else
	        {
	            egl.eglChooseConfig(display, basicConfigSpec, null, 0, num_config);
	            checkEglError("chooseConfig (get)", egl);
	            numConfigs = num_config[0];
	        }
	
	        if (numConfigs <= 0) 
	        {
	            // If no config matches the chosen spec, setup stops with an exception.
	            throw new IllegalArgumentException("No configs match configSpec");
	        }
	
	        // Get all the matching configurations
	        EGLConfig[] configs = new EGLConfig[numConfigs];
	        if (useCoverageSpec)
	        {
	            // The same spec that was counted is used here, so numConfigs slots are filled.
	            egl.eglChooseConfig(display, coverageConfigSpec, configs, numConfigs, num_config);
	        }
	        else
	        {
	        	egl.eglChooseConfig(display, basicConfigSpec, configs, numConfigs, num_config);                   
	        }
	        checkEglError("chooseConfig (list)", egl);
	        EGLConfig config = selectBestConfig(egl, display, configs, coverageSamplingNVAvailable);
	        checkEglError("chooseConfig (end)", egl);
	        
	        return config;
	    }
    }
    
    /**
     * The renderer forwards surface and frame events to GL2JNILib. width and height hold the last
     * surface size for screenshots.
     */
    private class DrawFrameRenderer implements GLView.GlRenderer {
    	private void captureIfRequested(GL10 gl){
    		if (captureRequested)
            {
	    		// The frame just drawn by step is read at the surface size, not at the logical
	    		// size.
	    		Bitmap buffer = PixelReader.readBitmap(width, height, gl);
	    		
	    		if(screenshotCallback != null)
                    screenshotCallback.onCaptured(buffer);
	    		
                System.gc();
                // Both fields are cleared after the callback, so a request serves one frame; a
                // null callback still consumes the request.
                captureRequested = false;
                screenshotCallback = null;
            }
    	}
    	
    	public void onDrawFrame(GL10 gl) {
    		GL2JNILib.step();
    		// The capture runs after step, so the bitmap holds this frame's drawing.
    		captureIfRequested(gl);
        }

    	public void onSurfaceChanged(GL10 gl, int width, int height) {
    		// The physical surface size is kept for pixel reads, while the native side is resized
    		// to DeviceInfo's logical size.
    		this.width = width;
    		this.height = height;
    		
    		Logger.logDebug(TAG, String.format("Renderer::onSurfaceChanged(%d, %d)", width, height));
    		GL2JNILib.resize(DeviceInfo.getLogicalWidth(), DeviceInfo.getLogicalHeight());
    	}

    	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    		Logger.logInfo(TAG, String.format("Renderer::onSurfaceCreated()"));
    		// This tells GL2JNILib the GL state is available; destroyContext sends false.
    		GL2JNILib.stateChanged(true);
        }
    	
    	private int width = 0;
        private int height = 0;
        private int counter = 0;
        private int size = 0;
    }
    
    /* 
     * Touch positions are scaled to logical coordinates and handed to the game thread.
     */
    @Override
	public boolean onTouchEvent(final MotionEvent event){
    	int eventAction = event.getAction();
    	
        int action = eventAction & MotionEvent.ACTION_MASK;
        int pointerCount = event.getPointerCount();
        // Index of the pointer the action refers to
        int pointerIndex = (eventAction & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        
        long current = event.getEventTime();
        int x = 0;
        int y = 0;
        int pointerId = 0;
    
        // The raw action is compared here, which for ACTION_MOVE carries no pointer index. A move
        // reports every pointer, each in its own TouchEventTask with the masked action.
        if((eventAction == MotionEvent.ACTION_MOVE))
        {
            for (int i = 0; i < pointerCount; i++)
            {
                // Example: a raw x of 540 with a scale of 1.5 gives a logical 360, and the cast
                // truncates toward zero.
                x = (int)(event.getX(i)/DeviceInfo.getScaleX());
                y = (int)(event.getY(i) / DeviceInfo.getScaleY());
                // Pointer ids are shifted by 1, so the first finger is 1 rather than 0.
                pointerId = event.getPointerId(i) + 1;
                
                CommonUtils.postToGameThread(new TouchEventTask(this, action, pointerId, x, y));
            }
        }
        else 
        {
            boolean append = false;
            // The first finger arrives as ACTION_DOWN and later fingers as ACTION_POINTER_DOWN;
            // both become a down for the pointer at pointerIndex.
            if ( (eventAction == MotionEvent.ACTION_DOWN) || (action == MotionEvent.ACTION_POINTER_DOWN) ) 
            {
                append = true;
            }
            else if ( (action == MotionEvent.ACTION_POINTER_UP) || (action == MotionEvent.ACTION_UP) ) 
            {
                append = false;
            }
            else
            {
                // Other actions, such as cancel, are consumed without posting anything.
                return true;
            }
            
            x = (int)(event.getX(pointerIndex)/DeviceInfo.getScaleX());
            y = (int)(event.getY(pointerIndex) / DeviceInfo.getScaleY());
            pointerId = event.getPointerId(pointerIndex) + 1;
            // Pointer-down and pointer-up are posted as plain ACTION_DOWN or ACTION_UP, and
            // pointerId alone tells the pointers apart.
            CommonUtils.postToGameThread(new TouchEventAltTask(this, append ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, pointerId, x, y));
        }
        // Returning true for every event keeps Android delivering the rest of the gesture to this
        // view.
        return true;
	}

}
