// Stand-in for the Facebook SDK's callback manager (see com.facebook.j): turns the login result
// into the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.b_2;
import com.facebook.j;
import com.facebook.n;
import com.facebook.q;

public class LoginCallbacks implements j {
    n<L> callback;

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != J.REQUEST_CODE || callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (data == null || data.getStringExtra(J.USER_ID) == null || data.getStringExtra(J.TOKEN) == null) {
            callback.a(new q("No access token in the login result"));
        } else {
            b_2 token = new b_2(data.getStringExtra(J.USER_ID), data.getStringExtra(J.TOKEN));
            b_2.setCurrent(token);
            callback.onSuccess(new L(token));
        }
        return true;
    }
}
