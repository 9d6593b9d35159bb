/*
 * Runnable that startLogin posts to the UI thread to open the Google sign-in screen. The result
 * comes back in GoogleSDK.onActivityResult under request code 10111. The owner's signInClient must
 * already be built.
 */
package com.minelor.project.the3rd.sdk;

import android.content.Intent;
import android.util.Log;

import com.minelor.engine.GameActivity;

class LoginTask implements Runnable {

    final GoogleSDK owner;


    LoginTask( GoogleSDK owner ) {
        this.owner = owner;
    }


    @Override
    public void run() {
        Log.i("GooglePay", "GoogleSDK onStart");
        Log.i("GooglePay", "request login");
        Intent intend = owner.signInClient.getSignInIntent();
        GameActivity.instance.startActivityForResult(intend, 10111);
    }
}
