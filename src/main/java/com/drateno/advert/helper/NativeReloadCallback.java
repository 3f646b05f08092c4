/*
 * Reacts to a native ad preload started by NativeReloadRunnable, recording a statistics event for
 * either success or failure.
 */
package com.drateno.advert.helper;

import com.drateno.advert.AdvertReloadCallback;
import com.drateno.advert.entity.AdvertType;
import com.drateno.analytics.api.AdvertStatistics;
import com.drateno.sdk.util.AdvertLog;

final class NativeReloadCallback
  implements AdvertReloadCallback
{
  private NativeReloadRunnable parent;

  NativeReloadCallback(NativeReloadRunnable parent)
  {
    this.parent = parent;
  }

  @Override
  public final void onReloadFailed(int errorCode, int subCode, String errorMsg, String advertCode)
  {
    AdvertStatistics.onEvent("NativeAdReloadResultChannel", advertCode, "fail");
    AdvertLog.debug("Yodo1AdvertHelper, reloadNativeAdvert 预加载失败, callback, advertCode = " + advertCode + ", errorCode = " + errorCode);
    // errorCode goes to ErrorReporter as its adPlatform argument and subCode as its code. So an
    // errorCode of 6 or 5 decides which type fields the report gets, and a repeated failure for
    // the same advert code is stored only once.
    ErrorReporter.getInstance().reportError(this.parent.activity, advertCode, errorCode, subCode, errorMsg, AdvertType.Native);
  }

  @Override
  public final void onReloadSucceeded(String advertCode)
  {
    AdvertStatistics.onEvent("NativeAdReloadResultChannel", advertCode, "success");
    AdvertLog.debug("Yodo1AdvertHelper, reloadNativeAdvert 预加载完毕, callback,  advertCode = " + advertCode);
  }
}
