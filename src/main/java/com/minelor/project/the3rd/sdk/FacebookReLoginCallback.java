package com.minelor.project.the3rd.sdk;

import com.facebook.login.L;
import com.facebook.n;
import com.facebook.q;
import com.minelor.engine.utils.luajavabridge.LuaJavaBridge;

/**
 * Reports exactly as FacebookLoginCallback does. Used by doReLoginFacebook.
 */
class FacebookReLoginCallback implements n<L> {

    final GoogleSDK owner;

    FacebookReLoginCallback( GoogleSDK owner1 ) {
        owner = owner1;
    }

    @Override
    public void onSuccess(L loginResult) {
        com.facebook.b_2 accessToken = loginResult.a();
        // The second and third slots both hold accessToken.k().
        LuaJavaBridge.callLuaFunction("on_login", "success", "", new String[]{accessToken.l(), accessToken.k(), accessToken.k()});
    }

    @Override
    public void a(q exception) {
        LuaJavaBridge.callLuaFunction("on_login", "fail", "", null);
    }

    @Override
    public void onCancel() {
        LuaJavaBridge.callLuaFunction("on_login", "fail", "", null);
    }

}
