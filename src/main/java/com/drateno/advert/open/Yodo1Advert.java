package com.drateno.advert.open;

import android.app.Activity;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.helper.AdvertHelper;

/**
 * The SDK's public calls, handed on to AdvertHelper.
 */
public final class Yodo1Advert {

    /**
     * When false, video ads are reloaded only on Wi-Fi.
     */
    public static boolean loadAdForTypeMobile = false;

    private Yodo1Advert() {
    }

    public static boolean showInterstitial(Activity activity, InterstitialCallback callback) {
        return AdvertHelper.getInstance().showInterstitialAd(activity, callback);
    }

    public static boolean showVideo(Activity activity, VideoCallback callback) {
        return AdvertHelper.getInstance().showVideoAd(activity, callback);
    }

    /**
     * The capitalised names are public calls that games use as written.
     */
    public static void ShowBanner(Activity activity, BannerCallback callback) {
        AdvertHelper.getInstance().showBannerAd(activity, callback);
    }

    /**
     * Suspends the banner, so the rotation stops until the next ShowBanner.
     */
    public static void HideBanner(Activity activity) {
        // Hiding suspends the banner rather than removing it. The example calls removeBannerAd on
        // destroy instead.
        AdvertHelper.getInstance().suspendBannerAd(activity);
    }
}
