package com.minelor.project.the3rd.sdk;

import com.facebook.login.L;
import com.facebook.n;
import com.facebook.q;
import com.minelor.engine.utils.luajavabridge.LuaJavaBridge;

class FacebookLoginCallback implements n<L> {

    final GoogleSDK owner;


    FacebookLoginCallback(GoogleSDK owner1) {
        owner = owner1;
    }


    @Override
    public void onSuccess(L loginResult) {
        com.facebook.b_2 accessToken = loginResult.a();
        // Lua gets the same three-slot array as Google login, but the second and third slots both
        // hold accessToken.k().
        LuaJavaBridge.callLuaFunction("on_login", "success", "", new String[]{accessToken.l(), accessToken.k(), accessToken.k()});
    }

    /**
     * Errors and cancel both report "fail" with no details.
     */
    @Override
    public void a(q exception) {
        LuaJavaBridge.callLuaFunction("on_login", "fail", "", null);
    }

    @Override
    public void onCancel() {
        LuaJavaBridge.callLuaFunction("on_login", "fail", "", null);
    }

}
