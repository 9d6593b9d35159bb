/*
 * Runnable that starts loading a rewarded ad when run, so the load can be posted to a thread or
 * queue instead of being called inline.
 */
package com.minelor.project.the3rd.sdk;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

final class AdLoadTask implements Runnable
{
    final RewardedAd ad;
    final RewardedAdLoadCallback callback;

    AdLoadTask(RewardedAd ad, RewardedAdLoadCallback callback)
    {
        this.ad = ad;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        // A fresh request with default settings is built on every run, and the callback given at
        // construction receives the load result.
        final AdRequest.Builder builder = new AdRequest.Builder();
        ad.loadAd(builder.build(), callback);
    }
}
