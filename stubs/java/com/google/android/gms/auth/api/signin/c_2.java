// Stand-in for Google Sign-In's client (see a_2).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class c_2 {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

    /** The sign-in Intent. */
    public Intent i() {
        return new Intent(ACTION_SIGN_IN);
    }

    /** Signs out; the returned task is already complete. */
    public c.b.b.b.g.c_2<Void> j() {
        return new c.b.b.b.g.c_2<>(null, null);
    }
}
