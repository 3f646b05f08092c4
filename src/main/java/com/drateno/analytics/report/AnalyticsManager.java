/*
 * Tracks app sessions for two analytics backends, reporter and tracker, and schedules uploads of
 * their cached data. init sets up the disk cache and the backends; when the online switch reads
 * "off" it instead makes onResume, onPause, flush and trackEvent return at once. onResume loads
 * the session id, last save time and duration from the cache, starts a new session when forced or
 * after more than 30 minutes away, and starts an upload timer and a duration timer. onPause saves
 * the elapsed time and stops both timers. Session state sits in static fields shared with the
 * handler and timer tasks, and accumulateDuration needs dataCache set first by init, onResume or
 * onPause.
 */
package com.drateno.analytics.report;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.drateno.advert.util.AdvertStorage;
import com.drateno.onlineconfig.OnlineConfig;
import com.drateno.sdk.util.AdvertLog;
import com.drateno.sdk.util.DiskCache;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

/*
 * 用户行为分析控制类：管理Session，并定时上传数据
 */

public final class AnalyticsManager {
    /**
     * Shared disk cache that keeps the "sessionid", "terminaltime" and "duration" keys between
     * runs.
     */
    private static DiskCache dataCache;

    /**
     * Set to false only by init when the switch is off; no shown code sets it back.
     */
    private boolean enabled = true;
    private boolean forceNewSession = false;    //强制启动新Session
    /**
     * SessionStartTask reads this when it runs, so it sees the id that onResume set here.
     */
    public static String sessionId = "";
    /**
     * Start, in epoch milliseconds, of the interval not yet added to sessionDuration; each
     * accumulateDuration moves it forward.
     */
    private static long nowTime = 0;
    /**
     * Time of the last duration save; the next onResume compares it with the current time to
     * detect a 30 minute gap.
     */
    private static long terminalTime = 0;
    private static long sessionDuration = 0;
    /**
     * When true, the next accumulateDuration replaces sessionDuration instead of adding to it.
     */
    private static boolean newSession = false;
    private static TimerTask uploadTask;
    private static Timer uploadTimer;
    private static TimerTask durationTask;
    private static Timer durationTimer;
    /**
     * Device id that prefixes every new session id.
     */
    private String sessionPrefix = "";
    /**
     * Created with this instance; the timer tasks post to it, so uploads run on its thread.
     */
    final Handler handler = new AnalyticsHandler(this);

    static YodoAnalytics reporter = YodoAnalytics.getInstance();
    static GaAnalytics tracker = GaAnalytics.getInstance();

    private static AnalyticsManager instance;

    /**
     * Creates the single instance on the first call; later calls return the same one.
     */
    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public final void init(Activity activity, String appKey) {
        // Makes the next onResume start a new session even when it comes within 30 minutes of the
        // last one.
        forceNewSession = true;
        if (dataCache == null) {
            dataCache = DiskCache.getInstance(activity);
            sessionPrefix = AdvertStorage.getDeviceId(activity);
        }
        long size = AdvertStorage.getFolderSize(
                new File(activity.getCacheDir(), "Yodo1Cache"));
        // When the size reported for the cache folder exceeds 10, the whole cache is emptied,
        // session keys included.
        if (size > 10) {
            if (dataCache != null) {
                dataCache.clear();
            }
        }
        // Only the exact value "off" disables analytics, and a missing setting defaults to "on".
        // The cache check above still runs first.
        if (OnlineConfig.getInstance().getString("Yodo1AnalyticSwitch", "on").equals("off")) {
            enabled = false;
            AdvertLog.debug("Acme数据统计关闭");
            return;
        }

        reporter.init(activity, appKey);
        tracker.init(activity);
    }

