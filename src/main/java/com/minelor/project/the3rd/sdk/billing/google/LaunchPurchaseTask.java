/*
 * Runnable that opens the purchase screen for one product's cached details over
 * GameActivity.instance. The outcome arrives later in BillingManager.onPurchasesUpdated, not here.
 */
package com.minelor.project.the3rd.sdk.billing.google;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.minelor.engine.GameActivity;

class LaunchPurchaseTask implements Runnable
{
    final BillingManager manager;
    final SkuDetails details;

    LaunchPurchaseTask(BillingManager manager, SkuDetails details)
    {
        this.manager = manager;
        this.details = details;
    }

    @Override
    public void run()
    {
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSkuDetails(details);
        BillingFlowParams flowParams = builder.build();
        manager.billingClient.launchBillingFlow(GameActivity.instance, flowParams);
    }
}
