/*
 * Deactivates the text input and hides the soft keyboard, then sets positionDone and notifies
 * hideLock; since this happens inside the lock, a woken waiter resumes only after the keyboard
 * call.
 */
package com.minelor.engine.utils.input;

class TextInputHideTask implements Runnable {
    final TextInput textInput;

    TextInputHideTask(TextInput textInput) {
        this.textInput = textInput;
    }

    @Override
    public void run() {
        synchronized (this.textInput.hideLock) {
            this.textInput.deactivate();
            TextInput.inputMethodManager.hideSoftInputFromWindow(TextInput.editText.getWindowToken(), 0);
            this.textInput.positionDone = true;
            this.textInput.hideLock.notify();
        }
    }
}
