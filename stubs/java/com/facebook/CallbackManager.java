// Stand-in for the Facebook SDK's callback manager: Facebook's servers are not reachable here.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginCallbacks;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        public static CallbackManager create() {
            return new LoginCallbacks();
        }
    }
}
