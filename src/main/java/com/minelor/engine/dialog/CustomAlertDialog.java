/*
 * An AlertDialog that carries an int request code, 0 until set, which callers can read back, plus
 * setters that return the dialog itself so calls can be chained. The lifecycle and key overrides
 * only call the parent.
 */
package com.minelor.engine.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

public class CustomAlertDialog extends AlertDialog {
    private int requestCode;

    public CustomAlertDialog(Context context) {
        super(context);
        this.requestCode = 0;
    }

    public int getRequestCode() {
        return this.requestCode;
    }

    public CustomAlertDialog setRequestCode(int code) {
        this.requestCode = code;
        return this;
    }

    public CustomAlertDialog applyMessage(String message) {
        super.setMessage(message);
        return this;
    }

    /**
     * -1 is DialogInterface.BUTTON_POSITIVE, so this fills the positive button slot; calling it
     * again replaces that button's text and listener.
     */
    public CustomAlertDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        setButton(-1, text, listener);
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
