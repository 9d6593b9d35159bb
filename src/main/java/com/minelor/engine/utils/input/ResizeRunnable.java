/*
 * Applies an already scaled width and height to the shared field on the UI thread, for
 * TextInput.setSize.
 */
package com.minelor.engine.utils.input;

import android.widget.RelativeLayout;

class ResizeRunnable implements Runnable {
    final TextInput textInput;

    final int w;
    final int h;

    ResizeRunnable(TextInput textInput, int w, int h) {
        this.textInput = textInput;
        this.w = w;
        this.h = h;
    }


    @Override
    public void run() {

        textInput.sizeApplied = true;

        // The cast holds because initInput adds the field with RelativeLayout parameters.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) TextInput.editText.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        TextInput.editText.setLayoutParams(layoutParams);

    }
}
