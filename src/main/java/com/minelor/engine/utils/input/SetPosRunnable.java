package com.minelor.engine.utils.input;

class SetPosRunnable implements Runnable{
    final TextInput textInput;

    final int x;
    final int y;

    SetPosRunnable(TextInput textInput, int x, int y) {
        this.textInput = textInput;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {

        // positionDone is set and notified under posLock, so setPos cannot miss the wakeup.
        synchronized (textInput.posLock) {
            // Placed and saved as initInput does, so the first edit keeps it there.
            TextInput.savedX = x;
            TextInput.savedY = y;
            TextInput.editText.setX(x);
            TextInput.editText.setY(y);

            textInput.positionDone = true;
            textInput.posLock.notify();
        }
    }
}
