/*
 * Static keyboard-height state filled in by KeyboardLayoutListener, plus one listener slot that
 * TextInput sets in show() and clears when editing ends.
 */
package com.minelor.engine.utils.input;

import android.app.Activity;
import android.view.View;

public class SoftKeyboardUtil {

    static int previousHeight = -1;
    /**
     * Stays -1 until the keyboard is seen open; TextInput.beforeTextChanged treats -1 as its cue
     * to place the field.
     */
    static int keyboardHeight = -1;
    static KeyboardHeightListener keyboardListener;

    public static void listenForLayout(final Activity activity) {
        final View rootView = activity.getWindow().getDecorView();

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(rootView));

    }

    public static void setKeyboardListener(KeyboardHeightListener listener)
    {
        keyboardListener = listener;
    }

    public static int getKeyboardHeight() {
        return keyboardHeight;
    }

    public static interface KeyboardHeightListener {

        void onKeyboardHeightChanged(int height, boolean isShowed);
    }
}
