// Stand-in for the Facebook SDK's access token (see j).
package com.facebook;

public class b_2 {
    private static b_2 current;

    private final String userId;
    private final String token;

    public b_2(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    /** The current token, null when logged out. */
    public static b_2 c() {
        return current;
    }

    public static void setCurrent(b_2 token) {
        current = token;
    }

    /** Whether it expired: these tokens do not. */
    public boolean n() {
        return false;
    }

    /** The token string. */
    public String k() {
        return token;
    }

    /** The user id. */
    public String l() {
        return userId;
    }
}
