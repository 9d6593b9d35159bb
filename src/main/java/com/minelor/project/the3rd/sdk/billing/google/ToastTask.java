/*
 * Runs after the details query started by setup and shows a toast only when that query left a
 * non-empty lastError.
 */
package com.minelor.project.the3rd.sdk.billing.google;

import com.minelor.engine.utils.common.CommonUtils;

class ToastTask implements Runnable
{
    final SetupListener listener;

    ToastTask(SetupListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        if (listener.manager.lastError.compareTo("") != 0)
            CommonUtils.showToast(listener.manager.lastError);
    }
}
