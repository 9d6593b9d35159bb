package com.minelor.project.the3rd.sdk.billing.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.minelor.project.CustomGameActivity;
import com.minelor.project.Game;
import com.minelor.project.the3rd.sdk.GoogleSDK;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    @Rule
    public final Game game = new Game();
    private BillingManager billing;

    @Before
    public void start() throws Exception {
        Field paySdk = GoogleSDK.class.getDeclaredField("paySdk");
        paySdk.setAccessible(true);
        billing = (BillingManager) paySdk.get(GoogleSDK.getInstance());
        billing.skuDetails.clear();
        Game.onGameThread(() -> GoogleSDK.initPay("gems_1\u0001gems_2", "0.99\u00014.99"));
        Game.until(() -> billing.skuDetails.containsKey("gems_2"));
    }

    private static void expect(String funcType, String first, String second, String args) {
        Game.until(() -> Game.engine().contains(Game.lua(funcType, first, second, args)));
    }

    @Test
    public void theStoreAnswersUnpaidAndMissingDetailsAreRetriedThenRefused() {
        Game.onGameThread(() -> GoogleSDK.initPay("other", "1"));
        assertEquals(Arrays.asList("gems_1", "gems_2"), billing.skuIds);

        Game.onGameThread(() -> GoogleSDK.pay("gems_1", "payload"));
        expect("on_pay", "fail", "fail", "");
        assertFalse(Game.engine().contains("on_info"));

        Game.onGameThread(() -> GoogleSDK.pay("gems_9", "payload"));
        expect("on_pay", "fail", "no sku detail", "");
        expect("on_info", "fail", "Can't fetch SkuDetails!", "");

        Game.onGameThread(() -> GoogleSDK.consume("token"));
        expect("on_info", "fail", "Get error, while consuming: Item not owned", "");
    }

    @Test
    public void onlyAPurchaseHandedInSucceedsIsTrackedAndResumes() {
        Purchase bought = new Purchase(Purchase.PurchaseState.PURCHASED, "tok1", "user1", "{}", "load1", "gems_2");
        List<Purchase> purchases = Arrays.asList(bought);
        billing.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""), purchases);
        expect("on_pay", "success", "success", "tok1\u0001user1\u0001{}\u0001load1\u0001\u0001gems_2");
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").toString().contains("logPurchase 4.99 USD"));
        assertTrue(ShadowLog.getLogsForTag("Adjust").toString().contains("trackEvent YOUR_ADJUST_EVENT_TOKEN 4.99 USD"));

        billing.processQueryResult(new Purchase.PurchasesResult(new BillingResult(BillingClient.BillingResponseCode.OK, ""), purchases));
        expect("on_pay", "resume", "resume purchased", "tok1\u0001user1\u0001{}\u0001load1\u0001gems_2");
    }
}
