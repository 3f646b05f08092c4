package com.drateno.analytics.api;

import android.app.Activity;

import com.drateno.analytics.report.AnalyticsManager;
import com.drateno.sdk.util.AdvertLog;

import java.util.HashMap;

/**
 * Analytics life cycle mapping
 * AdvertStatistics.onResume(this);
 * AdvertStatistics.onPause(this);
 */
public final class AdvertStatistics {

    /**
     * Fetched once when this class loads, and every call goes to that one manager.
     */
    private static AnalyticsManager manager = AnalyticsManager.getInstance();
    /**
     * Analytics initialization
     */
    public static void initSDK(Activity context, String appKey) {
        // Must run before the first onResume so session ids get the device prefix and the first
        // resume opens a new session.
        AdvertLog.info("call AcmeAnalytics life cycle initSDK ..." + appKey);
        manager.init(context, appKey);
    }

    /**
     * Life cycle to come to the foreground
     */
    public static void onResume(Activity ctx) {
        AdvertLog.debug("call AcmeAnalytics life cycle onResume ...");
        // Pair this with onPause from the same activity, because each resume starts the upload and
        // duration timers.
        manager.onResume(ctx);
    }

    /**
     * Life cycle to go to the background
     */
    public static void onPause(Activity ctx) {
        AdvertLog.debug("call AcmeAnalytics life cycle onPause ...");
        manager.onPause(ctx);
    }

    public static void flush() {
        manager.flush();
    }

    /**
     *
     * @param type event name
     * @param location advert code
     * @param result event result
     */
    public static void onEvent(String type, String location, String result) {
        AdvertLog.debug("call AcmeAnalytics life cycle onEvent ...  " + type + "  " + location + "  " + result);
        // The event body always holds exactly the keys AdvertCode and Result. Null arguments are
        // stored as null values.
        HashMap<String, Object> eventbody = new HashMap<String, Object>();
        eventbody.put("AdvertCode", location);
        eventbody.put("Result", result);
        manager.trackEvent(type, eventbody);
    }

}
