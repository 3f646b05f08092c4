package com.drateno.advert.helper;

import com.drateno.advert.AdvertResultCallback;
import com.drateno.advert.entity.AdvertType;
import com.drateno.sdk.util.AdvertLog;

final class NativeAdvertCallback
  implements AdvertResultCallback
{
  private NativeShowRunnable parent;

  NativeAdvertCallback(NativeShowRunnable paramNativeShowRunnable)
  {
    this.parent = paramNativeShowRunnable;
  }

  @Override
  public final void onChannelError(int paramInt, String paramString1, String paramString2)
  {
    AdvertLog.error("Yodo1AdvertHelper, showNativeAdvert [" + paramString2 + "]原生广告展示失败, 错误原因可能为: errorMsg: " + paramString1 + ", errorCode = " + paramInt);
    // The adapter code is replaced by 2 when passed on; the error still triggers a reload.
    this.parent.callback.onChannelError(2, paramString1, paramString2);
    this.parent.helper.reloadNativeAd(this.parent.channel, this.parent.activity, paramString2);
  }

  @Override
  public final void onChannelEvent(int index, String advertCode)
  {
    AdvertLog.debug("Yodo1AdvertHelper, showNativeAdvert callback, event = " + index);
    switch (index)
    {
    case 1:
    case 3:
    default:
      return;
    // Events 0, 2 and 4 are forwarded unchanged.
    case 4:
      this.parent.callback.onChannelEvent(4, advertCode);
      return;
    // On close, the show is recorded and the next ad is preloaded.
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
