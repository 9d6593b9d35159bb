/*
 * Queries owned in-app purchases synchronously on the manager's client and logs how long the call
 * took. The result always goes to processQueryResult, which filters on the response code. It is
 * queued via runWhenReady from queryPurchases, so the client is connected when it runs.
 */
package com.minelor.project.the3rd.sdk.billing.google;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

class QueryPurchasesTask implements Runnable
{
    final BillingManager manager;

    QueryPurchasesTask(BillingManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        final long time = System.currentTimeMillis();
        final Purchase.PurchasesResult purchasesResult = manager.billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        Log.i(manager.tag,
            "Querying purchases elapsed time: " + (System.currentTimeMillis() - time) + "ms");
        if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
        {
            // Only the INAPP type is queried; on OK this branch only logs that subscriptions were
            // not queried.
            Log.i(manager.tag, "Skipped subscription purchases query since they are not supported");
        }
        else
        {
            Log.w(manager.tag, "queryPurchases() got an error response code: " + purchasesResult.getResponseCode());
        }
        manager.processQueryResult(purchasesResult);
    }
}
