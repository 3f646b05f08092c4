/*
 * Interstitial callback for the test button. When the ad shows, it dismisses the test popup; when
 * the ad closes, it refreshes the info text and reopens the popup. Both go through runOnUiThread
 * so the view work happens on the UI thread. Clicks and show failures are ignored.
 */
package com.drateno.advert.helper;

import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.entity.AdErrorCode;

final class InterstitialTestCallback
  implements InterstitialCallback
{
	final AdTestClickListener parent;

  InterstitialTestCallback(AdTestClickListener parent)
  {
    this.parent = parent;
  }

  @Override
  public final void onInterstitialClicked()
  {
  }

  @Override
  public final void onInterstitialClosed()
  {
     this.parent.activity.runOnUiThread(new InterstitialClosedRunnable(this));
  }

  @Override
  public final void onInterstitialShowFailed(AdErrorCode code)
  {
  }

  @Override
  public final void onInterstitialShowSucceeded()
  {
    this.parent.activity.runOnUiThread(new DismissRunnable(this));
  }
}
