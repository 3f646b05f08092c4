/*
 * Receives the outcome of one interstitial reload started by InterstitialReloadTask and records
 * success or failure as a statistics event and a debug log. On failure it also passes both error
 * codes and the message to ErrorReporter, using the activity held by the task that created it.
 */
package com.drateno.advert.helper;

import com.drateno.advert.AdvertReloadCallback;
import com.drateno.advert.entity.AdvertType;
import com.drateno.analytics.api.AdvertStatistics;
import com.drateno.sdk.util.AdvertLog;

final class InterstitialReloadListener implements AdvertReloadCallback {

    /**
     * Kept only to reach the task's activity for error reporting.
     */
    private InterstitialReloadTask task;
    InterstitialReloadListener(InterstitialReloadTask aTask) {
        task = aTask;
    }

    @Override
    public void onReloadSucceeded(String advertCode) {
        AdvertStatistics.onEvent("InterstitialAdReloadResultChannel", advertCode, "success");
        AdvertLog.debug("Yodo1AdvertHelper, reloadInterstitialAdvert 预加载完毕, advertCode = " + advertCode);
    }

    @Override
    public void onReloadFailed(int errorCode, int subErrorCode, String errorMessage, String advertCode) {
        AdvertStatistics.onEvent("InterstitialAdReloadResultChannel", advertCode, "fail");
        AdvertLog.debug("Yodo1AdvertHelper, reloadInterstitialAdvert 预加载失败, advertCode = " + advertCode);
        ErrorReporter.getInstance().reportError(task.activity, advertCode, errorCode, subErrorCode, errorMessage, AdvertType.Interstitial);
    }
}
