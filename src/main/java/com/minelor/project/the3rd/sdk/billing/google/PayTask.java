/*
 * Retry step of BillingManager.pay: once a details query finishes, it calls pay again and then
 * bumps queryRetries.
 */
package com.minelor.project.the3rd.sdk.billing.google;

class PayTask implements Runnable
{
    final BillingManager manager;
    final String sku;
    final String payload;

    PayTask(BillingManager manager, String sku, String payload)
    {
        this.manager = manager;
        this.sku = sku;
        this.payload = payload;
    }

    @Override
    public void run()
    {
        manager.pay(sku, payload);
        // The increment comes after pay returns, so the retried pay call still sees the previous
        // count.
        ++manager.queryRetries;
    }
}
