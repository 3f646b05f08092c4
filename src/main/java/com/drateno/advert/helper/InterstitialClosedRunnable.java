/*
 * Runs on the UI thread after a test interstitial closes. It writes the app key and device id into
 * the test text view, then reopens the test popup.
 */
package com.drateno.advert.helper;

import com.drateno.advert.util.AdvertStorage;
import com.drateno.advert.onlineutil.OnlineConfigUtils;

final class InterstitialClosedRunnable
  implements Runnable
{
	private InterstitialTestCallback parent;

  InterstitialClosedRunnable(InterstitialTestCallback parent)
  {
    this.parent = parent;
  }

  @Override
  public final void run()
  {
    // parent.parent is the AdTestClickListener that started the ad; it supplies both the activity
    // and the text view.
    String appKeyText = "AppKey: " + OnlineConfigUtils.getAppKey(this.parent.parent.activity);
    String infoText = appKeyText + "\nDeviceId: " + AdvertStorage.getDeviceId(this.parent.parent.activity);
    this.parent.parent.textView.setText(infoText);
    AdvertHelper.showTestPopup(this.parent.parent.activity);
  }
}
