/*
 * Runnable that consumes one purchase token through the manager's billing client.
 * BillingManager.consume queues it via runWhenReady, so it runs only on a connected client.
 */
package com.minelor.project.the3rd.sdk.billing.google;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;

class ConsumeTask implements Runnable
{
    final BillingManager manager;
    final String token;
    final ConsumeResponseListener listener;

    ConsumeTask(BillingManager manager, String token, ConsumeResponseListener listener)
    {
        this.manager = manager;
        this.token = token;
        this.listener = listener;
    }

    @Override
    public void run()
    {
        ConsumeParams.Builder builder = ConsumeParams.newBuilder();
        builder.a(token);
        ConsumeParams consumeParams = builder.build();
        // The call is asynchronous, and the listener given at construction receives its result.
        manager.billingClient.consumeAsync(consumeParams, listener);
    }
}
