/*
 * Drives splash display across the helper's ordered splashCodes list. Each channel error is
 * reported to ErrorReporter and the next code is tried with this same instance, so channelIndex
 * persists. When no codes remain, the caller gets a load-failure code. A shown splash bumps a
 * per-code counter and a total counter in local storage.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdvertResultCallback;
import com.drateno.advert.util.AdvertStorage;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.entity.AdvertType;
import com.drateno.sdk.util.AdvertLog;

final class SplashChannelCallback
  implements AdvertResultCallback
{
	private AdvertHelper helper;
	private SplashCallback callback;
	private Activity activity;
	private int channelIndex;

  SplashChannelCallback(AdvertHelper helper, SplashCallback callback, Activity activity)
  {
    this.helper = helper;
    this.callback = callback;
    this.activity = activity;
    this.channelIndex = 0;
  }

  @Override
  public final void onChannelError(int errorCode, String errorMsg, String advertCode)
  {
    // Reported with subCode 0, so for adPlatform 6 the type fields depend only on whether errorMsg
    // is empty.
    ErrorReporter.getInstance().reportError(this.activity, advertCode, errorCode, 0, errorMsg, AdvertType.Splash);
    String nextCode;
    // Same walk as the native version: with two codes, a failure at index 0 tries index 1, and a
    // failure there ends the chain.
    if (this.channelIndex < this.helper.splashCodes.size() - 1)
    {
      this.channelIndex++;
      nextCode = this.helper.splashCodes.get(this.channelIndex);
      AdvertLog.debug("Yodo1AdvertHelper, showSplashAdByChannel error, 播放异常  nextCode = " + nextCode);
      this.helper.showSplashAdByChannel(this.activity, nextCode, this);
    }
    else
    {
      AdvertLog.info("Yodo1AdvertHelper, showSplashAdByChannel error, Splash展示失败 ...");
      this.callback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
    }
  }

  @Override
  public final void onChannelEvent(int event, String advertCode)
  {
    switch (event)
    {
    case 1:
    case 3:
    default:
      return;
    case 0:
      this.callback.onSplashClosed();
      return;
    case 2:
      this.callback.onSplashClicked();
      return;
    case 4:
    }
    this.callback.onSplashShow();
    AdvertLog.debug("Yodo1AdvertHelper, showSplashAdByChannel callback, " + advertCode + " 插屏广告展示成功");
    // Counts are keyed by the lowercased advert code, so codes that differ only in case share one
    // counter.
    int count = AdvertStorage.getInt(this.activity, advertCode.toLowerCase());
    AdvertStorage.saveInt(this.activity, advertCode.toLowerCase(), count + 1);
    // The total lives in helper.splashShowAllTimes and is incremented before saving, so the stored
    // value matches the field.
    AdvertStorage.saveInt(this.activity, "Platform_SplashAdShowAllTimes", ++this.helper.splashShowAllTimes);
  }
}
