/*
 * Holds one in-memory CookieManager that accepts every cookie: storeCookies records what a
 * response set, and applyCookies adds the matching headers to a request before it is sent.
 */
package com.minelor.engine.utils.network;

import com.minelor.engine.device.Logger;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the cookies that responses set and sends them with later requests to the same URLs.
 */
class CookieSyncer {
    private final CookieManager store = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    void storeCookies(HttpURLConnection connection) {
        try {
            // Failures, such as a URL that is not a valid URI, are only logged, so cookie trouble
            // never stops the request.
            store.put(connection.getURL().toURI(), connection.getHeaderFields());
        } catch (Exception e) {
            Logger.logException("ExtHttpConnection", e);
        }
    }

    void applyCookies(HttpURLConnection connection) {
        try {
            Map<String, List<String>> headers = store.get(connection.getURL().toURI(), new HashMap<String, List<String>>());
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                if (!header.getValue().isEmpty()) {
                    // Several values for one header are joined, so cookies a=1 and b=2 go out as
                    // "a=1; b=2"; empty lists are skipped.
                    connection.setRequestProperty(header.getKey(), String.join("; ", header.getValue()));
                }
            }
        } catch (Exception e) {
            Logger.logException("ExtHttpConnection", e);
        }
    }
}
