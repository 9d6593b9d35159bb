/*
 * Holds a single touch sample, with its action, pointer id and coordinates, until it is run.
 * Running it hands those values to GL2JNILib.touchEvent in native code.
 */
package com.minelor.engine.utils.gl;

class TouchEventTask implements Runnable {

    final GlJniSurfaceView view;
    final int action;
    final int pointerId;
    final int x;
    final int y;

    TouchEventTask(GlJniSurfaceView view, int action, int pointerId, int x, int y) {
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
