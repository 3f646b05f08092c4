/*
 * Posted by BannerChannelCallback after the banner delay. When run, it reports event 4 for the
 * saved ad code to the original banner callback.
 */
package com.drateno.advert.helper;

final class DelayedSwitchRunnable
  implements Runnable
{
	private BannerChannelCallback parent;
	private String advertCode;

  DelayedSwitchRunnable(BannerChannelCallback parent, String advertCode)
  {
    this.parent = parent;
    this.advertCode = advertCode;
  }

  @Override
  public final void run()
  {
    this.parent.parent.callback.onChannelEvent(4, this.advertCode);
  }
}
