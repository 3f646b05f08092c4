/*
 * Sends one launch report to the reporter backend with the new session id, the previous id and
 * that session's stored duration. sessionId is read when the task runs, one second after onResume
 * posts it, not when the task is built.
 */
package com.drateno.analytics.report;

import android.app.Activity;

/**
 * 开启新session
 */
final class SessionStartTask implements Runnable {
    private Activity activity;
    private String previousSessionId;
    private String duration;

    SessionStartTask(AnalyticsManager manager, Activity activity, String previousSessionId, String duration) {
        this.activity = activity;
        this.previousSessionId = previousSessionId;
        this.duration = duration;
    }

    @Override
    public final void run() {
        AnalyticsManager.reporter.reportLaunch(activity, AnalyticsManager.sessionId, previousSessionId, duration);
    }
}
