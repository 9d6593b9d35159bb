// Stand-in for Google Sign-In's account (see a_2).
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

    /** The display name. */
    public String c() {
        return name;
    }

    /** The account id. */
    public String g() {
        return id;
    }

    /** The id token. */
    public String h() {
        return token;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{" + id + ", " + name + "}";
    }
}
