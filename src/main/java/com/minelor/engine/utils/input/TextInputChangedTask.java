/*
 * Runs the native change handler, then sets callbackDone and wakes one thread waiting on
 * changeLock, all while holding that lock.
 */
package com.minelor.engine.utils.input;

class TextInputChangedTask implements Runnable {
    final TextInput textInput;

    TextInputChangedTask(TextInput textInput) {
        this.textInput = textInput;
    }

    @Override
    public void run() {
        synchronized (this.textInput.changeLock) {
            this.textInput.jniDidChange();
            this.textInput.callbackDone = true;
            this.textInput.changeLock.notify();
        }
    }
}
