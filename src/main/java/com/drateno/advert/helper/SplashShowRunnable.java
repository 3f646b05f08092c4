package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertResultCallback;

/**
 * The helper argument is not stored.
 */
final class SplashShowRunnable
  implements Runnable
{
	private AdvertAdapter channel;
	private Activity activity;
	final AdvertResultCallback callback;

  SplashShowRunnable(AdvertHelper AdvertHelper, AdvertAdapter AdvertAdapter, Activity paramActivity, AdvertResultCallback paramAdvertResultCallback)
  {
    this.channel = AdvertAdapter;
    this.activity = paramActivity;
    this.callback = paramAdvertResultCallback;
  }

  @Override
  public final void run()
  {
    // Adapter results go through SplashAdvertCallback back to callback.
    this.channel.showSplashAdvert(this.activity, new SplashAdvertCallback(this));
  }
}
