// Stand-in for the Facebook SDK's login behaviour (see com.facebook.j).
package com.facebook.login;

public enum x {
    NATIVE_WITH_FALLBACK,
    WEB_ONLY
}
