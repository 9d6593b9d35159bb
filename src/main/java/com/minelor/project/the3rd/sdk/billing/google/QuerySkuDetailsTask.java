/*
 * Asks the store for in-app details of every id in the manager's skuIds. SkuDetailsListener
 * receives the response, fills the cache and then runs onComplete.
 */
package com.minelor.project.the3rd.sdk.billing.google;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;

class QuerySkuDetailsTask implements Runnable
{
    final BillingManager manager;
    /**
     * May be null; SkuDetailsListener runs it after the response whether the query succeeded or
     * failed.
     */
    final Runnable onComplete;

    QuerySkuDetailsTask(BillingManager manager, Runnable onComplete)
    {
        this.manager = manager;
        this.onComplete = onComplete;
    }

    @Override
    public void run()
    {
        SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
        paramsBuilder.setSkusList(manager.skuIds);
        paramsBuilder.setType(BillingClient.SkuType.INAPP);
        manager.billingClient.querySkuDetailsAsync(paramsBuilder.build(), new SkuDetailsListener(this));
    }
}
