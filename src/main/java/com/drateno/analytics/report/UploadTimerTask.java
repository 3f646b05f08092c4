/*
 * Timer task that, on each run on the timer's thread, posts message 5000 to the manager's handler,
 * so both caches upload on the handler's thread.
 */
package com.drateno.analytics.report;

import android.os.Message;

import com.drateno.sdk.util.AdvertLog;

import java.util.TimerTask;

final class UploadTimerTask extends TimerTask {
    private AnalyticsManager manager;

    UploadTimerTask(AnalyticsManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        Message msg = new Message();
        msg.what = 5000;
        manager.handler.sendMessage(msg);
       AdvertLog.debug("AcmeAnalyticsManage 发送数据");
    }
}
