/*
 * Handles analytics messages on the handler's looper thread. Message 5000 uploads the cached data
 * of reporter and then tracker, message 5001 folds elapsed time into the saved session duration,
 * and other codes are ignored.
 */
package com.drateno.analytics.report;

import android.os.Handler;
import android.os.Message;

final class AnalyticsHandler extends Handler {


    AnalyticsHandler(AnalyticsManager manager) {

    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 5000:
                AnalyticsManager.reporter.uploadCache(AnalyticsManager.reporter);
                AnalyticsManager.tracker.uploadCache(AnalyticsManager.tracker);
                break;
            case 5001:
                AnalyticsManager.accumulateDuration();
                break;
            default:
                break;
        }
    }
}
