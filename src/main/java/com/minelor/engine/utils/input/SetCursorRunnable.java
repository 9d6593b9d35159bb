/*
 * Moves the shared field's selection to a single position on the UI thread, for
 * TextInput.setCursorPosition.
 */
package com.minelor.engine.utils.input;

class SetCursorRunnable implements Runnable {
    final TextInput textInput;

    final int position;

    SetCursorRunnable(TextInput textInput, int position) {
        this.textInput = textInput;
        this.position = position;
    }

    @Override
    public void run() {
        TextInput.editText.setSelection(position);
    }

}
