/*
 * Runnable that passes one event name and its parameter map to reporter first and then to tracker,
 * on whatever thread runs it; trackEvent gives each one a new thread.
 */
package com.drateno.analytics.report;

import java.util.HashMap;

final class EventSendTask implements Runnable {
    private String eventName;
    private HashMap eventParams;

    EventSendTask(AnalyticsManager manager, String eventName, HashMap eventParams) {
        this.eventName = eventName;
        this.eventParams = eventParams;
    }

    @Override
    public final void run() {
        AnalyticsManager.reporter.trackEvent(eventName, eventParams);
        AnalyticsManager.tracker.trackEvent(eventName, eventParams);
    }
}
