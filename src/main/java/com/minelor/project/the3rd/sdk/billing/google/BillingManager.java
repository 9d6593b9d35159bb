/*
 * Drives in-app billing on Google Play and reports outcomes to Lua through LuaJavaBridge callbacks
 * named on_pay and on_info. Every client operation is wrapped in a small Runnable task and passed
 * to runWhenReady. That method runs the task at once when connected, or starts a connection whose
 * SetupListener runs it after a successful setup. init must come first because it builds
 * billingClient and fills skuIds and skuPrices. SkuDetailsListener caches product details in
 * skuDetails, and pay falls back to re-querying them, counting attempts in queryRetries.
 */
package com.minelor.project.the3rd.sdk.billing.google;

import android.content.Intent;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.facebook.appevents.AppEventsLogger;
import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.luajavabridge.LuaJavaBridge;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingManager implements BillingBridge, PurchasesUpdatedListener
{
    /**
     * Built in init and null until then, so no task may run before init.
     */
    BillingClient billingClient;

    String tag = "GoogleSDKBilling";
    /**
     * Set true by SetupListener on a successful setup and false on disconnect; runWhenReady reads
     * it to decide whether to connect first.
     */
    boolean connected;

    /**
     * Parallel to skuPrices: the price of skuIds.get(i) is skuPrices[i]. handlePurchase relies on
     * this index pairing.
     */
    List<String> skuIds = new ArrayList<>();
    private String[] skuPrices;
    /**
     * Filled by SkuDetailsListener; pay looks products up here by id and re-queries the store when
     * an id is missing.
     */
    Map<String, SkuDetails> skuDetails = new HashMap<>();

    /**
     * PayTask increments it after each retried pay call; pay stops re-querying once it has reached
     * 3 and then resets it to 0.
     */
    int queryRetries = 0;

    /**
     * Message from the latest failed or empty details query, cleared at the start of each
     * inventory query; pay and ToastTask show it as a toast.
     */
    String lastError = "";

    private List<Purchase> purchases = new ArrayList<>();

    /**
     * Starts as SERVICE_UNAVAILABLE and holds the response code of the most recent finished setup
     * attempt, stored by SetupListener.
     */
    int setupResponseCode = BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE;

    /**
     * Takes the result of QueryPurchasesTask. A null client or a non-OK code stops here with only
     * a warning. On OK, each purchase still in the PURCHASED state is reported to Lua through
     * handlePurchasedRecord, and other purchases are skipped.
     */
    void processQueryResult(Purchase.PurchasesResult purchasesResult)
    {
        if (billingClient == null
            || purchasesResult.getResponseCode() != BillingResponseCode.OK)
        {
            Log.w(tag, "Billing client was null or result code (" + purchasesResult.getResponseCode()
                + ") was bad - quitting");
            return;
        }

        Log.d(tag, "Query inventory was successful.");
        purchases.clear();

        if (purchasesResult.getResponseCode() == BillingResponseCode.OK)
        {
            final List<Purchase> purchaseList = purchasesResult.getPurchasesList();
            for (final Purchase purchase : purchaseList)
            {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                    handlePurchasedRecord(purchase);
            }
        }
        else if (purchasesResult.getResponseCode() == BillingResponseCode.USER_CANCELED)
        {
            Log.i(tag, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        }
        else
        {
            Log.w(tag, "onPurchasesUpdated() got unknown resultCode: "
                + purchasesResult.getResponseCode());
            LuaJavaBridge.callLuaFunction("on_info", "fail",
                "onPurchasesUpdated() got unknown resultCode: "
                    + purchasesResult.getResponseCode(), null);
        }
    }

    /**
     * Handles one purchase from onPurchasesUpdated. A PURCHASED one is first reported to Lua as
     * success through verifyPurchase. Its f() value is then matched against skuIds, and the price
     * at the same index is logged as revenue to Facebook app events and Adjust, always in USD.
     * Purchases in any other state are only recorded in purchases.
     */
    private void handlePurchase(final Purchase purchase)
    {
        Log.i(tag, "handlePurchase ");
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
        {
            verifyPurchase(purchase);
            String sku = purchase.f();
            // Linear scan: if no id matches, nothing is tracked, and a duplicate id in skuIds
            // tracks the purchase once for each match.
            for (int i = 0; i < skuIds.size(); i++){
                String aSKu = skuIds.get(i);
                if (aSKu.equals(sku))
                {
                    // skuPrices needs an entry at every matched index and each entry must parse as
                    // a decimal. For example, "4.99" gives BigDecimal 4.99 and revenue 4.99, while
                    // a non-numeric entry throws NumberFormatException.
                    String priceInfo = skuPrices[i];
                    BigDecimal price=new BigDecimal(priceInfo);
                    Currency currency=Currency.getInstance("USD");
                    Log.i(tag,String.format("sku price: %s, currency: %s",priceInfo,currency));
                    AppEventsLogger.newLogger(GameActivity.instance).logPurchase(price, currency);

                    AdjustEvent adjustEvent = new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN");
                    adjustEvent.setRevenue(Double.valueOf(priceInfo), "USD");
                    Adjust.trackEvent(adjustEvent);
                    Log.i(tag,"track purchase");
                }
            }

        }
        purchases.add(purchase);
    }

    /**
     * Reports a purchase found by the purchases query as an on_pay "resume" event, passing a(),
     * d(), b(), e() and f() in that order. There is no empty slot, so f() is the fifth element
     * here but the sixth in verifyPurchase.
     */
    private void handlePurchasedRecord(final Purchase purchase)
    {
        Log.i(tag, "handlePurchasedRecord ");
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
        {
            final String token = purchase.a();
            final String userId = purchase.d();
            final String resp = purchase.b();
            final String meta = purchase.e();

            String productId = purchase.f();
            Log.i(tag, "------&productId = " + productId);
            LuaJavaBridge.callLuaFunction("on_pay", "resume", "resume purchased",
                new String[]{token, userId, resp, meta, productId});
        }
    }

    /**
     * Runs the action now if connected. Otherwise it starts a new connection and hands the action
     * to SetupListener, which runs it only when setup returns OK; if setup fails, the action is
     * dropped.
     */
    private void runWhenReady(Runnable action)
    {
        if (connected)
        {
            action.run();
        }
        else
        {
            startConnection(action);
        }
    }

    /**
     * Queues QueryPurchasesTask, which hands owned in-app purchases back through
     * processQueryResult.
     */
    public void queryPurchases()
    {
        runWhenReady(new QueryPurchasesTask(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    /**
     * Store callback after a purchase flow. On OK, each returned purchase goes through
     * handlePurchase. Otherwise Lua always gets on_pay fail, preceded by an on_info fail with the
     * debug message unless the user cancelled.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list)
    {
        Log.i(tag, "onPurchasesUpdated() message: " + billingResult.getDebugMessage());
        if (billingResult.getResponseCode() == BillingResponseCode.OK)
        {
            for (Purchase purchase : list)
            {
                Log.i(tag, "onPurchasesUpdated() purchase sku: " + purchase.f());
                this.handlePurchase(purchase);
            }

        }
        else
        {
            if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED)
            {
                Log.i(tag, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            }
            else
            {
                Log.w(tag, "onPurchasesUpdated() got unknown resultCode: "
                    + billingResult.getResponseCode());
                LuaJavaBridge
                    .callLuaFunction("on_info", "fail", billingResult.getDebugMessage(),
                        null);
            }

            LuaJavaBridge.callLuaFunction("on_pay", "fail", "fail", null);
        }
    }

    /**
     * Sends on_pay success to Lua with six strings: a(), d(), b(), e(), an empty string in the
     * fifth slot, and f() last.
     */
    public void verifyPurchase(Purchase stamp)
    {
        Log.i(tag, "verifyPurchase ");

        final String token = stamp.a();
        final String userId = stamp.d();
        final String resp = stamp.b();
        final String meta = stamp.e();
        final String sig = "";
        final String productId = stamp.f();
        LuaJavaBridge.callLuaFunction("on_pay", "success", "success", new String[]{token, userId, resp, meta, sig, productId});
    }


    /**
     * Opens the purchase screen for the given details once the client is connected.
     */
    public void launchPurchaseFlow(final SkuDetails skuDetails)
    {
        runWhenReady(new LaunchPurchaseTask(this, skuDetails));
    }

    /**
     * lastError is cleared before the query, so any message left afterwards comes from this query;
     * onComplete runs once the details response arrives.
     */
    public void queryInventoryAsync(Runnable onComplete)
    {
        lastError = "";
        runWhenReady(new QuerySkuDetailsTask(this, onComplete));
    }

    /**
     * Consumes the token once connected; ConsumeListener reports only failures back to Lua.
     */
    @Override
    public void consume(String token)
    {
        Log.i(tag, "consumeAsync token = " + token);
        final ConsumeListener listener = new ConsumeListener(this);
        runWhenReady(new ConsumeTask(this, token, listener));
    }

    /**
     * A cache hit launches the purchase flow directly. A miss re-queries details for all ids and
     * calls pay again through PayTask. Once queryRetries has reached 3, Lua gets on_info and
     * on_pay failures and lastError is toasted. payload is only passed on to the retry.
     */
    @Override
    public void pay(String sku, String payload)
    {
        Log.i(tag, "doPay: " + sku);
        final SkuDetails skuDetail = skuDetails.get(sku);
        Log.i(tag, "doPay get detail");
        if (skuDetail != null)
        {
            Log.i(tag, "has detail, initiatePurchaseFlow");
            launchPurchaseFlow(skuDetail);
        }
        else
        {
            Log.w(tag, "doPay() query SkuDetails for skuId: " + sku + " is nil");
            if (queryRetries < 3)
            {
                Log.i(tag, "call querySkuDetailsAsync");
                queryInventoryAsync(new PayTask(this, sku, payload));
            }
            else
            {
                queryRetries = 0;
                LuaJavaBridge.callLuaFunction("on_info", "fail",
                    "Can't fetch SkuDetails!", null);
                LuaJavaBridge.callLuaFunction("on_pay", "fail", "no sku detail", null);
                CommonUtils.showToast(lastError);
            }
        }
    }

    /**
     * Each call registers a new SetupListener carrying onComplete, so billingClient must already
     * have been built by init.
     */
    public void startConnection(final Runnable onComplete)
    {
        billingClient.startConnection(new SetupListener(this, onComplete));
    }

    /**
     * Must run before any other call. It builds the client with this object as purchase listener
     * and pending purchases enabled, then splits both lists. It connects with EmptyTask, so setup
     * alone triggers the inventory and purchases queries.
     */
    @Override
    public void init(String skuInfo, String skuPrices)
    {
        BillingClient.Builder builder = BillingClient.newBuilder(GameActivity.instance);
        builder.setListener(this);
        builder.enablePendingPurchases();
        billingClient = builder.build();

        // sku ids and prices arrive as lists separated by the 0x01 character
        String[] skuIdList = skuInfo.split("\001");
        // Replaces the list rather than appending, so calling init again drops earlier ids.
        skuIds = new ArrayList<>();
        for (String id : skuIdList){
            skuIds.add(id);
        }
        this.skuPrices = skuPrices.split("\001");

        startConnection(new EmptyTask(this));
    }
}
