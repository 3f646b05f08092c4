/*
 * Receives the outcome of one video reload started by VideoReloadTask and logs and records success
 * or failure as statistics. On failure it forwards both error codes and the message to
 * ErrorReporter with the task's activity and the Video type.
 */
package com.drateno.advert.helper;

import com.drateno.advert.AdvertReloadCallback;
import com.drateno.advert.entity.AdvertType;
import com.drateno.analytics.api.AdvertStatistics;
import com.drateno.sdk.util.AdvertLog;

final class VideoReloadListener implements AdvertReloadCallback {

    /**
     * Held to reach the task's activity for error reports.
     */
    private VideoReloadTask task;

    VideoReloadListener(VideoReloadTask aTask) {
        task = aTask;
    }

    @Override
    public void onReloadSucceeded(String advertCode) {
        AdvertStatistics.onEvent("VideoAdReloadResultChannel", advertCode, "success");
        AdvertLog.debug("Yodo1AdvertHelper, reloadVideoAdvert 预加载完毕,  advertCode = " + advertCode);
    }

    @Override
    public void onReloadFailed(int errorCode, int subErrorCode, String errorMessage, String advertCode) {
        AdvertStatistics.onEvent("VideoAdReloadResultChannel", advertCode, "fail");
        AdvertLog.debug("Yodo1AdvertHelper, reloadVideoAdvert 预加载失败, advertCode = " + advertCode);
        ErrorReporter.getInstance().reportError(task.activity, advertCode, errorCode, subErrorCode, errorMessage, AdvertType.Video);
    }
}
