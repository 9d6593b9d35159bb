/*
 * Runnable that carries one error report and, when run, posts it through Bugly's inner API. Any
 * exception from that call is printed and dropped, so the thread running the task carries on.
 */
package com.minelor.project.the3rd.sdk;

import com.tencent.bugly.crashreport.inner.InnerApi;

final class CrashReportTask implements Runnable {
    final String tag;
    final String message;
    final String stackTrace;

    CrashReportTask( String tag, String message, String stackTrace ) {
        this.tag = tag;
        this.message = message;
        this.stackTrace = stackTrace;
    }

    @Override
    public void run() {
        try {
            InnerApi.postCocos2dxCrashAsync(6, tag, message, stackTrace);
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }
}
