/*
 * Asks one channel adapter to preload a native ad, with a NativeReloadCallback that reads this
 * object's activity when reporting a failure.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdvertAdapter;

final class NativeReloadRunnable
  implements Runnable
{

  private AdvertAdapter channel;
  final Activity activity;
  NativeReloadRunnable(AdvertHelper advertHelper, AdvertAdapter channel, Activity activity)
  {
    this.channel = channel;
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.channel.reloadNativeAdvert(this.activity, new NativeReloadCallback(this));
  }
}
