/*
 * Runs on the GL thread for TextInput.closeKeyboard: it ends native editing, reports the keyboard
 * hidden, then wakes the closeKeyboard waiter on hideLock.
 */
package com.minelor.engine.utils.input;

class EndEditingRunnable implements Runnable {
    final TextInput textInput;

    EndEditingRunnable(TextInput textInput) {
        this.textInput = textInput;
    }

    @Override
    public void run() {
        synchronized (textInput.hideLock) {

            textInput.jniEndEditing();
            textInput.jniNotifyKeyboardHidden();

            textInput.callbackDone = true;
            textInput.hideLock.notify();
        }
    }
}
