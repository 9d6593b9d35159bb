/*
 * Connects the game's Lua side with Google sign-in, Facebook login, billing and rewarded ads. The
 * static methods forward to the one instance, and outcomes go back to Lua through
 * LuaJavaBridge.callLuaFunction as on_login, on_logout, on_load_reward_ad and on_show_reward_ad.
 * Sign-in screens and Facebook dialogs report back through onActivityResult, which the activity
 * forwards by way of The3rdHandler. Every UI step, and each Google client and ad, uses
 * GameActivity.instance, so CustomGameActivity must have set it first.
 */
package com.minelor.project.the3rd.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.luajavabridge.LuaJavaBridge;
import com.minelor.project.the3rd.sdk.billing.google.BillingBridge;
import com.minelor.project.the3rd.sdk.billing.google.BillingManager;

import java.util.Arrays;
import java.util.HashMap;

public class GoogleSDK  implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static GoogleSDK INSTANCE = new GoogleSDK();
    /**
     * Package-visible so LoginTask can read it. getSignInClient builds it on first use, and
     * request code 10911 replaces it with a client pinned to one account.
     */
    GoogleSignInClient signInClient;
    /**
     * Replaced on each Facebook login or re-login. It is null until the first one, so
     * onActivityResult skips it before then.
     */
    private CallbackManager facebookCallbackManager;
    /**
     * Every billing call goes through this bridge, and onActivityResult passes it every result.
     */
    private BillingBridge paySdk = new BillingManager();
    /**
     * Makes doInitPay set billing up at most once until initSdk clears the flag.
     */
    private boolean isInitPay;

    private GoogleSDK(){

    }

    //google init
    @Override
    public void onConnectionSuspended(int cause) {
    }

    //google login
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("GooglePay", "---------------------  ------------------");
        Log.i("GooglePay", "---------------------  ------------------");
        Log.i("GooglePay", "GoogleSDK onActivityResult requestCode = "+requestCode);
        // LoginTask starts the sign-in intent with 10111, so this branch receives the Google
        // sign-in result.
        if (requestCode == 10111) {
            handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
        }
        // On this request code, the chosen account name is pinned into new sign-in options and
        // Google login starts again. If data is null, getStringExtra throws, and the catch tells
        // Lua that the login failed.
        if(requestCode == 10911){
            try {
                Log.i("GooglePay", "GoogleSDK onActivityResult onPickAccount");
                String accountName = data.getStringExtra("authAccount");
                GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
                gsoBuilder.requestId();
                gsoBuilder.requestProfile();
                gsoBuilder.requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com");
                gsoBuilder.setAccountName(accountName);
                GoogleSignInOptions gso = gsoBuilder.build();
                signInClient = GoogleSignIn.getClient(GameActivity.instance, gso);
                startLogin(LOGIN_IN_GOOGLE);
            } catch (Exception e) {
                Log.i("GooglePay", "onPickAccount try to get id and token failed");
                Log.e("GooglePay", e.getMessage());
                LuaJavaBridge.callLuaFunction("on_login", "fail", "", null);
            }
        }
        // Billing and Facebook get every result, whatever its request code, including the two
        // sign-in codes above.
        paySdk.onActivityResult(requestCode, resultCode, data);
        if (facebookCallbackManager != null) {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    //google init
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i("GooglePay", "---------------------  ------------------");
        Log.i("GooglePay", "---------------------  ------------------");
        Log.e("GooglePay", "GoogleSDK onConnectionFailed!");
    }

    //google login
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        // getResult throws ApiException when sign-in failed. Lua then gets "fail" and the user
        // sees a toast with the status code.
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            onSignedIn(account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w("GooglePay", "signInResult: failed code = " + e.getStatusCode());
            LuaJavaBridge.callLuaFunction("on_login", "fail", "", null);
            CommonUtils.showToast("Login in failed, code: " + e.getStatusCode() + ", msg: " + e.getMessage());
        }
    }
    //google login
    private void onSignedIn(GoogleSignInAccount account) {
        // Lua receives {id, idToken, displayName}. The sign-in options built here request an id
        // token along with the id and profile.
        String playerId = account.getId();
        String token = account.getIdToken();
        String name = account.getDisplayName();
        Log.i("GooglePay", "GoogleSDK account = " + account.toString());
        Log.i("GooglePay", "GoogleSDK uid = " + playerId);
        Log.i("GooglePay", "GoogleSDK token = " + token);
        Log.i("GooglePay", "GoogleSDK name = " + name);
        LuaJavaBridge.callLuaFunction("on_login", "success", "", new String[]{playerId, token, name});
    }

    public static GoogleSDK getInstance()
    {
        return INSTANCE;
    }

    /**
     * Builds the client on first use with GameActivity.instance. Later calls return the cached
     * client, including one pinned to an account in onActivityResult.
     */
    private GoogleSignInClient getSignInClient(){
        if(signInClient == null){
            GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
            gsoBuilder.requestId();
            gsoBuilder.requestProfile();
            gsoBuilder.requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com");
            GoogleSignInOptions gso = gsoBuilder.build();
            signInClient = GoogleSignIn.getClient(GameActivity.instance, gso);
        }
        return signInClient;
    }

    //3rd user login
    public static void login(int loginWay){ getInstance().startLogin(loginWay); }
    //3rd user login for re-login facebook
    public static void reLoginFacebook(){ getInstance().doReLoginFacebook(); }
    //3rd user login for re-login google
    public static void reLoginGoogle(){ getInstance().doReLoginGoogle(); }
    //3rd user login for sign out google
    public static void signOutGoogle(){ getInstance().doSignOutGoogle(); }

    //3rd pay init
    public static void initPay(String iapProducts, String extraIds){
        // Only the first call has effect until initSdk runs again; see doInitPay.
        Log.i("GooglePay", "initPay");
        getInstance().doInitPay(iapProducts, extraIds);
    }

    //3rd pay
    public static void pay(String itemInfo, String pid){
        // itemInfo and pid reach billing unchanged; billing reports the outcome, not this method.
        getInstance().doPay(itemInfo, pid);
    }

    public static void consume(String token){
        Log.i("GooglePay", "consume");
        getInstance().consumeItem(token);
    }

    /**
     * Product ids from doInitPay, split on char 1.
     */
    private String[] payIds;
    private String[] payExtraIds;
    /**
     * Id of the ad load that is in progress. While it is non-null, createAndLoadRewardedAd refuses
     * new loads. setRewardAdId lets other classes in the package change it.
     */
    private static String rewardAdId;
    /**
     * Non-null while an ad is on screen, and it blocks showRewardAd. RewardAdCallback clears it
     * when the ad closes or fails to show.
     */
    static String showingRewardAdId;
    /**
     * Ads by id. An entry is added for each accepted load request and removed by RewardAdCallback
     * when that ad closes. ShowRewardAdTask looks ads up here.
     */
    static HashMap<String, RewardedAd> rewardedAds =new HashMap<>();
    public static void createAndLoadRewardedAd(String adId) {
        // Only one load at a time. A request made while rewardAdId is set gets an immediate
        // "error" that carries its own id.
        if (rewardAdId != null) {
            LuaJavaBridge.callLuaFunction("on_load_reward_ad", "error", adId, null);
            return;
        }

        // Set before the asynchronous load starts, so a repeat call made before the load finishes
        // is refused.
        rewardAdId = adId;
        RewardedAd rewardedAd = new RewardedAd(GameActivity.instance, adId);
        rewardedAds.put(adId, rewardedAd);
        RewardAdLoadCallback adLoadCallback = new RewardAdLoadCallback();
        // AdLoadTask starts the load on the UI thread, and the result is delivered to the
        // RewardAdLoadCallback.
        GameActivity.instance.runOnUiThread(new AdLoadTask(rewardedAd, adLoadCallback));
    }
    static String getRewardAdId() { return rewardAdId; }
    static String setRewardAdId(String adId) { return (rewardAdId = adId); }
    public static void showRewardAd(String adId) {
        // Only one ad can be on screen. ShowRewardAdTask itself replies "error" if the ad is
        // missing or not yet loaded.
        if (GoogleSDK.showingRewardAdId != null) {
            LuaJavaBridge.callLuaFunction("on_show_reward_ad", "error", adId, null);
            return;
        }
        GameActivity.instance.runOnUiThread(new ShowRewardAdTask(adId));
    }

    private void initAds() {
        // Uses GameActivity.instance as the context, so initSdk must run after the activity has
        // set that field.
        MobileAds.initialize(GameActivity.instance, new AdInitListener(this));
    }

    public void doInitPay( String iapProducts, String extraIds){
        Log.i("GooglePay", String.format("doInitPay isInitPay:%b, ids:%s", isInitPay, iapProducts));
        // Later calls are ignored until initSdk resets the flag, so a changed product list passed
        // again does not reach billing.
        if(!isInitPay) {
            // Splits on char 1: "gem_1", char 1, "gem_2" gives {"gem_1", "gem_2"}. An empty string
            // gives one empty element, and null throws before billing starts.
            payIds =  iapProducts.split(String.valueOf((char) 1));
            payExtraIds =  extraIds.split(String.valueOf((char) 1));
            paySdk.init(iapProducts, extraIds);
            isInitPay = true;
        }
    }

    private void doPay(String itemInfo, String pid){
        paySdk.pay(itemInfo, pid);
    }

    int connectState;
    /**
     * Package-visible so GoogleLoginListener can restart Google login.
     */
    static final int LOGIN_IN_GOOGLE = 1;
    private static final int LOGIN_IN_ANONYMOUS = 2;
    private static final int LOGIN_IN_FACEBOOK = 3;
    protected void startLogin(int loginWay){
        Log.i("GooglePay", String.format("GoogleSDK onStart loginWay: %d", loginWay));
        // The client is built here on the caller's thread, so LoginTask finds signInClient set
        // when it runs on the UI thread.
        if(LOGIN_IN_GOOGLE == loginWay) {
            getSignInClient();
            GameActivity.instance.runOnUiThread(new LoginTask(this));
        } else if (LOGIN_IN_ANONYMOUS == loginWay) {
            Log.i("GooglePay", "onStart go LOGIN_IN_ANONYMOUS");
            LuaJavaBridge.callLuaFunction("on_login", "success", "", null);
        } else if (LOGIN_IN_FACEBOOK == loginWay) {
            Log.i("GooglePay", "onStart go LOGIN_IN_FACEBOOK");
            // A fresh callback manager for each attempt. onActivityResult feeds it the dialog
            // result, and the manager passes that on to FacebookLoginCallback.
            facebookCallbackManager = CallbackManager.Factory.create();
            LoginManager loginManager = LoginManager.getInstance();
            // These two setters write back the current values, so behavior and audience stay as
            // they were.
            loginManager.setLoginBehavior(loginManager.getLoginBehavior());
            loginManager.setDefaultAudience(loginManager.getDefaultAudience());
            loginManager.logInWithReadPermissions(GameActivity.instance, Arrays.asList("public_profile"));
            // The result arrives later through onActivityResult, so registering the callback after
            // the dialog starts still catches it.
            LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookLoginCallback(this));
        }
    }

    public void consumeItem(String token){
        paySdk.consume(token);
    }

    public void doReLoginFacebook(){
        // Logged in means a current token that has not expired. Only in that case is the old
        // session logged out first.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        Log.i("GooglePay", String.format("doReLoginFacebook isLoggedIn = %b", isLoggedIn));
        if(isLoggedIn) {
            signOutFacebook();
        }
        facebookCallbackManager = CallbackManager.Factory.create();
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.setLoginBehavior(loginManager.getLoginBehavior());
        // This replaces the value written on the line above, so re-login always uses the web
        // dialog.
        loginManager.setLoginBehavior(LoginBehavior.WEB_ONLY);
        loginManager.logInWithReadPermissions(GameActivity.instance, Arrays.asList("public_profile"));
        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookReLoginCallback(this));
    }

    public void doReLoginGoogle(){
        Log.i("GooglePay", "reLoginGoogle");
        // Makes sure signInClient exists before signOut is called on it.
        getSignInClient();
        // The listener starts Google login again once the task returned by signOut() completes.
        signInClient.signOut().addOnCompleteListener(GameActivity.instance, new GoogleLoginListener(this));
    }

    /**
     * Builds signInClient first when no Google login has. Lua gets "suc" right away, without
     * waiting on signOut().
     */
    public void doSignOutGoogle(){
        getSignInClient().signOut();
        LuaJavaBridge.callLuaFunction("on_logout", "suc", "", null);
        Log.i("GooglePay", "signOutGoogle");
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.i("GooglePay", "---------------------  ------------------");
        Log.i("GooglePay", "---------------------  ------------------");
        Log.i("GooglePay", "GoogleSDK onConnected!");
        // onConnected resets connectState to 0.
        connectState = 0;
    }

    /**
     * Called from The3rdHandler.onCreate each time the activity is created. Clearing isInitPay
     * lets the next doInitPay set up billing again.
     */
    public void initSdk(){
        isInitPay = false;

        initAds();
    }

    public void signOutFacebook(){
        Log.i("GooglePay", "signOutFacebook");
        // Clears the current Facebook session, so AccessToken.getCurrentAccessToken returns null
        // afterwards.
        LoginManager.getInstance().logOut();
    }






}
