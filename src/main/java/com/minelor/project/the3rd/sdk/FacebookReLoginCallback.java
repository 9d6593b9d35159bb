/*
 * Receives the Facebook result for GoogleSDK.doReLoginFacebook, which forces the web login dialog.
 * It reports to Lua with the same on_login calls as a first login, so Lua handles both flows
 * alike.
 */
package com.minelor.project.the3rd.sdk;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.minelor.engine.utils.luajavabridge.LuaJavaBridge;

class FacebookReLoginCallback implements FacebookCallback<LoginResult> {

    final GoogleSDK owner;

    FacebookReLoginCallback( GoogleSDK owner ) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        AccessToken accessToken = loginResult.getAccessToken();
        // The second and third slots both hold accessToken.getToken().
        LuaJavaBridge.callLuaFunction("on_login", "success", "", new String[]{accessToken.getUserId(), accessToken.getToken(), accessToken.getToken()});
    }

    @Override
    public void onError(FacebookException exception) {
        // Error and cancel both report "fail" with no payload.
        LuaJavaBridge.callLuaFunction("on_login", "fail", "", null);
    }

    @Override
    public void onCancel() {
        LuaJavaBridge.callLuaFunction("on_login", "fail", "", null);
    }

}
