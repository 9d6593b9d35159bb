/*
 * Empty package-private class with only a no-argument constructor; it holds no state and does
 * nothing.
 */
package com.minelor.engine.device;

class Marker {
    Marker() {
    }
}
