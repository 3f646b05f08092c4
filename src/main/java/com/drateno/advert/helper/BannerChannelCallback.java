/*
 * Relays one banner channel's results to the callback held by BannerShowRunnable, logging each
 * one. Errors and events 0 and 2 pass straight through. Event 4 ends the show in the helper and
 * reports event 6 at once; after the runnable's delay in milliseconds, DelayedSwitchRunnable
 * reports event 4.
 */
package com.drateno.advert.helper;

import android.os.Handler;

import com.drateno.advert.AdvertResultCallback;
import com.drateno.advert.entity.AdvertType;
import com.drateno.sdk.util.AdvertLog;

final class BannerChannelCallback
  implements AdvertResultCallback
{
	final BannerShowRunnable parent;

  BannerChannelCallback(BannerShowRunnable parent)
  {
    this.parent = parent;
  }

  @Override
  public final void onChannelError(int code, String message, String advertCode)
  {
    AdvertLog.debug("Yodo1AdvertHelper, showBannerAdByChannel [" + advertCode + "] Banner广告展示失败, 错误原因可能为: " + message + ", errorCode = " + code);
    this.parent.callback.onChannelError(code, message, advertCode);
  }

  @Override
  public final void onChannelEvent(int event, String advertCode)
  {
    AdvertLog.debug("Yodo1AdvertHelper, showBannerAdByChannel callback, eventCode = " + event + ", advertCode = " + advertCode);
    // Only case 4 leaves the switch and reaches the steps below. Every other event returns inside
    // it, and events other than 0, 2 and 4 are dropped.
    switch (event)
    {
    default:
      return;
    case 0:
      this.parent.callback.onChannelEvent(0, advertCode);
      return;
    case 2:
      this.parent.callback.onChannelEvent(2, advertCode);
      return;
    case 4:
    }
     // showEnd runs before event 6 is forwarded. The delayed post uses new Handler(), which binds
     // to the calling thread's Looper, so event 4 must arrive on a thread that has one.
     this.parent.helper.showEnd(AdvertType.Banner, advertCode);
    this.parent.callback.onChannelEvent(6, advertCode);
    AdvertLog.debug("Yodo1AdvertHelper, showBannerAdByChannel 切换时间 = " + this.parent.delay);
    // 切换时间到后再通知一次展示事件
    new Handler().postDelayed(new DelayedSwitchRunnable(this, advertCode), this.parent.delay);
   }
}
