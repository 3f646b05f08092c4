/*
 * Closes AdvertHelper's shared popup window; InterstitialTestCallback runs it on the UI thread.
 */
package com.drateno.advert.helper;

final class DismissRunnable
  implements Runnable
{
  DismissRunnable(InterstitialTestCallback parent)
  {
  }

  @Override
  public final void run()
  {
    AdvertHelper.popupWindow.dismiss();
  }
}
