/*
 * Banner callback for the test button whose every method does nothing, so a banner shown from the
 * test screen triggers no follow-up action.
 */
package com.drateno.advert.helper;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.entity.AdErrorCode;

final class BannerTestCallback
  implements BannerCallback
{
  BannerTestCallback(AdTestClickListener parent)
  {
  }

  @Override
  public final void onBannerClicked()
  {
  }

  @Override
  public final void onBannerClosed()
  {
  }

  @Override
  public final void onBannerShow()
  {
  }

  @Override
  public final void onBannerShowFailed(AdErrorCode code)
  {
  }
}
