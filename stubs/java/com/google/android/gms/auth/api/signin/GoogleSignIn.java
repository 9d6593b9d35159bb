// Stand-in for Google Sign-In, which needs Google's servers. Its sign-in screen is a plain Intent,
// and the result Intent carries the account in the extras ID, TOKEN and NAME.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static final String ID = "id";
    public static final String TOKEN = "token";
    public static final String NAME = "name";

    /** Builds a sign-in client for these options. */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** Reads the signed-in account from a sign-in result; status 12501 when it has none. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(ID);
        String token = data == null ? null : data.getStringExtra(TOKEN);
        if (id == null || token == null) {
            return new Task<>(null, new ApiException(12501));
        }
        return new Task<>(new GoogleSignInAccount(id, token, data.getStringExtra(NAME)), null);
    }
}
