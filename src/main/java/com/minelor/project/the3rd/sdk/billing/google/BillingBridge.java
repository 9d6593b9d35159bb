/*
 * Operations a billing backend must accept: init with the product lists comes first, then pay,
 * consume and forwarding of activity results.
 */
package com.minelor.project.the3rd.sdk.billing.google;

import android.content.Intent;

public interface BillingBridge
{
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void consume(String purchaseToken);

    void pay(String product_id, String extern_payload);

    void init(String sku_id_list, String price_list);
}
