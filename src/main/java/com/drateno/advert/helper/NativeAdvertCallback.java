/*
 * Relays one native channel's results to the callback held by NativeShowRunnable. On an error it
 * forwards code 2 with the original message and advert code, then starts a reload of the same
 * channel. On close it also ends the show and reloads.
 */
package com.drateno.advert.helper;

import com.drateno.advert.AdvertResultCallback;
import com.drateno.advert.entity.AdvertType;
import com.drateno.sdk.util.AdvertLog;

final class NativeAdvertCallback
  implements AdvertResultCallback
{
  private NativeShowRunnable parent;

  NativeAdvertCallback(NativeShowRunnable parent)
  {
    this.parent = parent;
  }

  @Override
  public final void onChannelError(int code, String message, String advertCode)
  {
    AdvertLog.error("Yodo1AdvertHelper, showNativeAdvert [" + advertCode + "]原生广告展示失败, 错误原因可能为: errorMsg: " + message + ", errorCode = " + code);
    this.parent.callback.onChannelError(2, message, advertCode);
    this.parent.helper.reloadNativeAd(this.parent.channel, this.parent.activity, advertCode);
  }

  @Override
  public final void onChannelEvent(int event, String advertCode)
  {
    AdvertLog.debug("Yodo1AdvertHelper, showNativeAdvert callback, event = " + event);
    // Events 1, 3 and unknown ones are dropped. Events 4 and 0 return inside the switch, and only
    // case 2 leaves it to reach the forwarding line below.
    switch (event)
    {
    case 1:
    case 3:
    default:
      return;
    case 4:
      this.parent.callback.onChannelEvent(4, advertCode);
      return;
    case 0:
      this.parent.callback.onChannelEvent(0, advertCode);
      this.parent.helper.showEnd(AdvertType.Native, advertCode);
      this.parent.helper.reloadNativeAd(this.parent.channel, this.parent.activity, advertCode);
      return;
    case 2:
    }
    this.parent.callback.onChannelEvent(2, advertCode);
  }
}
