// Stand-in for the Facebook SDK's login result (see com.facebook.j).
package com.facebook.login;

import com.facebook.b_2;

public class L {
    private final b_2 accessToken;

    L(b_2 accessToken) {
        this.accessToken = accessToken;
    }

    /** The access token. */
    public b_2 a() {
        return accessToken;
    }
}
