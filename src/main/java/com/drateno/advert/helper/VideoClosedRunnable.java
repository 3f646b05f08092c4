/*
 * Runs on the UI thread after a test video closes and writes the app key and device id, one per
 * line, into the test text view. Unlike the interstitial version, it does not reopen the popup.
 */
package com.drateno.advert.helper;

import com.drateno.advert.util.AdvertStorage;
import com.drateno.advert.onlineutil.OnlineConfigUtils;

final class VideoClosedRunnable
  implements Runnable
{
	private VideoTestCallback parent;

  VideoClosedRunnable(VideoTestCallback parent)
  {
    this.parent = parent;
  }

  @Override
  public final void run()
  {
    String appKeyText = "AppKey: " + OnlineConfigUtils.getAppKey(this.parent.parent.activity);
    String infoText = appKeyText + "\nDeviceId: " + AdvertStorage.getDeviceId(this.parent.parent.activity);
    this.parent.parent.textView.setText(infoText);
  }
}
