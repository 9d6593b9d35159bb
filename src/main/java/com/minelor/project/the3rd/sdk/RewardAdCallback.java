/*
 * Relays the events of a shown rewarded ad to Lua as on_show_reward_ad, each tagged with
 * GoogleSDK.showingRewardAdId, which ShowRewardAdTask sets before show. A close or a failure to
 * show clears that field, so showRewardAd accepts calls again. A close also removes the ad from
 * GoogleSDK.rewardedAds, so that id must be loaded again before it can be shown.
 */
package com.minelor.project.the3rd.sdk;

import android.util.Log;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.minelor.engine.utils.luajavabridge.LuaJavaBridge;

class RewardAdCallback extends RewardedAdCallback {

    final ShowRewardAdTask owner;


    RewardAdCallback( ShowRewardAdTask owner ) {
        this.owner = owner;
    }


    @Override
    public void onRewardedAdFailedToShow( int i ) {
        String message = "onRewardedAdFailedToLoad";
        // Codes 0 to 3 add a cause to the log line. Any other code is still sent to Lua but is not
        // logged.
        if( i == 0 ) {
            message += ", cause ads inner error";
            Log.e("GooglePay", message);
        } else if( i == 1 ) {
            message += ", cause ad has showed";
            Log.e("GooglePay", message);
        } else if( i == 2 ) {
            message += ", cause ad not loaded success";
            Log.e("GooglePay", message);
        } else if( i == 3 ) {
            message += ", cause the app is not in foreground";
            Log.e("GooglePay", message);
        }

        LuaJavaBridge.callLuaFunction("on_show_reward_ad", "failed", GoogleSDK.showingRewardAdId, new String[]{String.valueOf( i )});
        // A refused ad never opens or closes, so it leaves the screen free here.
        GoogleSDK.showingRewardAdId = null;
    }

    @Override
    public void onRewardedAdOpened() {
        LuaJavaBridge.callLuaFunction("on_show_reward_ad", "opened", GoogleSDK.showingRewardAdId, null);
    }

    @Override
    public void onRewardedAdClosed() {
        // The id is kept in a local before the field is cleared, so the map removal and the Lua
        // call still use it.
        String showingRewardAdId = GoogleSDK.showingRewardAdId;

        GoogleSDK.showingRewardAdId = null;

        GoogleSDK.rewardedAds.remove(showingRewardAdId);

        LuaJavaBridge.callLuaFunction("on_show_reward_ad", "closed", showingRewardAdId, null);
    }

    @Override
    public void onUserEarnedReward( RewardItem rewardItem ) {
        String type = rewardItem.getType();
        int amount = rewardItem.getAmount();
        // The amount reaches Lua as text; for example, 10 becomes "10".
        LuaJavaBridge.callLuaFunction("on_show_reward_ad", "reward", GoogleSDK.showingRewardAdId, new String[]{type, String.valueOf(amount)});
    }
}
