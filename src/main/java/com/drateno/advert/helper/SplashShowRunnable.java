/*
 * Asks one channel adapter to show a splash ad, wrapping the given callback in a
 * SplashAdvertCallback that reads it back through the package-visible callback field.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertResultCallback;

final class SplashShowRunnable
  implements Runnable
{
	private AdvertAdapter channel;
	private Activity activity;
	final AdvertResultCallback callback;

  SplashShowRunnable(AdvertHelper helper, AdvertAdapter channel, Activity activity, AdvertResultCallback callback)
  {
    this.channel = channel;
    this.activity = activity;
    this.callback = callback;
  }

  @Override
  public final void run()
  {
    this.channel.showSplashAdvert(this.activity, new SplashAdvertCallback(this));
  }
}
