/*
 * Drives native ad display across the helper's ordered nativeCodes list, moving to the next code
 * each time a channel fails. The same instance is passed back into showNativeAdByChannel, so
 * channelIndex carries across retries. Once the list is exhausted, the caller's callback gets a
 * load-failure code. Channel events become show, close and click calls on that callback, each with
 * statistics events.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdvertResultCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.analytics.api.AdvertStatistics;
import com.drateno.sdk.util.AdvertLog;

final class NativeChannelCallback
  implements AdvertResultCallback
{
	private AdvertHelper helper;
	private Activity activity;
	private NativeCallback callback;
	/**
	 * Position in helper.nativeCodes of the code being tried; it starts at 0 and only grows.
	 */
	private int channelIndex;
	private float left;
	private float top;
	private float width;
	private float height;

  NativeChannelCallback(AdvertHelper helper, Activity activity, NativeCallback callback, float left, float top, float width, float height)
  {
    this.helper = helper;
    this.activity = activity;
    this.callback = callback;
    this.left = left;
    this.top = top;
    this.width = width;
    this.height = height;
    this.channelIndex = 0;
  }

  @Override
  public final void onChannelError(int errorCode, String errorMessage, String advertCode)
  {
    AdvertStatistics.onEvent("NativeAdShowResultChannel", advertCode, "fail");
    // Example with three codes: failures at index 0 and 1 move on to 1 and 2. A failure at 2 finds
    // 2 < 2 false and reports failure. An empty list gives 0 < -1, which is also false.
    if (this.channelIndex < this.helper.nativeCodes.size() - 1)
    {
      this.channelIndex++;
      String nextCode = this.helper.nativeCodes.get(this.channelIndex);
      AdvertLog.debug("Yodo1AdvertHelper, showNativeByChannel error, nextCode = " + nextCode);
      AdvertStatistics.onEvent("NativeAdShowChannel", nextCode, "");
      this.helper.showNativeAdByChannel(this.activity, nextCode, this.left, this.top, this.width, this.height, this);
    }
    else
    {
      AdvertLog.debug("Yodo1AdvertHelper, showNativeByChannel error, 原生广告展示失败 ...");
      if (this.callback != null)
      {
        this.callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
      }
    }
  }

  @Override
  public final void onChannelEvent(int event, String advertCode)
  {
    AdvertLog.debug("Yodo1AdvertHelper, showNativeByChannel callback, event = " + event + ", advertCode = " + advertCode);

    // Only case 2 leaves the switch and reaches the click handling below; events 1, 3 and unknown
    // ones are ignored.
    switch (event)
    {
    case 1:
    case 3:
    default:
      return;
    case 4:
      // Stamps helper.lastNativeTime with the show time in milliseconds before telling the caller.
      this.helper.lastNativeTime = System.currentTimeMillis();
      this.callback.onNativeShow();
      AdvertLog.info("Yodo1AdvertHelper, showNativeByChannel [" + advertCode + "]原生广告展示成功");
      return;
    case 0:
      this.callback.onNativeClosed();
      AdvertStatistics.onEvent("NativeAdShowResultChannel", advertCode, "close");
      AdvertStatistics.onEvent("NativeAdShow", advertCode, "close");
      return;
    case 2:
    }
    this.callback.onNativeClicked();
    AdvertStatistics.onEvent("NativeAdShowResultChannel", advertCode, "click");
  }
}
