/*
 * Runnable that asks one ad adapter to reload its video for an activity, passing a fresh
 * VideoReloadListener bound to this task.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdvertAdapter;

final class VideoReloadTask implements Runnable {
    private AdvertAdapter advert;
    final Activity activity;

    VideoReloadTask(final AdvertHelper aAdvertHelper, AdvertAdapter advert, final Activity aActivity) {
        this.advert = advert;
        this.activity = aActivity;
    }

    @Override
    public void run() {
        advert.reloadVideoAdvert(activity, new VideoReloadListener(this));
    }
}
