/*
 * Buffers gameplay and launch events for a second analytics endpoint as a JSON array string in a
 * shared DiskCache, then sends the whole buffer gzip-compressed with an MD5 signature. init stores
 * the activity and app key and reads version details. initCache records the launch time that
 * reportLaunch later puts on the launch record. trackEvent and reportLaunch wrap their data as
 * {"event": ...} or {"launch": ...} and append it through cacheEvent. Only reportLaunch calls
 * uploadCache; its answer reaches onResponse through YodoUploadCallback, where error_code 0
 * removes the sent buffer.
 */
package com.drateno.analytics.report;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.drateno.advert.factory.AdapterFactory;
import com.drateno.advert.util.AdvertStorage;
import com.drateno.sdk.util.AdvertLog;
import com.drateno.sdk.util.DiskCache;
import com.drateno.sdk.util.Md5Utils;
import com.drateno.sdk.util.PermissionHelper;
import com.drateno.net.HttpMethod;
import com.drateno.net.rest.HttpRequest;
import com.drateno.onlineconfig.OnlineConfig;
import com.drateno.http.manager.HttpClient;
import com.drateno.http.manager.HttpResult;
import com.drateno.http.manager.ResponseListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class YodoAnalytics implements ResponseListener {

    /**
     * Replaced in init by OnlineConfig.sdkVersion, falling back to "1.0.0" when that is empty.
     * Sent as sdk_version in every upload.
     */
    private static String sdkVersion = "1.1.1";
    private static String clientVersion = "";// Client Version
    /**
     * Set only by initCache. reportLaunch sends 0 as the timestamp if initCache was never called.
     */
    private static long launchTime = 0;

    private static DiskCache cache;
    // 正在上报的缓存数据
    private static String uploadedCache;
    private static String cacheKey = "Yodo1AnCache"; // 事件数据缓存标识key
    /**
     * Updated when an upload passes the interval check, before the cache is read, so a call that
     * finds nothing to send still starts a new wait.
     */
    private static long lastReportTime = 0;
    private static YodoAnalytics instance;
    private Activity activity;
    /**
     * Counts every uploadCache call, including those that return early. It is used only in a log
     * line.
     */
    private int callCount = 0;
    private String deviceId = ""; // user id 或者 device id
    private String appKey = "";

    private YodoAnalytics() {
    }

    public static YodoAnalytics getInstance() {
        if (instance == null) {
            instance = new YodoAnalytics();
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Activity activity, String appKey) {

        this.activity = activity;
        this.appKey = appKey;

        // deviceId is read only when the shared cache is first created, so if initCache ran first,
        // it has already set it.
        if (cache == null) {
            // 初始化缓存数据
            cache = DiskCache.getInstance(activity);
            // 获取玩家id
            deviceId = AdvertStorage.getDeviceId(activity);
        }

        sdkVersion = OnlineConfig.sdkVersion;

        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = "1.0.0";
        }
        AdvertLog.info("Acme SDK Version: " + sdkVersion);

        // 版本号
        clientVersion = AdvertStorage.getVersionName(activity);

        // 缓存目录过大时清空缓存
        File cacheFile = new File(activity.getCacheDir(), "Yodo1Cache");
        long size = AdvertStorage.getFolderSize(cacheFile);
        // When getFolderSize reports more than 10 for the cache folder, the shared cache is
        // cleared, including events not yet sent.
        if (size > 10) {
            if (cache != null) {
                cache.clear();
            }
        }
    }

    /**
     * 初始化本地缓存并记录启动时间
     */
    public void initCache(Activity activity) {
        if (cache == null) {
            // 初始化缓存数据
            cache = DiskCache.getInstance(activity);
            // 获取玩家id
            deviceId = AdvertStorage.getDeviceId(activity);
        }

        // This value becomes the timestamp of the launch record.
        launchTime = DiskCache.LruStore.now();
    }

    /**
     * @param eventId    事件Id
     * @param parameters 事件参数
     */
    public void trackEvent(String eventId, HashMap<String, Object> parameters) {

        String channel = "";
        // The manifest "ChannelCode" meta-data wins. OnlineConfig.channelCode is used only when
        // that is empty or no activity is set.
        if (activity != null) {
            channel = DiskCache.LruStore.readMetaData(activity, "ChannelCode");
        }

        if (TextUtils.isEmpty(channel)) {
            channel = OnlineConfig.channelCode;
        }

        JSONObject jsonObject = new JSONObject();
        JSONObject eventObj = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                // Entries keep their keys inside event_data. Null values are dropped, but empty
                // strings are kept.
                if (entry.getValue() != null) {
                    dataObj.put(entry.getKey(), entry.getValue());
                }
            }

            // The session id is read from AnalyticsManager at call time.
            eventObj.put("sessionid", AnalyticsManager.sessionId);
            eventObj.put("timestamp", DiskCache.LruStore.now());
            eventObj.put("device_id", deviceId);
            eventObj.put("eventid", eventId);
            eventObj.put("event_data", dataObj);
            eventObj.put("channel", channel);
            eventObj.put("client_version", clientVersion);
            jsonObject.put("event", eventObj);

            // Tracking never uploads; events wait in the buffer until uploadCache is called, as
            // reportLaunch does.
            cacheEvent(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 启动信息
     */
    public void reportLaunch(Context context, String launchSessionId, String previousSessionId, String sessionDuration) {
        // Builds one launch record holding device details and a terminal block for the previous
        // session, buffers it, and then tries an upload.
        JSONObject jsonObject = new JSONObject();

        String channel = "";
        if (activity != null) {
            channel = DiskCache.LruStore.readMetaData(activity, "ChannelCode");
        }

        if (TextUtils.isEmpty(channel)) {
            channel = OnlineConfig.channelCode;
        }

        JSONObject object = new JSONObject();

        try {
            object.put("sessionid", launchSessionId);
            object.put("timestamp", launchTime);
            // *** 添加一些字段 *** //
            object.put("os", "android");
            object.put("device_id", deviceId);
            object.put("channel", channel);
            object.put("client_version", clientVersion);
            object.put("network", AdapterFactory.getNetworkType(context));
            object.put("os_version", Build.VERSION.RELEASE);
            object.put("phone_version", Build.MODEL);
            object.put("device_name", Build.BRAND);
            object.put("bundle_id", AdvertStorage.getPackageName(context));
            // *** 添加字段结束

            // 获取mac、imsi、imei、tab(手机还是平板),需要权限
            if (PermissionHelper.hasPermission(
                    context, "android.permission.READ_PHONE_STATE")) {
                // Hardware identifiers and the tablet flag are added only when READ_PHONE_STATE is
                // granted; otherwise those keys are absent. The MAC stays "" when the wifi
                // service, connection info or address is missing.
                WifiManager wifiManager = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                String macAddress = "";
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        String address = wifiInfo.getMacAddress();
                        if (!TextUtils.isEmpty(address)) {
                            macAddress = address;
                        }
                    }
                }

                object.put("mc", macAddress);
                object.put("imsi", AdapterFactory.getImsi(context));
                object.put("imei", AdapterFactory.getImei(context));
                String ts = "";
                // A large or xlarge screen is reported as a tablet.
                if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                        >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    ts = "1";// 平板
                } else {
                    ts = "0";// 手机
                }
                object.put("tab", ts);
            }

            // 添加terminal的内容
            JSONObject termObj = new JSONObject();
            // Describes the previous session by its id and duration. "0" is sent when the duration
            // is null or empty.
            termObj.put("sessionid", previousSessionId);
            termObj.put("duration", TextUtils.isEmpty(sessionDuration) ? "0" : sessionDuration);
            object.put("terminal", termObj);

            jsonObject.put("launch", object);

            cacheEvent(jsonObject);

            // Passing this makes onResponse the listener. The upload still obeys the interval, so
            // the launch record may wait for a later call.
            uploadCache(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 上传缓存数据
     */
    public void uploadCache(ResponseListener callback) {
        // An empty appKey, meaning init was not called or was given none, stops every upload, so
        // events keep piling up in the cache.
        AdvertLog.debug("Yodo1AnalyticsForDrateno   Update 调用次数  " + callCount++);
        if (TextUtils.isEmpty(appKey)) {
            AdvertLog.debug("Yodo1AnalyticsForDrateno   appKey为空   中止上报");
            return;
        }
        AdvertLog.debug("当前时间 ： " + DiskCache.LruStore.now());
        AdvertLog.debug("上一次上传时间： " + lastReportTime);
        // 上报时间间隔 5 min
        if (DiskCache.LruStore.now() - lastReportTime < 297000) {
            AdvertLog.debug("Yodo1AnalyticsForDrateno   5min上报一次数据");
            return;
        } else {
            lastReportTime = DiskCache.LruStore.now();
        }

        String strCache = cache.getString(cacheKey);
        if (TextUtils.isEmpty(strCache)) {
            AdvertLog.debug("Yodo1AnalyticsForDrateno   上报数据为空   中止上报");
            return;
        }

        String timestamp = "" + DiskCache.LruStore.now();
        // Example: appKey "k" and timestamp "1000" give the MD5 of "k1000logupload". The same
        // timestamp string is also put in the body.
        String signed = appKey + timestamp + "logupload";
        String signStr = Md5Utils.md5(signed);

        JSONObject postJson = new JSONObject();
        try {
            // The cached string is parsed back into an array so that data is sent as JSON rather
            // than as a quoted string. If it fails to parse, none of the fields are added and the
            // body is "{}".
            JSONArray array = new JSONArray(strCache);

            postJson.put("game_appkey", appKey);
            postJson.put("timestamp", timestamp);
            postJson.put("data", array);
            postJson.put("sdk_version", sdkVersion);
            postJson.put("sign", signStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String currentPostStr = postJson.toString();
        AdvertLog.debug("Yodo1AnalyticsForDrateno   Update submitStr  " + currentPostStr);

        HttpRequest httpRequest = AdvertStorage.stringRequest(
                "https://da.acme.example/log/event", HttpMethod.POST);
        byte[] postData = null;
        try {
            postData = DiskCache.LruStore.compress(currentPostStr);
            // Content-Length is the compressed size, which matches the gzip stream set as the body
            // below.
            httpRequest.addHeader("Content-Length", String.valueOf(postData.length));
            httpRequest.addHeader("Content-Encoding", "gzip");
        } catch (IOException e) {
            e.printStackTrace();
        }
        InputStream inputStream = new ByteArrayInputStream(postData);
        httpRequest.setStreamBody(inputStream, "application/json");
        // Keeps the exact text that was sent, so a later success can pass it to
        // AnalyticsManager.removeUploaded.
        uploadedCache = strCache;
        HttpClient.getInstance().enqueue(0, httpRequest,
                new YodoUploadCallback(this, callback));
    }

    /**
     * 处理请求结果
     */
    @Override
    public void onResponse(HttpResult httpResponse) {
        String content = httpResponse.getData();
        AdvertLog.debug("acme游戏事件 上报结果： " + content);
        if (TextUtils.isEmpty(content)) {
            AdvertLog.debug("acme游戏事件 上报失败  返回数据为空 ");
        } else {

            JSONObject json = null;
            try {
                json = new JSONObject(content);
                // optInt yields 0 when error_code is absent or not numeric, so any JSON object
                // without that field counts as success. A non-JSON body is only printed.
                int error_code = json.optInt("error_code");
                if (error_code == 0) {
                    AdvertLog.debug("acme游戏事件 上报成功 ");
                    // 删除本地缓存中已上报的事件
                    AnalyticsManager.removeUploaded(cache, cacheKey, uploadedCache);
                    AdvertLog.debug("上报成功，删除本地缓存事件数据");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 缓存事件数据
     */
    private void cacheEvent(JSONObject jsonObject) {
        // Events are dropped until init has set the activity, even when initCache has already
        // created the cache.
        if (activity == null) {
            AdvertLog.debug("mainActivity为空 ");
            return;
        }
        if (cache == null) {
            // 初始化缓存数据
            cache = DiskCache.getInstance(activity);
        }

        // 获取缓存在本地的数据
        String data = cache.getString(cacheKey);
        JSONArray array = null;
        // A stored value that fails to parse is replaced by a new array, so earlier buffered
        // events are lost.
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
        AdvertLog.debug("acme事件数据已成功缓存至本地");
    }

}
