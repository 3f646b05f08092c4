package com.drateno.advert.helper;

import com.drateno.advert.AdvertResultCallback;
import com.drateno.sdk.util.AdvertLog;

/**
 * Forwards all splash errors and events unchanged, adding only logging.
 */
final class SplashAdvertCallback
  implements AdvertResultCallback
{
	private SplashShowRunnable parent;

  SplashAdvertCallback(SplashShowRunnable paramSplashShowRunnable)
  {
    this.parent = paramSplashShowRunnable;
  }

  @Override
  public final void onChannelError(int paramInt, String paramString1, String paramString2)
  {
    AdvertLog.info("Yodo1AdvertHelper, showSplashAdvert error, [" + paramString2 + "]闪屏广告展示失败, 错误原因可能为: " + paramString1 + ", errorCode = " + paramInt);
    this.parent.callback.onChannelError(paramInt, paramString1, paramString2);
  }

  @Override
  public final void onChannelEvent(int index, String advertCode)
  {
    AdvertLog.debug("Yodo1AdvertHelper, showSplashAdvert callback, event = " + index + ", advertCode = " + advertCode);
    this.parent.callback.onChannelEvent(index, advertCode);
  }
}
