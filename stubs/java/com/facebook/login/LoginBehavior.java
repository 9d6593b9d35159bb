// Stand-in for the Facebook SDK's login behaviour (see com.facebook.CallbackManager).
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK,
    WEB_ONLY
}
