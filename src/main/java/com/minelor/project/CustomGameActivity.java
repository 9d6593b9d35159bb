/*
 * Game activity that lets the engine's GameActivity handle each lifecycle callback, activity
 * result and configuration change first, then forwards it to the The3rdHandler singleton. onCreate
 * stores this activity in three static fields before any setup runs, then does the engine setup,
 * then the SDK setup. GoogleSDK and its tasks reach the activity only through
 * GameActivity.instance, so they depend on that order. Only onCreate, onActivityResult, onPause
 * and onResume lead to SDK work; the other forwarded hooks reach empty handler bodies.
 */
package com.minelor.project;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.minelor.engine.GameActivity;
import com.minelor.engine.device.Logger;
import com.minelor.project.the3rd.The3rdHandler;

public class CustomGameActivity extends GameActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes on to GoogleSDK.onActivityResult, which covers Google sign-in, billing
        // and Facebook login.
        The3rdHandler.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        The3rdHandler.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Logger.logDebug("CustomGameActivity", "********************   ******************");
        Logger.logDebug("CustomGameActivity", "CustomGameActivity onCreate");

        // These are set before super.onCreate, so they already hold this activity while the engine
        // sets up and when The3rdHandler.onCreate runs. That method only logs an error if
        // GameActivity.instance is still null.
        GameActivity.instance = this;
        c.d.a.a_2.a = this;
        The3rdHandler.activity = this;

        Logger.logDebug("CustomGameActivity", "gameActivity = "+instance.toString());

        super.onCreate(savedInstanceState);
        // SDK setup runs after the engine's onCreate, so GoogleSDK.initSdk starts Mobile Ads with
        // an activity that is already created.
        The3rdHandler.getInstance().onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        The3rdHandler.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        The3rdHandler.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause and onResume are the two hooks that report the Adjust session.
        The3rdHandler.getInstance().onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        The3rdHandler.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        The3rdHandler.getInstance().onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        The3rdHandler.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        The3rdHandler.getInstance().onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        The3rdHandler.getInstance().onWindowFocusChanged(hasFocus);
    }
}
