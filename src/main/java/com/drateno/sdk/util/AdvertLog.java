/*
 * Static logger that writes every message under one tag through android.util.Log. Debug and info
 * output stay off until their setters enable them, while verbose, warn and error always print. The
 * switches are static, so a single call changes logging for the whole process.
 */
package com.drateno.sdk.util;

import android.util.Log;

public final class AdvertLog {
    private static boolean infoEnabled = false;
    private static boolean debugEnabled = false;

    public static void setInfoEnabled(boolean enabled) {
        infoEnabled = enabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * A level other than the five handled here prints nothing. Every public method passes a null
     * exception.
     */
    private static void log(String tag, int level, String message, Exception e) {
        switch (level) {
            case Log.DEBUG:
                if (debugEnabled)
                    Log.d(tag, message, e);
                break;
            case Log.WARN:
                Log.w(tag, message, e);
                break;
            case Log.VERBOSE:
                Log.v(tag, message, e);
                break;
            case Log.INFO:
                if (infoEnabled)
                    Log.i(tag, message, e);
                break;
            case Log.ERROR:
                Log.e(tag, message, e);
                break;
        }
    }

    public static final void verbose(String message) {
        log("acme-games-sdk", Log.VERBOSE, message, null);
    }

    public static final void debug(String message) {
        log("acme-games-sdk", Log.DEBUG, message, null);
    }

    public static final void info(String message) {
        log("acme-games-sdk", Log.INFO, message, null);
    }

    public static final void warn(String message) {
        log("acme-games-sdk", Log.WARN, message, null);
    }

    public static final void error(String message) {
        log("acme-games-sdk", Log.ERROR, message, null);
    }

}
