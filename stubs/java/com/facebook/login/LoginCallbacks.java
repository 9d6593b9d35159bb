// Stand-in for the Facebook SDK's callback manager (see com.facebook.CallbackManager): turns the
// login result into the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public class LoginCallbacks implements CallbackManager {
    FacebookCallback<LoginResult> callback;

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (data == null || data.getStringExtra(LoginManager.USER_ID) == null || data.getStringExtra(LoginManager.TOKEN) == null) {
            callback.onError(new FacebookException("No access token in the login result"));
        } else {
            // Reads two plain extras, where the Facebook SDK reads its login result as a
            // parcelable from the Intent.
            AccessToken token = new AccessToken(data.getStringExtra(LoginManager.USER_ID), data.getStringExtra(LoginManager.TOKEN));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        }
        return true;
    }
}
