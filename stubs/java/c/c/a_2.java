// Stand-in for the install-referrer SDK's receiver: logs the referrer it is given.
package c.c;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class a_2 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("InstallReferrer", "referrer " + intent.getStringExtra("referrer"));
    }
}
