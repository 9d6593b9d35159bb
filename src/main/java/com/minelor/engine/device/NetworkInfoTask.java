/*
 * Looks up the Wi-Fi address through the activity's WifiManager and stores it as dotted text in
 * the owner's userId; any failure is only logged and leaves userId as it was.
 */
package com.minelor.engine.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.minelor.engine.GameActivity;

import java.util.Locale;

/**
 * Sets the owner's userId to the address of the Wi-Fi connection; it stays "" when there is none.
 */
class NetworkInfoTask implements Runnable {
    final DeviceInfo owner;

    NetworkInfoTask(DeviceInfo owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            WifiManager wifiManager = (WifiManager) GameActivity.instance.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // The address comes as an int with its first byte lowest.
            int ip = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
            if (ip != 0) {
                this.owner.userId = String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
            }
        } catch (Exception e) {
            Logger.logException("DeviceInfo", e);
        }
    }
}
