// Stand-in for Google Sign-In, which needs Google's servers. Its sign-in screen is a plain Intent,
// and the result Intent carries the account in the extras ID, TOKEN and NAME.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import c.b.b.b.g.c_2;

import com.google.android.gms.common.api.b_2;

public final class a_2 {
    public static final String ID = "id";
    public static final String TOKEN = "token";
    public static final String NAME = "name";

    /** Builds a sign-in client for these options. */
    public static com.google.android.gms.auth.api.signin.c_2 a(Activity activity, GoogleSignInOptions options) {
        return new com.google.android.gms.auth.api.signin.c_2();
    }

    /** Reads the signed-in account from a sign-in result; status 12501 when it has none. */
    public static c_2<GoogleSignInAccount> a(Intent data) {
        String id = data == null ? null : data.getStringExtra(ID);
        String token = data == null ? null : data.getStringExtra(TOKEN);
        if (id == null || token == null) {
            return new c_2<>(null, new b_2(12501));
        }
        return new c_2<>(new GoogleSignInAccount(id, token, data.getStringExtra(NAME)), null);
    }
}
