/*
 * Captures one touch sample, with its action, pointer id and coordinates, so it can run later, for
 * example on another thread. When run, it forwards those values to the native touchEvent.
 */
package com.minelor.engine.utils.gl;

class TouchEventAltTask implements Runnable {

    final GlJniSurfaceView view;
    final int action;
    final int pointerId;
    final int x;
    final int y;

    TouchEventAltTask(GlJniSurfaceView view, int action, int pointerId, int x, int y) {
        this.view = view;
        this.action = action;
        this.pointerId = pointerId;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        GL2JNILib.touchEvent(action, pointerId, x, y);
    }
}
