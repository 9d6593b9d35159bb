/*
 * Runs on the UI thread after each synced edit and sets both line counters to the field's current
 * line count.
 */
package com.minelor.engine.utils.input;

class LineCountRunnable implements Runnable{
    final TextInput textInput;

    LineCountRunnable(TextInput textInput) {
        this.textInput = textInput;
    }

    @Override
    public void run() {
        textInput.lineCount = TextInput.editText.getLineCount();
        textInput.maxLineCount = TextInput.editText.getLineCount();
    }
}
