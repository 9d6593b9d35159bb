/*
 * Receives the result of consuming a purchase token, as started by ConsumeTask. Success is only
 * logged under the manager's tag. Any other code is reported to Lua as an on_info fail carrying
 * the debug message; nothing is retried or sent to on_pay.
 */
package com.minelor.project.the3rd.sdk.billing.google;

import android.util.Log;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.minelor.engine.utils.luajavabridge.LuaJavaBridge;

class ConsumeListener implements ConsumeResponseListener
{
    final BillingManager manager;

    ConsumeListener(BillingManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken)
    {
        if (billingResult.getResponseCode() == BillingResponseCode.OK)
        {
            Log.d(manager.tag, "Consumption suc.");
        }
        else
        {
            LuaJavaBridge.callLuaFunction("on_info", "fail",
                "Get error, while consuming: " + billingResult.getDebugMessage(), null);
        }
    }
}
