// Stand-in for Google Sign-In's options (see a_2): the builder keeps nothing the stand-in uses.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /** The default sign-in options. */
    public static final GoogleSignInOptions f = new GoogleSignInOptions();

    public static final class a_2 {
        public a_2(GoogleSignInOptions options) {
        }

        /** Asks for the id. */
        public a_2 b() {
            return this;
        }

        /** Asks for the profile. */
        public a_2 c() {
            return this;
        }

        /** Asks for an id token for this server client id. */
        public a_2 a(String serverClientId) {
            return this;
        }

        /** Picks the account. */
        public a_2 b(String accountName) {
            return this;
        }

        public GoogleSignInOptions a() {
            return new GoogleSignInOptions();
        }
    }
}
