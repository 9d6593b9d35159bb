/*
 * Runs on the GL thread to hand one edit to the native side, then wakes the UI thread that is
 * blocked in TextInput.changeCharacter.
 */
package com.minelor.engine.utils.input;

class ChangeCharacterRunnable implements Runnable{
    final TextInput textInput;
    final String cs;
    final int position, lengthAfter;

    ChangeCharacterRunnable(TextInput textInput, String cs, int position, int lengthAfter) {
        this.textInput = textInput;
        this.cs = cs;
        this.position = position;
        this.lengthAfter = lengthAfter;
    }

    @Override
    public void run() {
        // Held so the waiter cannot miss the notify between checking callbackDone and calling
        // wait.
        synchronized (textInput.changeLock) {
            textInput.characterAccepted = textInput.jniChangeCharacter(cs, position, lengthAfter);
            textInput.callbackDone = true;
            textInput.changeLock.notify();
        }
    }
}
