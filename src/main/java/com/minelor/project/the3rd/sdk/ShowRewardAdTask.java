package com.minelor.project.the3rd.sdk;

import android.util.Log;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.luajavabridge.LuaJavaBridge;

/**
 * Runs on the UI thread and shows a loaded ad by id, or reports error to Lua.
 */
final class ShowRewardAdTask implements Runnable {

    final String adKey;

    ShowRewardAdTask( String adKey ) {
        this.adKey = adKey;
    }

    @Override
    public void run() {
        RewardedAd ad = GoogleSDK.rewardedAds.get(adKey);
        if (ad == null || !ad.isLoaded()) {
            Log.d( "GooglePay", "The rewarded ad wasn't loaded yet.");
            LuaJavaBridge.callLuaFunction("on_show_reward_ad", "error", adKey, null);
            return;
        }

        // Set before show because the callbacks read this static field. It also blocks further
        // showRewardAd calls until the ad closes or fails to show.
        GoogleSDK.showingRewardAdId = adKey;

        RewardedAdCallback adCallback = new RewardAdCallback( this );
        ad.show( GameActivity.instance, adCallback );
    }

}
