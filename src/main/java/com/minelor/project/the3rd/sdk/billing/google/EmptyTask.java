/*
 * No-op action that init passes so a connection starts with nothing queued behind it.
 */
package com.minelor.project.the3rd.sdk.billing.google;

class EmptyTask implements Runnable
{
    final BillingManager manager;

    EmptyTask(BillingManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {

    }
}
