/*
 * Wraps a caller's AdvertResultCallback for one interstitial show. Every event and error is
 * forwarded to the wrapped listener first, and then the helper reloads the interstitial for the
 * same adapter and activity, so a new ad is prepared after a close or a failure.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertResultCallback;
import com.drateno.advert.entity.AdvertType;
import com.drateno.sdk.util.AdvertLog;

final class InterstitialChannelListener implements AdvertResultCallback {
	private AdvertHelper helper;
	private AdvertResultCallback listener;
	private AdvertAdapter advert;
	private Activity activity;

	InterstitialChannelListener(AdvertHelper helper, AdvertResultCallback listener, AdvertAdapter advert, Activity activity) {
		this.helper = helper;
		this.listener = listener;
		this.advert = advert;
		this.activity = activity;
	}

	@Override
	public void onChannelEvent(int event, String advertCode) {
		AdvertLog.debug("Yodo1AdvertHelper, showInterstitialAdByChannel callback, event = " + event + ", advertCode = " + advertCode);

		listener.onChannelEvent(event, advertCode);

		// 关闭插屏广告
		if (event == 0) {
			// Only event 0 leads to showEnd and a reload; every other event is just forwarded
			// above.
			AdvertLog.debug("Yodo1AdvertHelper, showInterstitialAdByChannel 播放完成，预加载下一次，当前展示广告为: " + advertCode);

			helper.showEnd(AdvertType.Interstitial, advertCode);

			helper.reloadInterstitialAd(advert, activity, advertCode);
		}
	}

	@Override
	public void onChannelError(int errorCode, String errorMessage, String advertCode) {
		AdvertLog.debug("Yodo1AdvertHelper, showInterstitialAdByChannel [" + advertCode + "]插屏广告展示失败, 错误原因可能为: " + errorMessage + ", errorCode = " + errorCode);

		listener.onChannelError(errorCode, errorMessage, advertCode);

		// Unlike the event path, an error starts a reload without calling showEnd.
		helper.reloadInterstitialAd(advert, activity, advertCode);
	}
}
