/*
 * Follows one video show request through the helper's videoCodes list. On each error it retries
 * with the next code through helper.showVideoAdByChannel, and it reports failure only after the
 * last code fails. It tracks whether event 5 arrived, and on event 0 it defers the close report to
 * VideoCloseTask, which reads that flag.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.os.Handler;

import com.drateno.advert.AdvertResultCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.analytics.api.AdvertStatistics;
import com.drateno.sdk.util.AdvertLog;

final class VideoShowListener implements AdvertResultCallback {

	final AdvertHelper helper;
	final Activity activity;
	final VideoCallback callback;

	private int index;
	/**
	 * Set by event 5 and read later by VideoCloseTask.
	 */
	boolean finished;

	VideoShowListener(AdvertHelper helper, Activity aActivity, final VideoCallback callback) {
		this.helper = helper;
		this.activity = aActivity;
		this.callback = callback;
		this.index = 0;
		this.finished = false;
	}

	@Override
	public void onChannelEvent(int event, String advertCode) {
		AdvertLog.debug("Yodo1AdvertHelper, showVideoAd callback, event = " + event + ", advertCode = " + advertCode);
		switch (event) {
		case 2: {
			AdvertStatistics.onEvent("VideoAdShowResultChannel", advertCode, "click");
			callback.onVideoClicked();
			break;
		}
		case 5: {
			finished = true;
			AdvertLog.debug("Video  ad  finish ");
			break;
		}
		case 0: {
			AdvertLog.debug("Video  ad  close ");
			// A no-argument Handler binds to the current thread's Looper, so this must run on a
			// thread that has one. The 500 ms delay lets an event 5 that arrives just after the
			// close still count as finished.
			Handler handler = new Handler();
			handler.postDelayed(new VideoCloseTask(this, advertCode), 500);
			break;
		}
		case 4: {
			callback.onVideoShow();
			AdvertLog.debug("Yodo1AdvertHelper, showVideoAd " + advertCode + "   视频广告展示成功");
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onChannelError(int errorCode, String errorMessage, String advertCode) {
		AdvertStatistics.onEvent("VideoAdShowResultChannel", advertCode, "fail");
		// 获取视频广告列表中的渠道名
		if (this.index < helper.videoCodes.size() - 1) {
			this.index++;

			String nextCode = helper.videoCodes.get(this.index);
			AdvertLog.debug("Yodo1AdvertHelper, nextCode : " + nextCode);
			helper.showVideoAdByChannel(this.activity, nextCode, this);
		} else {
			AdvertLog.debug("Yodo1AdvertHelper, 视频广告展示失败 ...");
			if (callback != null) {
				callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
			}
		}
	}
}
