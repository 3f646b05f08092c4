/*
 * Runnable that starts one video show on an adapter and wraps the caller's listener in a
 * VideoChannelListener. The adapter, activity, listener and helper are package-visible fields
 * because that listener reads them to forward events and to call showEnd and reloadVideoAd.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertResultCallback;
import com.drateno.sdk.util.AdvertLog;

final class VideoShowTask implements Runnable {
    final AdvertAdapter advert;
    final Activity activity;
    final AdvertResultCallback listener;
    final AdvertHelper helper;
    private String advertCode;

    VideoShowTask(final AdvertHelper aAdvertHelper, String aAdvertCode, AdvertAdapter aAdvert, Activity aActivity, final AdvertResultCallback aCallback) {
        helper = aAdvertHelper;
        advertCode = aAdvertCode;
        advert = aAdvert;
        activity = aActivity;
        listener = aCallback;
    }

    @Override
    public void run() {
        AdvertLog.debug("Yodo1AdvertHelper, showVideoAdByChannel showVideoAdvert: " + advertCode);
        advert.showVideoAdvert(activity, new VideoChannelListener(this));
    }
}
