/*
 * Receives the Mobile Ads initialization callback and only logs that it finished; the status it is
 * handed is never inspected, so every outcome looks the same in the log.
 */
package com.minelor.project.the3rd.sdk;

import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class AdInitListener implements com.google.android.gms.ads.initialization.OnInitializationCompleteListener
{
    final GoogleSDK sdk;

    AdInitListener(GoogleSDK sdk)
    {
        this.sdk = sdk;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus)
    {
        Log.i("GooglePay", "MobileAds onInitializationComplete");
    }
}
