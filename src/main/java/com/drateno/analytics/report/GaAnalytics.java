/*
 * Collects design events for a REST analytics service and buffers them as a JSON array string in a
 * shared DiskCache, then posts that buffer to an events endpoint. init reads the on/off switch and
 * keys from OnlineConfig, builds the init and events URLs, and schedules GaInitTask one second
 * later. On success, that task's callback caches a launch event and calls uploadCache. trackEvent
 * and cacheEvent append to the buffer, and uploadCache sends it at most once per interval.
 * onResponse handles the answers to both the init and the upload requests, and removes the sent
 * buffer from the cache when an upload is accepted.
 */
package com.drateno.analytics.report;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.drateno.advert.util.AdvertStorage;
import com.drateno.sdk.util.AdvertLog;
import com.drateno.sdk.util.DiskCache;
import com.drateno.net.HttpMethod;
import com.drateno.net.rest.HttpRequest;
import com.drateno.onlineconfig.OnlineConfig;
import com.drateno.http.manager.HttpClient;
import com.drateno.http.manager.HttpResult;
import com.drateno.http.manager.ResponseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GaAnalytics implements ResponseListener {

    /**
     * Session counter shared by every event. init loads it from the "session_num" cache entry.
     * incrementSession stores the value plus one but leaves this in-memory field unchanged until a
     * later init reads it back.
     */
    static int sessionNum = 1;
    String initUrl = "";
    String gameKey = "";
    String secretKey = "";
    private String eventsUrl = "";
    String initBody = "";
    /**
     * Becomes true only when ga_onoff is exactly "on". trackEvent, uploadCache, incrementSession,
     * cacheEvent and GaInitTask all return early while it is false.
     */
    boolean enabled = false;
    // 事件数据缓存标识key
    private static String cacheKey = "Yodo1GACache";
    // 本地缓存
    private static DiskCache cache;
    // 正在上报的缓存数据
    private static String uploadedCache;
    /**
     * Set only in onResponse after an accepted upload, so a failed upload does not start a new
     * wait and the next uploadCache may try again at once.
     */
    private static long lastReportTime;
    // 用户标识
    String userId = "";
    private static GaAnalytics instance;
    private Activity activity;

    public static GaAnalytics getInstance() {
        if (instance == null) {
            instance = new GaAnalytics();
        }
        return instance;
    }

    private GaAnalytics() {

    }

    /**
     * 初始化
     */
    public void init(final Activity activity) {
        this.activity = activity;

        // An empty switch value stops init before any key, cache or URL is set, so later calls
        // find empty keys and return. Any value other than "on" lets init continue but leaves
        // enabled false.
        String onOrOff = OnlineConfig.getInstance().getString("ga_onoff", "");
        if (TextUtils.isEmpty(onOrOff)) {
            AdvertLog.debug("ga_OnOff未设置，GA默认关闭");
            return;
        }
        if (onOrOff.equals("on")) {
            enabled = true;
        }
        gameKey = OnlineConfig.getInstance().getString("Platform_GA_GameKey", "");
        secretKey = OnlineConfig.getInstance().getString("Platform_GA_SecretKey","");

        if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(secretKey)) {
            AdvertLog.debug("GA统计在线参数获取失败！");
            return;
        }

        // The device id is read only on the call that first creates the shared cache.
        if (cache == null) {
            // 初始化缓存数据
            cache = DiskCache.getInstance(activity);
            // 获取玩家id
            userId = AdvertStorage.getDeviceId(activity);
        }

        // 缓存目录过大时清空缓存
        File cacheFile = new File(activity.getCacheDir(), "Yodo1Cache");
        long size = AdvertStorage.getFolderSize(cacheFile);
        if (size > 10) {
            if (cache != null) {
                cache.clear();
            }
        }

        // Restores the counter saved by incrementSession. parseInt throws NumberFormatException if
        // the stored text is not an integer.
        if (cache.getString("session_num") != null) {
            sessionNum = Integer.parseInt(cache.getString("session_num"));
        }

        // ***ga初始化接口*** //
        String scheme = "https";
        String host = "api.analytics.example";
        String path = "v2";
        String baseUrl = scheme + "://" + host + "/" + path;
        // GaInitTask signs and posts this exact body.
        initBody = "{\"platform\": \"android\", \"sdk_version\": \"rest api v2\", \"os_version\": \"android " + Build.VERSION.SDK_INT + "\"}";
        initUrl = baseUrl + "/" + gameKey + "/init";

        eventsUrl = baseUrl + "/" + gameKey + "/events";

        // new Handler() binds to the calling thread's Looper, so init must run on a thread that
        // has one, such as the main thread. The task then runs on that thread after 1000 ms.
        Handler handle = new Handler();
        handle.postDelayed(new GaInitTask(this, activity), 1000); // 延时1秒
    }

    /**
     * 初始化本地缓存
     */
    public void initCache(Activity activity) {
        // Sets up the cache and user id without reading config or enabling reporting.
        if (cache == null) {
            // 初始化缓存数据
            cache = DiskCache.getInstance(activity);
            // 获取玩家id
            userId = AdvertStorage.getDeviceId(activity);
        }
    }

    /**
     * 保存 session num + 1
     */
    public void incrementSession() {
        if (!enabled) {
            return;
        }

        if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(secretKey)) {
            AdvertLog.debug("GA统计在线参数获取失败！");
            return;
        }
        // Saves the number for the next launch. Example: sessionNum 4 writes "5", which a later
        // init parses back into sessionNum.
        cache.putString("session_num", String.valueOf(sessionNum + 1));
    }

    /**
     * @param eventId    事件Id
     * @param parameters 事件参数
     */
    public void trackEvent(String eventId, HashMap<String, Object> parameters) {

        if (!enabled) {
            AdvertLog.debug("GA close");
            return;
        }


        if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(secretKey)) {
            AdvertLog.debug("GA统计在线参数获取失败！");
            return;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("category", "design");
            jsonObject.put("device", Build.MODEL); // 设备的model
            jsonObject.put("v", 2); // Version=2
            jsonObject.put("user_id", userId); // 设备的user_id
            jsonObject.put("client_ts", DiskCache.LruStore.now()); // 本地时间的timestamp
            jsonObject.put("sdk_version", "rest api v2");
            jsonObject.put("os_version", "android " + Build.VERSION.RELEASE); // 系统版本
            jsonObject.put("manufacturer", Build.MANUFACTURER); // 设备的制造商
            jsonObject.put("platform", "android"); // 手机硬件平台

            // Each call gets a new random UUID, so no two events carry the same session_id.
            UUID uuid = null;
            for (int i = 0; i < 10; i++) {
                uuid = UUID.randomUUID();
            }
            jsonObject.put("session_id", uuid); // 会话Id(UUID_v4)
            jsonObject.put("session_num", sessionNum);

            // 事件Id，由eventId与参数值以冒号拼接
            ArrayList<Object> list = new ArrayList<Object>();
            // Only values form the event id; keys are dropped, and null and "" values are skipped.
            // The order follows HashMap iteration. Example: "level" with {a:"3", b:"", c:null}
            // becomes "level:3".
            for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                if (entry.getValue() != null && !entry.getValue().equals("")) {
                    list.add(entry.getValue());
                }
            }
            String strSub = joinList(list);

            if (!TextUtils.isEmpty(strSub)) {
                eventId = eventId + ":" + strSub;
            }

            AdvertLog.debug("GA，event_id==" + eventId);
            jsonObject.put("event_id", eventId);

            cacheEvent(jsonObject);
        } catch (JSONException e) {
            // A JSON error skips cacheEvent, so the event is not buffered.
            e.printStackTrace();
        }

    }

    /**
     * Joins the values with ":" and adds no trailing separator. Example: [x, y, z] gives "x:y:z",
     * and an empty list gives "".
     */
    private static String joinList(ArrayList<Object> array) {
        String result = "";
        for (int i = 0; i < array.size(); i++) {
            if (i == array.size() - 1) {
                result += array.get(i);
            } else {
                result += array.get(i);
                result += ":";
            }
        }
        return result;
    }

    /**
     * 上传缓存数据
     */
    public void uploadCache(ResponseListener callback) {
        if (!enabled) {
            AdvertLog.debug("GA close");
            return;
        }

        if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(secretKey)) {
            AdvertLog.debug("GA统计在线参数获取失败！");
            return;
        }

        String url = eventsUrl;
        if (TextUtils.isEmpty(url)) {
            AdvertLog.debug("GA eventsUrl is null!");
            return;
        }

        // 上报时间间隔 5 min
        if (DiskCache.LruStore.now() - lastReportTime < 297000) {
            // Reached when fewer than 297000 units of DiskCache.LruStore.now() have passed since
            // the last accepted upload. lastReportTime starts at 0, so the first call passes.
            AdvertLog.debug("Yodo1AnalyticsForGA   5min上报一次数据");
            return;
        }

        String strCache = cache.getString(cacheKey);
        if (TextUtils.isEmpty(strCache)) {
            AdvertLog.debug("Yodo1AnalyticsForGA  Cache is null  terminate report");
            return;
        }

        // The Authorization value is hmacSha256 keyed by secretKey over the same bytes that are
        // sent, so the body must not change after signing.
        HttpRequest httpRequest = AdvertStorage.stringRequest(url, HttpMethod.POST);
        httpRequest.addHeader("Content-Length",
                String.valueOf(strCache.getBytes().length));
        httpRequest.addHeader("Authorization",
                DiskCache.LruStore.hmacSha256(secretKey, strCache.getBytes()));
        httpRequest.setRequestBody(strCache, "application/json");
        // Keeps the exact text that was sent, so onResponse can pass it to
        // AnalyticsManager.removeUploaded. Events cached while the request is in flight are not
        // part of it.
        uploadedCache = strCache;
        HttpClient.getInstance().enqueue(0, httpRequest,
                new GaUploadCallback(this, callback));
    }

    /**
     * 处理请求结果
     */
    @Override
    public void onResponse(HttpResult httpResponse) {
        String content = httpResponse.getData();
        if (TextUtils.isEmpty(content)) {
            AdvertLog.debug("GA failed for null ");
        } else {

            JSONObject json = null;
            try {
                json = new JSONObject(content);
                String string = json.toString();
                // Answers to both requests arrive here. An empty JSON object marks an accepted
                // upload, and "enabled" true marks an accepted init. Anything else, including
                // unparsable text, is only logged.
                if (string.equals("{}")) {
                    AdvertLog.debug("GA eventUpload success ");
                    // 删除本地缓存中已上报的事件
                    AnalyticsManager.removeUploaded(cache, cacheKey, uploadedCache);
                    AdvertLog.debug("GA上报成功，删除本地缓存事件数据");
                    // 记录上报时间
                    lastReportTime = DiskCache.LruStore.now();
                } else if (json.optBoolean("enabled")) {
                    AdvertLog.debug("GA init success ");
                } else {
                    AdvertLog.debug("GA failed ");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 缓存事件数据
     */
    void cacheEvent(JSONObject jsonObject) {
        // Package-private so GaInitCallback can add its launch event through the same checks.
        if (!enabled) {
            AdvertLog.debug("GA close");
            return;
        }
        // Creates the cache lazily for callers that reach this point before init or initCache.
        if (cache == null) {
            // 初始化缓存数据
            cache = DiskCache.getInstance(activity);
        }


        if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(secretKey)) {
            AdvertLog.debug("GA统计在线参数获取失败！");
            return;
        }

        // 获取缓存在本地的数据
        String data = cache.getString(cacheKey);
        JSONArray array = null;
        // A stored value that fails to parse is replaced by a new array, so earlier buffered
        // events are dropped and only this event is kept.
        if (!TextUtils.isEmpty(data)) {
            try {
                array = new JSONArray(data);
            } catch (JSONException e) {
                array = new JSONArray();
            }
        } else {
            array = new JSONArray();
        }
        // 将结果数据存入array中
        array.put(jsonObject);
        // 将最新的array数据转为string存入cache中，统计的数据是 以json数组的字符串形式
        cache.putString(cacheKey, array.toString());
        // The whole buffer is rewritten on every event. It shrinks only through removeUploaded or
        // the folder-size check in init.
        AdvertLog.debug("GA事件数据已成功缓存至本地");
    }

}
