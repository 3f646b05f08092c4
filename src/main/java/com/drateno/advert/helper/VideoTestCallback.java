/*
 * Video callback for the test button that reacts only to closing. Whether or not the video
 * finished, it refreshes the info text on the UI thread through VideoClosedRunnable.
 */
package com.drateno.advert.helper;

import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;

final class VideoTestCallback
  implements VideoCallback
{
	final AdTestClickListener parent;

  VideoTestCallback(AdTestClickListener parent)
  {
    this.parent = parent;
  }

  @Override
  public final void onVideoClicked()
  {
  }

  @Override
  public final void onVideoClosed(boolean finished)
  {
    this.parent.activity.runOnUiThread(new VideoClosedRunnable(this));
  }

  @Override
  public final void onVideoShow()
  {
  }

  @Override
  public final void onVideoShowFailed(AdErrorCode code)
  {
  }
}
