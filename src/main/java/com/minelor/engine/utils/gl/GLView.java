/*
 * Wraps GLSurfaceView; the nested interfaces only rename its EGL and renderer interfaces, and
 * runOnGLThread hands each task to queueEvent, which runs tasks on the GL thread in the order
 * queued.
 */
package com.minelor.engine.utils.gl;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The GL surface the game draws on. Its GL thread is the game thread: runOnGLThread queues a task
 * there.
 */
public class GLView extends GLSurfaceView {

    public interface EglContextFactory extends GLSurfaceView.EGLContextFactory {
    }

    public interface EglWindowSurfaceFactory extends GLSurfaceView.EGLWindowSurfaceFactory {
    }

    public interface EglConfigChooser extends GLSurfaceView.EGLConfigChooser {
    }

    public interface GlRenderer extends GLSurfaceView.Renderer {
    }

    public GLView(Context context) {
        super(context);
    }

    public void runOnGLThread(Runnable task) {
        queueEvent(task);
    }
}
