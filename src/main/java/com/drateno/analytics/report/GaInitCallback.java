/*
 * Handles the answer to the init request. Both outcomes are parsed into an HttpResult and handed
 * to the listener. Only on success does it build a launch-time design event, append it to the
 * owner's buffer, and start an upload with the owner as listener.
 */
package com.drateno.analytics.report;

import android.app.Activity;
import android.os.Build;

import com.drateno.sdk.util.DiskCache;
import com.drateno.net.rest.Response;
import com.drateno.onlineconfig.OnlineConfig;
import com.drateno.http.manager.HttpListener;
import com.drateno.http.manager.HttpClient;
import com.drateno.http.manager.HttpResult;
import com.drateno.http.manager.ResponseListener;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

final class GaInitCallback implements HttpListener<String> {

    private GaAnalytics owner;
    private ResponseListener callback;
    private Activity activity;

    GaInitCallback(GaAnalytics ga, ResponseListener callback, Activity activity) {
        this.owner = ga;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onSucceed(Response<String> result) {
        // The listener sees the init result before the launch event is built. GaInitTask passes
        // the owner here, whose onResponse logs an init success when the body has "enabled" true.
        HttpResult httpResponse = HttpClient.parseResponse(1, result);
        callback.onResponse(httpResponse);

        // 推广渠道
        String channel = OnlineConfig.channelCode;

        // *** GA启动游戏time event *** //
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("category", "design");
            jsonObject.put("device", Build.MODEL); // 设备的model
            jsonObject.put("v", 2); // Version=2
            jsonObject.put("user_id", owner.userId); // 设备的user_id
            jsonObject.put("client_ts", DiskCache.LruStore.now()); // 本地时间的timestamp
            jsonObject.put("sdk_version", "rest api v2");
            jsonObject.put("os_version", "android " + Build.VERSION.RELEASE); // 系统版本
            jsonObject.put("manufacturer", Build.MANUFACTURER); // 设备的制造商
            jsonObject.put("platform", "android"); // 手机硬件平台

            // 会话Id(UUID_v4)
            UUID uuid = null;
            for (int i = 0; i < 10; i++) {
                uuid = UUID.randomUUID();
            }
            String uuidStr = uuid.toString();
            jsonObject.put("session_id", uuidStr);
            jsonObject.put("session_num", GaAnalytics.sessionNum);

            // 事件Id，格式为launchtime:时间:渠道
            long timeMillis = DiskCache.LruStore.now();
            // Example: a now() value of 1000 with channel "abc" gives "launchtime:1000:abc". The
            // channel part is whatever OnlineConfig.channelCode holds at this moment.
            String eventId = "launchtime" + ":" + timeMillis + ":"
                    + channel;
            jsonObject.put("event_id", eventId);

            // cacheEvent and uploadCache re-check the enabled flag and the keys, and the upload
            // still waits out the report interval, so the event may stay buffered until a later
            // upload.
            owner.cacheEvent(jsonObject);
            owner.uploadCache(owner);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // *** 统计game start 事件结束 ***//

    }

    @Override
    public void onFailed(Response<String> result) {
        // A failed init only forwards the result; no launch event is recorded.
        HttpResult httpResponse = HttpClient.parseResponse(1, result);
        callback.onResponse(httpResponse);
    }
}
