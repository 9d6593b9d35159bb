package com.minelor.project.the3rd.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.minelor.project.CustomGameActivity;
import com.minelor.project.Game;
import com.minelor.project.the3rd.The3rdHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    @Rule
    public final Game game = new Game();

    private static void expect(String funcType, String first, String second, String args) {
        Game.until(() -> Game.engine().contains(Game.lua(funcType, first, second, args)));
    }

    private ShadowActivity.IntentForResult nextLogin(String action, int requestCode) {
        Game.sync();
        ShadowActivity.IntentForResult login = shadowOf(game.get()).getNextStartedActivityForResult();
        assertEquals(action, login.intent.getAction());
        assertEquals(requestCode, login.requestCode);
        return login;
    }

    private static String loginLogs() {
        return ShadowLog.getLogsForTag("GooglePay").toString();
    }

    @Test
    public void googleFacebookAndAnonymousLoginsReportToLua() {
        GoogleSDK.getInstance().signInClient = null;
        Game.onGameThread(GoogleSDK::signOutGoogle);
        expect("on_logout", "suc", "", "");
        Game.onGameThread(() -> GoogleSDK.login(2));
        expect("on_login", "success", "", "");

        Game.onGameThread(() -> GoogleSDK.login(1));
        Intent signIn = nextLogin(GoogleSignInClient.ACTION_SIGN_IN, 10111).intent;
        shadowOf(game.get()).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.ID, "g1").putExtra(GoogleSignIn.TOKEN, "gtok").putExtra(GoogleSignIn.NAME, "Ann"));
        Game.sync();
        expect("on_login", "success", "", "g1\u0001gtok\u0001Ann");
        shadowOf(game.get()).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        Game.sync();
        expect("on_login", "fail", "", "");
        assertEquals("Login in failed, code: 12501, msg: 12501: sign-in failed", ShadowToast.getTextOfLatestToast());

        int pickFails = Game.engine().split("on_login, fail").length;
        The3rdHandler.getInstance().onActivityResult(10911, Activity.RESULT_CANCELED, null);
        Game.until(() -> Game.engine().split("on_login, fail").length == pickFails + 1);
        The3rdHandler.getInstance().onActivityResult(10911, Activity.RESULT_OK, new Intent().putExtra("authAccount", "ann"));
        nextLogin(GoogleSignInClient.ACTION_SIGN_IN, 10111);
        Game.onGameThread(GoogleSDK::reLoginGoogle);
        nextLogin(GoogleSignInClient.ACTION_SIGN_IN, 10111);
        Game.onGameThread(GoogleSDK::signOutGoogle);
        expect("on_logout", "suc", "", "");

        Game.onGameThread(() -> GoogleSDK.login(3));
        Intent facebook = nextLogin(LoginManager.ACTION_LOGIN, LoginManager.REQUEST_CODE).intent;
        shadowOf(game.get()).receiveResult(facebook, Activity.RESULT_OK, new Intent().putExtra(LoginManager.USER_ID, "f1").putExtra(LoginManager.TOKEN, "ftok"));
        Game.sync();
        expect("on_login", "success", "", "f1\u0001ftok\u0001ftok");
        int fails = Game.engine().split("on_login, fail").length;
        shadowOf(game.get()).receiveResult(facebook, Activity.RESULT_CANCELED, null);
        shadowOf(game.get()).receiveResult(facebook, Activity.RESULT_OK, new Intent());
        Game.sync();
        assertEquals(fails + 2, Game.engine().split("on_login, fail").length);

        Game.onGameThread(GoogleSDK::reLoginFacebook);
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(loginLogs().contains("signOutFacebook"));
        assertEquals(LoginBehavior.WEB_ONLY, LoginManager.getInstance().getLoginBehavior());
        nextLogin(LoginManager.ACTION_LOGIN, LoginManager.REQUEST_CODE);

        int logins = Game.engine().split("on_login").length;
        Game.onGameThread(() -> GoogleSDK.login(9));
        assertEquals(logins, Game.engine().split("on_login").length);
    }

    @Test
    public void rewardedAdsLoadOneAtATimeAndShowOnce() {
        Game.onGameThread(() -> {
            GoogleSDK.createAndLoadRewardedAd("ad1");
            GoogleSDK.createAndLoadRewardedAd("ad2");
        });
        expect("on_load_reward_ad", "error", "ad2", "");
        expect("on_load_reward_ad", "success", "ad1", "");

        Game.onGameThread(() -> GoogleSDK.showRewardAd("ad1"));
        expect("on_show_reward_ad", "opened", "ad1", "");
        expect("on_show_reward_ad", "closed", "ad1", "");
        GoogleSDK.rewardedAds.put("ad6", new RewardedAd(game.get(), "ad6"));
        Game.onGameThread(() -> {
            GoogleSDK.showRewardAd("ad1");
            GoogleSDK.showRewardAd("ad6");
        });
        expect("on_show_reward_ad", "error", "ad1", "");
        expect("on_show_reward_ad", "error", "ad6", "");

        // An ad that the SDK refuses to show leaves the screen free for the next one.
        GoogleSDK.rewardedAds.put("ad7", new RewardedAd(game.get(), "ad7") {
            @Override
            public boolean isLoaded() {
                return true;
            }

            @Override
            public void show(Activity activity, RewardedAdCallback callback) {
                callback.onRewardedAdFailedToShow(3);
            }
        });
        Game.onGameThread(() -> GoogleSDK.createAndLoadRewardedAd("ad8"));
        expect("on_load_reward_ad", "success", "ad8", "");
        Game.onGameThread(() -> GoogleSDK.showRewardAd("ad7"));
        expect("on_show_reward_ad", "failed", "ad7", "3");
        Game.onGameThread(() -> GoogleSDK.showRewardAd("ad8"));
        expect("on_show_reward_ad", "opened", "ad8", "");

        GoogleSDK.setRewardAdId("ad3");
        new RewardAdLoadCallback().onRewardedAdFailedToLoad(3);
        assertNull(GoogleSDK.getRewardAdId());

        GoogleSDK.showingRewardAdId = "ad4";
        GoogleSDK.showRewardAd("ad5");
        new RewardAdCallback(null).onUserEarnedReward(new RewardItem() {
            public String getType() {
                return "gold";
            }

            public int getAmount() {
                return 5;
            }
        });
        GoogleSDK.showingRewardAdId = null;
        Game.sync();
        expect("on_load_reward_ad", "failed", "ad3", "3");
        expect("on_show_reward_ad", "error", "ad5", "");
        expect("on_show_reward_ad", "reward", "ad4", "gold\u00015");
    }

    @Test
    public void crashReportsEventsAndReferrersAreHandedOn() {
        BuglyReport.addError("lua", "stack line", "attempt to index nil");
        assertTrue(ShadowLog.getLogsForTag("Bugly").toString().contains("report 6 lua: attempt to index nil\nstack line"));
        The3rdHandler.trackAdjustEvent("evt1");
        assertTrue(ShadowLog.getLogsForTag("Adjust").toString().contains("trackEvent evt1"));

        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
        Game.until(() -> ShadowLog.getLogsForTag("InstallReferrer").toString().contains("referrer utm_source=test"));
        new MyInstallReceiver().onReceive(RuntimeEnvironment.getApplication(), null);
        assertFalse(ShadowLog.getLogsForTag("InstallReferrer").toString().contains("referrer null"));
    }
}
