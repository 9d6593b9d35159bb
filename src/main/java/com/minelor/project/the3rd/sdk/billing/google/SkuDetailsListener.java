/*
 * Handles the answer to a details query started by QuerySkuDetailsTask. On OK, each returned
 * SkuDetails is cached in the manager's map under its a() value, replacing any earlier entry with
 * the same key. A null or empty list, or a failure code, leaves the cache as it is and sets
 * lastError. The task's onComplete runs in every case, which is what drives PayTask retries and
 * ToastTask.
 */
package com.minelor.project.the3rd.sdk.billing.google;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

class SkuDetailsListener implements SkuDetailsResponseListener
{
    final QuerySkuDetailsTask task;

    SkuDetailsListener(QuerySkuDetailsTask task)
    {
        this.task = task;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
    {
        Log.i(task.manager.tag, "onSkuDetailsResponse code = " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
        {
            if (skuDetailsList != null && skuDetailsList.size() > 0)
            {
                for (SkuDetails skuDetails : skuDetailsList)
                {
                    task.manager.skuDetails.put(skuDetails.a(), skuDetails);
                }
            }
            else
            {
                // An OK code with no details is still treated as an error, so pay and ToastTask
                // will toast it.
                task.manager.lastError = "Sku details list is empty!";
            }
        }
        else
        {
            Log.w(task.manager.tag, "querySkuDetailsAsync = " + billingResult.getResponseCode() + ", msg: "
                + billingResult.getDebugMessage());
            task.manager.lastError = "Sku details failed! code: " + billingResult.getResponseCode()
                + ", msg: " + billingResult.getDebugMessage();
        }

        // Runs after both success and failure, so a retry or toast always follows the response.
        if (task.onComplete != null)
            task.onComplete.run();
    }
}
