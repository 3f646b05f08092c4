package com.drateno.advert.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.onlineconfig.OnlineConfigListener;
import com.drateno.sdk.util.AdvertLog;

/**
 * Waits for online config, then prepares the ad configuration and loads the ad list for the
 * game key.
 */
final class ConfigCallback
  implements OnlineConfigListener
{
	private AdvertHelper helper;
	private Activity activity;
	private String gameKey;

  ConfigCallback(AdvertHelper helper, Activity activity, String gameKey)
  {
    this.helper = helper;
    this.activity = activity;
    this.gameKey = gameKey;
  }

  @Override
  public final void onConfigResult(String configValue)
  {
    // An empty or null value aborts silently apart from the log; nothing retries here.
    if (TextUtils.isEmpty(configValue))
    {
      AdvertLog.debug("Yodo1AdvertHelper 在线参数没拿到");
      return;
    }
    // Configuration must be prepared before the list is loaded.
    this.helper.loadAdvertPlayList(this.activity);
    this.helper.initAdvertPlugins(this.activity, this.gameKey);
  }
}
