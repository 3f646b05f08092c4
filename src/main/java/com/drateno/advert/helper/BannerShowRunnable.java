/*
 * Runnable that asks one channel adapter to show a banner, passing a new BannerChannelCallback
 * that reads this object's helper, callback and delay.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertResultCallback;

final class BannerShowRunnable
  implements Runnable
{
	final AdvertHelper helper;
	private AdvertAdapter channel;
	private Activity activity;
	final AdvertResultCallback callback;
	/**
	 * Milliseconds BannerChannelCallback waits after event 4 before reporting event 4 again.
	 */
	final long delay;

  BannerShowRunnable(AdvertHelper helper, AdvertAdapter channel, Activity activity, AdvertResultCallback callback, long delay)
  {
    this.helper = helper;
    this.channel = channel;
    this.activity = activity;
    this.callback = callback;
    this.delay = delay;
  }

  @Override
  public final void run()
  {
    this.channel.showBanner(this.activity, new BannerChannelCallback(this));
  }
}
