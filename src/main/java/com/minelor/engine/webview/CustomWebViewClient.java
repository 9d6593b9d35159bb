package com.minelor.engine.webview;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minelor.engine.device.Logger;
import com.minelor.engine.utils.common.CommonUtils;

/**
 * Routes resource loads the WebView cannot serve to the game and logs load errors. SSL errors
 * always cancel the load.
 */
final class CustomWebViewClient extends WebViewClient {

    public void onLoadResource(WebView webView, String url) {

        // Non-web resources are handed over to the game instead of being loaded
        if (url.startsWith("http") || url.startsWith("mail")) {
            super.onLoadResource(webView, url);
        } else {
            // The Lua handler is called on the game thread, not on the WebView's thread.
            CommonUtils.postToGameThread(new UrlLoadTask(this, url));
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Only logs, so the game is not told that the load failed.
        Logger.logError("WebViewUtils", String.format("WebView onReceivedError, errorCode: %d, description: %s, failingUrl: %s", errorCode, description, failingUrl));
    }

    /**
     * When there is an SSL error, cancel the load rather than proceed.
     */
    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        sslErrorHandler.cancel();
    }
}
