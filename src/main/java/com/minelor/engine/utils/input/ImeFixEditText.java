/*
 * EditText that rewrites the IME options the keyboard receives, after the superclass has created
 * the input connection.
 */
package com.minelor.engine.utils.input;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class ImeFixEditText extends EditText {

    public ImeFixEditText(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection conn = super.onCreateInputConnection(outAttrs);

        // An action that shares a bit with IME_ACTION_DONE (6) is replaced by Done: 3 & 6 = 2
        // triggers, while 1 & 6 = 0 does not. The XOR clears the action bits before Done is set.
        if ((outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION & EditorInfo.IME_ACTION_DONE) != 0) {
            outAttrs.imeOptions = (outAttrs.imeOptions ^ (outAttrs.imeOptions &
                    EditorInfo.IME_MASK_ACTION));
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
        }

        if ((outAttrs.imeOptions & 0x40000000) != 0) {
            outAttrs.imeOptions = (outAttrs.imeOptions & ~0x40000000);
        }

        return conn;
    }

}