    public final void onResume(Activity activity) {
        if (!enabled) {
            AdvertLog.debug("AcmeAnalytic关闭");
            return;
        }
        reporter.initCache(activity);
        tracker.initCache(activity);
        if (dataCache == null) {
            dataCache = DiskCache.getInstance(activity);
        }
        //Acquire current time
        nowTime = DiskCache.LruStore.now();
        //Acquire sessionid
        sessionId = dataCache.getString("sessionid");
        //Acquire terminal time
        terminalTime = DiskCache.LruStore.parseLong(dataCache.getString("terminaltime"));
        // Acquisition duration
        sessionDuration = DiskCache.LruStore
                .parseLong(dataCache.getString("duration"));
        // Kept before the id is replaced, so the launch report can name the session that ended.
        final String prevSessionId = sessionId;
        // Only logged; the branch below repeats the same test.
        boolean shouldWriteReport = !TextUtils.isEmpty(sessionId)
                && nowTime - terminalTime > 1800000L;
        AdvertLog.debug("launchdata   onResume: " + shouldWriteReport);

        // Example: a last save at 1,000,000 ms and a current time of 2,900,000 ms give a gap of
        // 1,900,000, above 1,800,000 (30 minutes), so a new id is made. A gap of 600,000 keeps the
        // stored id unless the session is forced.
        if (forceNewSession || TextUtils.isEmpty(sessionId)
                || (!TextUtils.isEmpty(sessionId) && nowTime - terminalTime > 1800000L)) { //更换sessionid
            // The new id is the device-id prefix followed by the current time in milliseconds.
            sessionId = sessionPrefix + DiskCache.LruStore.now();
            dataCache.putString("sessionid", sessionId);
            // The ended session's duration is read before the reset and handed to the launch
            // report.
            final String duration = dataCache.getString("duration");
            dataCache.putString("duration", "0");
            sessionDuration = 0;
            newSession = true;
            AdvertLog.debug("launchdata   duration onResume: " + duration);
            AdvertLog.debug("launchdata  sessionid onResume: " + sessionId);
            // new Handler() binds to the calling thread's looper, so onResume must run on a thread
            // that has one, such as the main thread; the report goes out one second later.
            new Handler().postDelayed(new SessionStartTask(this, activity, prevSessionId, duration), 1000);
        }

        uploadTask = new UploadTimerTask(this);
        uploadTimer = new Timer();
        uploadTimer.schedule(uploadTask, 5000, 300000);//定时发送数据，5s后每隔300s发送一次
        AdvertLog.debug("AcmeAnalyticsManage 开启定时上传");

        durationTask = new DurationTimerTask(this);
        durationTimer = new Timer();
        durationTimer.schedule(durationTask, 0, 5000);//定时存储数据，每5s保存一次
    }

    public final void onPause(Activity activity) {
        if (!enabled) {
            return;
        }
        if (dataCache == null) {
            dataCache = DiskCache.getInstance(activity);
        }
        // Later resumes keep the stored session until the 30 minute gap has passed.
        forceNewSession = false;
        // Saves the time since the last save before the timers stop, so the time up to the pause
        // counts toward the session.
        accumulateDuration();
        if (uploadTimer != null) {
            uploadTimer.cancel();
            uploadTimer = null;
        }
        if (uploadTask != null) {
            uploadTask.cancel();
            uploadTask = null;
        }
        if (durationTimer != null) {
            durationTimer.cancel();
            durationTimer = null;
        }
        if (durationTask != null) {
            durationTask.cancel();
            durationTask = null;
        }
    }

    public final void flush() {
        if (!enabled) {
            return;
        }
        tracker.incrementSession();
    }

    public final void trackEvent(String eventName, HashMap<String, Object> eventbody) {
        if (!enabled) {
            return;
        }
        // Each event gets its own thread, so the caller never waits on either backend.
        Thread thread = new Thread(new EventSendTask(this, eventName, eventbody));
        thread.start();
    }


    /**
     * Session时长叠加
     */
    public static void accumulateDuration() {
        // Example: nowTime 10,000 and a current time of 15,000 give current 5,000; in a new
        // session sessionDuration becomes 5,000, and a call at 20,000 adds 5,000 for a total of
        // 10,000. Moving nowTime forward keeps any interval from being counted twice.
        terminalTime = DiskCache.LruStore.now();
        long current = terminalTime
                - nowTime;
        nowTime = terminalTime;
        if (newSession) {
            sessionDuration = current;
            newSession = false;

        } else {
            sessionDuration += current;
        }
        // Both values are stored as decimal strings, which onResume reads back through parseLong.
        dataCache.putString("duration",
                String.valueOf(sessionDuration));
        dataCache.putString("terminaltime",
                String.valueOf(terminalTime));
    }

    /**
     * After an upload's success, removes the events it sent (a JSON array, the queue as it was)
     * from the queue under key and keeps those that were cached after it began.
     */
    static void removeUploaded(DiskCache cache, String key, String uploaded) throws JSONException {
        String queued = cache.getString(key);
        JSONArray rest = new JSONArray();
        JSONArray all = new JSONArray(TextUtils.isEmpty(queued) ? "[]" : queued);
        // Removal is by position: the first N queued entries are dropped, where N is the length of
        // uploaded. Example: five queued and three uploaded keeps entries 3 and 4. An empty or
        // missing queue leaves nothing, so the key is removed.
        for (int i = new JSONArray(uploaded).length(); i < all.length(); i++) {
            rest.put(all.get(i));
        }
        if (rest.length() == 0) {
            cache.remove(key);
        } else {
            cache.putString(key, rest.toString());
        }
    }
}
