/*
 * Follows one interstitial show request through the helper's ordered interstitialCodes list. On an
 * error it advances to the next code and calls helper.showInterstitialAdByChannel again with
 * itself, and it reports failure to the app only after the last code fails. Channel events are
 * mapped to InterstitialCallback calls and statistics, and a successful show stamps the helper's
 * lastInterstitialTime.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdvertResultCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.analytics.api.AdvertStatistics;
import com.drateno.advert.util.AdvertStorage;
import com.drateno.sdk.util.AdvertLog;

final class InterstitialShowListener implements AdvertResultCallback {
	private Activity activity;
	private AdvertHelper helper;
	private InterstitialCallback callback;
	/**
	 * Index of the code being tried; it persists across retries because the same listener is
	 * passed to each show call.
	 */
	private int index;

	InterstitialShowListener(AdvertHelper helper, Activity activity, InterstitialCallback callback) {
		this.helper = helper;
		this.activity = activity;
		this.callback = callback;
		this.index = 0;
	}

	@Override
	public final void onChannelEvent(int event, String advertCode) {
		AdvertLog.debug("Yodo1AdvertHelper, showInterstitialAd callback, event = " + event + ", advertCode = " + advertCode);
		switch (event) {
		case 0: {
			callback.onInterstitialClosed();

			AdvertStatistics.onEvent("InterstitialAdShowResultChannel", advertCode, "close");
			AdvertStatistics.onEvent("InterstitialAdShow", advertCode, "close");
			AdvertStorage.reportAppsflyerEvent("Ad_Monetized", advertCode, "close", "interstitial");

			break;
		}
		case 4: {

			helper.lastInterstitialTime = System.currentTimeMillis();

			callback.onInterstitialShowSucceeded();
			AdvertLog.debug("Yodo1AdvertHelper, showInterstitialAd [" + advertCode + "]插屏广告展示成功");
			break;
		}
		case 2: {
			callback.onInterstitialClicked();
			AdvertStatistics.onEvent("InterstitialAdShowResultChannel", advertCode, "click");
			break;
		}
		default:
			break;
		}
	}

	@Override
	public final void onChannelError(int errorCode, String errorMessage, String advertCode) {
		AdvertStatistics.onEvent("InterstitialAdShowResultChannel", advertCode, "fail");
		// 获取插屏广告列表中的渠道名

		if (this.index < helper.interstitialCodes.size() - 1) {
			// Fallback example: with [A, B, C], a failure on A shows B with index 1, a failure on
			// B shows C with index 2, and a failure on C reaches the else branch and reports
			// ADVERT_ERROR_LOADED_FAILED.
			this.index++;

			String nextCode = helper.interstitialCodes.get(this.index);

			AdvertLog.debug("Yodo1AdvertHelper, nextCode = " + nextCode);
			AdvertStatistics.onEvent("InterstitialAdShowChannel", nextCode, "");
			helper.showInterstitialAdByChannel(this.activity, nextCode, this);
		} else {
			AdvertLog.debug("Yodo1AdvertHelper, 插屏广告展示失败 ...");
			if (callback != null) {
				callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
			}
		}
	}
}
