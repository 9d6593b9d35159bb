/*
 * Runs AdvertisingIdClient on its own thread, as that client requires, and writes the id into the
 * owning DeviceInfo; on any failure the stack trace is printed and the field keeps its previous
 * value, "" at first.
 */
package com.minelor.engine.device;

import com.minelor.engine.GameActivity;

class AdvertisingIdTask implements Runnable {
    final DeviceInfo owner;

    AdvertisingIdTask(DeviceInfo owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingInfo(GameActivity.instance);
            this.owner.advertisingId = adInfo.getAdvertisingId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
