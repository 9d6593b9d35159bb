/*
 * Replaces the shared field's text on the UI thread with the bytes decoded in the platform default
 * charset, then resets both line counters.
 */
package com.minelor.engine.utils.input;

class SetTextRunnable implements Runnable {
    final TextInput textInput;

    final byte[] text;

    SetTextRunnable(TextInput textInput, byte[] text) {
        this.textInput = textInput;
        this.text = text;
    }

    @Override
    public void run() {

        TextInput.editText.setText(new String(text));


        textInput.lineCount = TextInput.editText.getLineCount();
        textInput.maxLineCount = TextInput.editText.getLineCount();
    }

}
