/*
 * Handles clicks on the ad test buttons by reading the clicked button's label. It asks Yodo1Advert
 * to show an interstitial, a video or a banner, passing a test callback that may later refresh the
 * shared text view.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drateno.advert.open.Yodo1Advert;

final class AdTestClickListener
  implements View.OnClickListener
{
	final TextView textView;
  final Activity activity;
  private Button button;

  AdTestClickListener(Button button, Activity activity, TextView textView)
  {
    this.button = button;
    this.activity = activity;
    this.textView = textView;
  }

  @Override
  public final void onClick(View view)
  {
    // The label of the button given to the constructor decides the action. Any label other than
    // the three checked here hides the banner.
    if (this.button.getText().equals("InterstitialAd"))
    {
      Yodo1Advert.showInterstitial(this.activity, new InterstitialTestCallback(this));
      return;
    }
    if (this.button.getText().equals("VideoAd"))
    {
      Yodo1Advert.showVideo(this.activity, new VideoTestCallback(this));
      return;
    }
    if (this.button.getText().equals("BannerAd"))
    {
      Yodo1Advert.ShowBanner(this.activity, new BannerTestCallback(this));
      return;
    }
    Yodo1Advert.HideBanner(this.activity);
  }
}
