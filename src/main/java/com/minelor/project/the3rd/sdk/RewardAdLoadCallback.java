/*
 * Reports the end of a rewarded ad load to Lua as on_load_reward_ad with "success" or "failed",
 * plus the id of the ad that was loading.
 */
package com.minelor.project.the3rd.sdk;

import android.util.Log;

import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.minelor.engine.utils.luajavabridge.LuaJavaBridge;

final class RewardAdLoadCallback extends RewardedAdLoadCallback
{
    @Override
    public void onRewardedAdFailedToLoad(int code)
    {
        // The id is read before it is reset to null, so the Lua callback still receives it.
        final String adId = GoogleSDK.getRewardAdId();
        GoogleSDK.setRewardAdId(null);

        // Only codes 0 to 3 get a logged cause; every code, known or not, is passed to Lua as
        // text.
        if (code == 0)
        {
            Log.e("GooglePay", "onRewardedAdFailedToLoad, cause invalid response");
        }
        else if (code == 1)
        {
            Log.e("GooglePay", "onRewardedAdFailedToLoad, cause invalid request");
        }
        else if (code == 2)
        {
            Log.e("GooglePay", "onRewardedAdFailedToLoad, cause net connect wrong");
        }
        else if (code == 3)
        {
            Log.e("GooglePay", "onRewardedAdFailedToLoad, cause lack of ads resources");
        }

        LuaJavaBridge.callLuaFunction("on_load_reward_ad", "failed", adId, new String[]{
            String.valueOf(code),
        });
    }


    @Override
    public void onRewardedAdLoaded()
    {
        final String adId = GoogleSDK.getRewardAdId();
        GoogleSDK.setRewardAdId(null);
        LuaJavaBridge.callLuaFunction("on_load_reward_ad", "success", adId, null);
    }

}
