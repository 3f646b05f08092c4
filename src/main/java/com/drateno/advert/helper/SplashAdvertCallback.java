/*
 * Forwards every result from one splash channel unchanged to the callback held by
 * SplashShowRunnable, adding only a log line. Errors are logged at info level and events at debug
 * level.
 */
package com.drateno.advert.helper;

import com.drateno.advert.AdvertResultCallback;
import com.drateno.sdk.util.AdvertLog;

final class SplashAdvertCallback
  implements AdvertResultCallback
{
	private SplashShowRunnable parent;

  SplashAdvertCallback(SplashShowRunnable parent)
  {
    this.parent = parent;
  }

  @Override
  public final void onChannelError(int code, String message, String advertCode)
  {
    AdvertLog.info("Yodo1AdvertHelper, showSplashAdvert error, [" + advertCode + "]闪屏广告展示失败, 错误原因可能为: " + message + ", errorCode = " + code);
    this.parent.callback.onChannelError(code, message, advertCode);
  }

  @Override
  public final void onChannelEvent(int event, String advertCode)
  {
    AdvertLog.debug("Yodo1AdvertHelper, showSplashAdvert callback, event = " + event + ", advertCode = " + advertCode);
    // Unlike the native and banner relays, event codes pass through without filtering.
    this.parent.callback.onChannelEvent(event, advertCode);
  }
}
