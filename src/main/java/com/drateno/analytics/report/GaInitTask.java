/*
 * Runs one second after GaAnalytics.init and posts the signed init body to the init URL, with
 * GaInitCallback taking the answer. It first re-checks the enabled flag, keys, body and URL, since
 * any of them may be unset by the time it runs.
 */
package com.drateno.analytics.report;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.advert.util.AdvertStorage;
import com.drateno.sdk.util.AdvertLog;
import com.drateno.sdk.util.DiskCache;
import com.drateno.net.HttpMethod;
import com.drateno.net.rest.HttpRequest;
import com.drateno.http.manager.HttpClient;

final class GaInitTask implements Runnable {

    private GaAnalytics owner;
    private Activity activity;

    GaInitTask(GaAnalytics ga, Activity activity) {
        this.owner = ga;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!owner.enabled) {
            return;
        }

        if (TextUtils.isEmpty(owner.gameKey) || TextUtils.isEmpty(owner.secretKey)) {
            AdvertLog.debug("GA统计在线参数获取失败！");
            return;
        }

        String submitStr = owner.initBody;
        if (TextUtils.isEmpty(submitStr)) {
            AdvertLog.debug("GA submitStr is null");
            return;
        }

        String initializeUrl = owner.initUrl;
        if (TextUtils.isEmpty(initializeUrl)) {
            AdvertLog.debug("GA initializeUrl is null");
            return;
        }

        // 上传初始化数据
        AdvertLog.debug("call Yodo1AnalyticsForGA上传初始化数据---- ga_appkey=" + owner.gameKey);
        HttpRequest httpRequest = AdvertStorage.stringRequest(initializeUrl,
                HttpMethod.POST);
        httpRequest.addHeader("Content-Length",
                String.valueOf(submitStr.getBytes().length));
        // Signs the exact body bytes with the secret key, the same scheme uploadCache uses for
        // event batches.
        httpRequest.addHeader("Authorization",
                DiskCache.LruStore.hmacSha256(owner.secretKey, submitStr.getBytes()));
        httpRequest.setRequestBody(submitStr, "application/json");
        // The owner is passed as both GaInitCallback's owner and its listener, so the init result
        // reaches GaAnalytics.onResponse.
        HttpClient.getInstance().enqueue(0, httpRequest,
                new GaInitCallback(owner, owner, activity));
    }

}
