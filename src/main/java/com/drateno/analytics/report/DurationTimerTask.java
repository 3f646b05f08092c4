package com.drateno.analytics.report;

import android.os.Message;

import java.util.TimerTask;

final class DurationTimerTask extends TimerTask {
    private AnalyticsManager manager;

    DurationTimerTask(AnalyticsManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Runs on the Timer thread; message 5001 adds the elapsed session time on the handler's looper.
        Message msg = new Message();
        msg.what = 5001;
        // sendMessage only queues the message. The time is added when the handler's looper reaches
        // it.
        manager.handler.sendMessage(msg);
    }
}
