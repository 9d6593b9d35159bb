// Stand-in for the Google Mobile Ads SDK: no ad network is reachable here. It initialises at once,
// and its rewarded ads load at once and, shown, open and close without a reward.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /**
     * The listener runs inside this call, before initialize returns, unlike the SDK, which reports
     * later.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }
}
