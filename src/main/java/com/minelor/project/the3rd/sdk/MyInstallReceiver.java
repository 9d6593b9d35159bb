/*
 * Broadcast receiver that logs each broadcast and passes it to c.c.a_2. Any exception thrown there
 * is caught and ignored.
 */
package com.minelor.project.the3rd.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.minelor.engine.device.Logger;

public class MyInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logInfo("MyInstallReceiver","onReceive");
        try{
            c.c.a_2 receiver = new c.c.a_2();
            receiver.onReceive(context, intent);
        }catch(Exception e){

        }
    }
}
