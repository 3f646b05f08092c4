/*
 * Click listener that opens AdvertHelper's test popup for the activity given at construction,
 * whatever view was clicked.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.view.View;

final class LogClickListener
  implements View.OnClickListener
{
	private Activity activity;

  LogClickListener(Activity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    AdvertHelper.showTestPopup(this.activity);
  }
}
