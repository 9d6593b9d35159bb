/*
 * Runs on the UI thread for TextInput.addText. It appends the bytes, decoded with the platform
 * default charset, to the shared field and resets both line counters to the field's new line
 * count.
 */
package com.minelor.engine.utils.input;

class AppendTextRunnable implements Runnable {
    final TextInput textInput;

    final byte[] text;

    AppendTextRunnable(TextInput textInput, byte[] text) {
        this.textInput = textInput;
        this.text = text;
    }

    @Override
    public void run() {

        TextInput.editText.setText(TextInput.editText.getText().toString() + new String(text));


        textInput.lineCount = TextInput.editText.getLineCount();
        textInput.maxLineCount = TextInput.editText.getLineCount();
    }
}
