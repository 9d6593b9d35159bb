/*
 * Carries a URL from the web view client to the game thread and passes it to the Lua-side handler
 * there.
 */
package com.minelor.engine.webview;

import com.minelor.engine.utils.common.CommonUtils;

class UrlLoadTask implements Runnable {

    final CustomWebViewClient owner;
    final String url;

    UrlLoadTask(CustomWebViewClient webViewClient, String url) {
        this.owner = webViewClient;
        this.url = url;
    }

    public void run() {
        CommonUtils.callLuaHandleWebViewURL(url);
    }

}
