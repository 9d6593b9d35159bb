/*
 * Enables, focuses and shows the shared edit field, puts the cursor at the end, forces the root
 * layout to redraw, then signals showLock and taps the field. A woken waiter stays blocked until
 * the whole block ends, because notify does not release the lock.
 */
package com.minelor.engine.utils.input;

import android.view.View;

import com.minelor.engine.GameActivity;
import com.minelor.engine.device.Logger;

class TextInputShowTask implements Runnable {
    final TextInput textInput;

    TextInputShowTask(TextInput textInput) {
        this.textInput = textInput;
    }

    @Override
    public void run() {
        synchronized (this.textInput.showLock) {
            TextInput.editText.setEnabled(true);
            TextInput.editText.setFocusableInTouchMode(true);
            TextInput.editText.requestFocus();
            TextInput.editText.setVisibility(View.VISIBLE);
            // The selection is placed at the text length, so with "abc" the cursor lands at index
            // 3, after the last character.
            TextInput.editText.setSelection(TextInput.editText.getText().toString().length());
            GameActivity.instance.getRootLayout().invalidate();
            GameActivity.instance.getRootLayout().requestLayout();
            this.textInput.positionDone = true;
            this.textInput.showLock.notify();
            // 0 is View.VISIBLE, so the synthetic tap at (5, 5) is sent only when the field is
            // shown.
            if (TextInput.editText.getVisibility() == 0) {
                this.textInput.simulateTap(TextInput.editText, 5.0F, 5.0F);
            }
            Logger.logDebug("TextInput", String.format("show, mEditText visible? %d", TextInput.editText.getVisibility()));
        }
    }
}
