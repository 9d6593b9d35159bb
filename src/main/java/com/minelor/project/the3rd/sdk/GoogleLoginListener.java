/*
 * Completion listener that GoogleSDK.doReLoginGoogle registers on signOut(). It runs once the
 * sign-out task finishes, whether it succeeded or failed, and then starts Google login again
 * through the owner.
 */
package com.minelor.project.the3rd.sdk;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class GoogleLoginListener implements OnCompleteListener<Void> {

    final GoogleSDK owner;

    GoogleLoginListener( GoogleSDK owner ) {
        this.owner = owner;
    }


    @Override
    public void onComplete( Task<Void> logoutResult ) {
        owner.startLogin(GoogleSDK.LOGIN_IN_GOOGLE);
    }

}
