package com.minelor.engine.utils.input;

import android.widget.RelativeLayout;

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
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) TextInput.editText.getLayoutParams();
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            TextInput.editText.setLayoutParams(layoutParams);

            textInput.positionDone = true;
            textInput.posLock.notify();
        }
    }
}
