/*
 * Global layout callback that measures the soft keyboard as the root view height minus the visible
 * window frame, and reports changes to the listener held by SoftKeyboardUtil.
 */
package com.minelor.engine.utils.input;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.minelor.engine.device.Logger;

final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    final View rootView;

    KeyboardLayoutListener(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public void onGlobalLayout() {

        Rect r = new Rect();

        rootView.getWindowVisibleDisplayFrame(r);


        int visibleHeight = r.bottom - r.top;
        int rootHeight = rootView.getHeight();
        int keyboardHeight = rootHeight - visibleHeight;

        // Acts only when the height changes; previousHeight starts at -1, so the first layout
        // normally reports. Root 2000 and visible 1200 give height 800 and rate 0.6, which counts
        // as open and is stored; visible 1900 gives rate 0.95, which counts as closed and is not
        // stored.
        if (SoftKeyboardUtil.previousHeight != keyboardHeight) {
            double rate = visibleHeight / (double) rootHeight;
            boolean keyboardClosed = rate > 0.8;

            if (SoftKeyboardUtil.keyboardListener != null)
                SoftKeyboardUtil.keyboardListener.onKeyboardHeightChanged(keyboardHeight, !keyboardClosed);

            if (!keyboardClosed)
                SoftKeyboardUtil.keyboardHeight = keyboardHeight;
        }

        SoftKeyboardUtil.previousHeight = keyboardHeight;

        Logger.logDebug("SoftKeyboardUtil", "previousKeyboardHeight=" + SoftKeyboardUtil.previousHeight);
    }
}
