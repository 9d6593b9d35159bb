/*
 * Posted by the TextInput constructor to run one second later when the shared field already exists
 * and is not invisible; after that delay it does the same work as InitRunnable.
 */
package com.minelor.engine.utils.input;

class DelayedInitRunnable implements Runnable {
    final TextInput textInput;
    final String name, widgetType, type;
    final byte[] text;
    final int x, y, width,height;
    final int maxLength, fontSize, textColor;
    final String filterRegex;
    final boolean singleLine;

    DelayedInitRunnable(TextInput textInput, String name, String widgetType, String type, byte[] text, int x, int y, int width, int height, boolean singleLine, int maxLength, int fontSize, int textColor, String filterRegex) {
        this.textInput = textInput;
        this.name = name;
        this.widgetType = widgetType;
        this.type = type;
        this.text = text;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.singleLine = singleLine;
        this.maxLength = maxLength;
        this.fontSize = fontSize;
        this.textColor = textColor;
        this.filterRegex = filterRegex;
    }

    @Override
    public void run() {
        // Holds the TextInput monitor because show() waits on it for ready. inputActive is cleared
        // first so the watcher callbacks do not sync the setText inside initInput, and notify then
        // wakes the waiting show().
        synchronized (textInput) {
            TextInput.inputActive = false;

            textInput.initInput(name, widgetType, type, text, x, y, width, height, singleLine, maxLength, fontSize, textColor, filterRegex);

            textInput.ready = true;
            textInput.notify();
        }
    }
}
