package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertResultCallback;

/**
 * Shows a native ad through one adapter with the given position and size, passing results to
 * callback.
 */
final class NativeShowRunnable
  implements Runnable
{
	final AdvertHelper helper;
	final AdvertAdapter channel;
  final Activity activity;
  private float left;
  private float top;
  private float width;
  private float height;
  final AdvertResultCallback callback;

  NativeShowRunnable(AdvertHelper paramAdvertHelper, AdvertAdapter paramAdvertAdapter, Activity paramActivity, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, AdvertResultCallback paramAdvertResultCallback)
  {
    this.helper = paramAdvertHelper;
    this.channel = paramAdvertAdapter;
    this.activity = paramActivity;
    this.left = paramFloat1;
    this.top = paramFloat2;
    this.width = paramFloat3;
    this.height = paramFloat4;
    this.callback = paramAdvertResultCallback;
  }

  @Override
  public final void run()
  {
    // A fresh callback per show links adapter events back to this runnable.
    this.channel.showNativeAdvert(this.activity, this.left, this.top, this.width, this.height, new NativeAdvertCallback(this));
  }
}
