/*
 * Carries one accelerometer reading from the sensor callback to native code, which gets it when
 * the task runs on the GL thread.
 */
package com.minelor.engine;

import com.minelor.engine.utils.gl.GL2JNILib;

/**
 * Holds one accelerometer reading; run forwards it to native code on the game thread.
 */
class AccelerometerTask implements Runnable {

    final float x;
    final float y;
    final float z;

    AccelerometerTask(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public void run() {
        GL2JNILib.accelerometerEvent(x, y, z);
    }
}
