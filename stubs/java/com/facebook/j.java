// Stand-in for the Facebook SDK's callback manager: Facebook's servers are not reachable here.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginCallbacks;

public interface j {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class a_2 {
        /** A new callback manager. */
        public static j a() {
            return new LoginCallbacks();
        }
    }
}
