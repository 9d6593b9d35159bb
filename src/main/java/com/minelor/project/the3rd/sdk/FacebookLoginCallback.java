/*
 * Receives the Facebook result for a login started by GoogleSDK.startLogin and reports it to Lua
 * as on_login. The result arrives only after GoogleSDK.onActivityResult feeds the activity result
 * to the callback manager registered with this callback. Success passes the user id and token.
 */
package com.minelor.project.the3rd.sdk;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.minelor.engine.utils.luajavabridge.LuaJavaBridge;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    final GoogleSDK owner;


    FacebookLoginCallback(GoogleSDK owner) {
        this.owner = owner;
    }


    @Override
    public void onSuccess(LoginResult loginResult) {
        AccessToken accessToken = loginResult.getAccessToken();
        // Lua gets the same three-slot array as Google login, but the second and third slots both
        // hold accessToken.getToken().
        LuaJavaBridge.callLuaFunction("on_login", "success", "", new String[]{accessToken.getUserId(), accessToken.getToken(), accessToken.getToken()});
    }

    @Override
    public void onError(FacebookException exception) {
        // Error and cancel make the same "fail" call with no payload, so Lua cannot tell them
        // apart.
        LuaJavaBridge.callLuaFunction("on_login", "fail", "", null);
    }

    @Override
    public void onCancel() {
        LuaJavaBridge.callLuaFunction("on_login", "fail", "", null);
    }

}
