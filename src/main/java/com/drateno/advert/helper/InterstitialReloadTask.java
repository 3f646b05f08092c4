/*
 * Runnable that asks one ad adapter to reload its interstitial for an activity, with a fresh
 * InterstitialReloadListener to receive the result.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdvertAdapter;

final class InterstitialReloadTask implements Runnable {
    private AdvertAdapter advert;
    /**
     * Package-visible so InterstitialReloadListener can read it when reporting errors.
     */
    final Activity activity;

    InterstitialReloadTask(final AdvertHelper aAdvertHelper, AdvertAdapter advert, final Activity aActivity) {
        this.advert = advert;
        this.activity = aActivity;
    }

    @Override
    public void run() {
        advert.reloadInterstitialAdvert(activity, new InterstitialReloadListener(this));
    }
}
