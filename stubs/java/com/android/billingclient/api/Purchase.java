// Stand-in for Google Play Billing (see BillingClient). Only a test builds a Purchase.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchases;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchases) {
            this.billingResult = billingResult;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }

    private final int state;
    private final String token;
    private final String userId;
    private final String json;
    private final String payload;
    private final String sku;

    /**
     * Each field is passed in separately, so b() need not match the others; the library's Purchase
     * parses all of them from its JSON.
     */
    public Purchase(int state, String token, String userId, String json, String payload, String sku) {
        this.state = state;
        this.token = token;
        this.userId = userId;
        this.json = json;
        this.payload = payload;
        this.sku = sku;
    }

    public int getPurchaseState() {
        return state;
    }

    /** The purchase token. */
    public String a() {
        return token;
    }

    /** The original JSON. */
    public String b() {
        return json;
    }

    /** The buyer's account id. */
    public String d() {
        return userId;
    }

    /** The developer payload. */
    public String e() {
        return payload;
    }

    /** The product id. */
    public String f() {
        return sku;
    }
}
