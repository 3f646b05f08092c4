/*
 * Asks one channel adapter to show a native ad in the given rectangle, passing a
 * NativeAdvertCallback. The helper, channel, activity and callback fields are package-visible
 * because that callback uses them to forward events and reload the same channel.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertResultCallback;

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

  NativeShowRunnable(AdvertHelper helper, AdvertAdapter channel, Activity activity, float left, float top, float width, float height, AdvertResultCallback callback)
  {
    this.helper = helper;
    this.channel = channel;
    this.activity = activity;
    this.left = left;
    this.top = top;
    this.width = width;
    this.height = height;
    this.callback = callback;
  }

  @Override
  public final void run()
  {
    this.channel.showNativeAdvert(this.activity, this.left, this.top, this.width, this.height, new NativeAdvertCallback(this));
  }
}
