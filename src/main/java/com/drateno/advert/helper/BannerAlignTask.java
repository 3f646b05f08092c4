/*
 * Runnable that stores an ad adapter, an activity and an alignment value, and applies that
 * alignment to the adapter's banner for that activity when it runs.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdvertAdapter;

final class BannerAlignTask implements Runnable {
    private AdvertAdapter advert;
    private Activity activity;
    private int align;

    BannerAlignTask(final AdvertHelper aAdvertHelper, AdvertAdapter aAdvert, final Activity aActivity, int aAlign) {
        advert = aAdvert;
        activity = aActivity;
        align = aAlign;
    }

    @Override
    public void run() {
        advert.setBannerAlign(activity, align);
    }
}
