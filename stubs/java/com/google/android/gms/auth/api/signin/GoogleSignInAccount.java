// Stand-in for Google Sign-In's account (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String token;
    private final String name;

    GoogleSignInAccount(String id, String token, String name) {
        this.id = id;
        this.token = token;
        this.name = name;
    }

    public String getDisplayName() {
        return name;
    }

    public String getId() {
        return id;
    }

    /**
     * Ignores the options; the library returns null without requestIdToken.
     */
    public String getIdToken() {
        return token;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{" + id + ", " + name + "}";
    }
}
