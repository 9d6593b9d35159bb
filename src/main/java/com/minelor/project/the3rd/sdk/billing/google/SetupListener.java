/*
 * Receives the outcome of each BillingClient connection attempt and keeps the manager's connected
 * flag up to date. On success it starts an inventory query that toasts any resulting lastError and
 * a query for owned purchases, then runs the action runWhenReady was holding. On failure it shows
 * a toast, reports to Lua and drops that action. Either way the response code is saved in
 * setupResponseCode.
 */
package com.minelor.project.the3rd.sdk.billing.google;

import android.util.Log;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.luajavabridge.LuaJavaBridge;

class SetupListener implements BillingClientStateListener
{
    final BillingManager manager;
    final java.lang.Runnable onComplete;

    SetupListener(BillingManager manager, Runnable onComplete)
    {
        this.manager = manager;
        this.onComplete = onComplete;
    }

    @Override
    public void onBillingServiceDisconnected()
    {
        // Only clears the flag; the next runWhenReady call starts a new connection.
        manager.connected = false;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult)
    {
        Log.d(manager.tag, "Setup finished. Response code: " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingResponseCode.OK)
        {
            // Must be set before the queries below, or runWhenReady would start another connection
            // for each of them.
            manager.connected = true;

            manager.queryInventoryAsync(new ToastTask(this));
            Log.d(manager.tag, "Setup successful. Querying inventory.");
            manager.queryPurchases();
            // The details response arrives asynchronously, so onComplete may run before the
            // details cache is filled.
            if (onComplete != null)
                onComplete.run();
        }
        else
        {
            final String info = "Billing setup failed! code = " + billingResult.getResponseCode();
            CommonUtils.showToast(info);
            LuaJavaBridge.callLuaFunction("on_info", "fail", info, null);
        }
        manager.setupResponseCode = billingResult.getResponseCode();
    }
}
