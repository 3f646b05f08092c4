/*
 * Declares what each ad channel must provide: for interstitial, video and native ads a show, a
 * loaded check and a reload, plus show, hide, remove and alignment for banners, a splash show,
 * privacy settings and an activity onCreate hook. Shows report through AdvertResultCallback and
 * reloads through AdvertReloadCallback.
 */
package com.drateno.advert;

import android.app.Activity;

import com.drateno.sdk.util.PrivacyConfig;

/**
 * One ad channel, held by AdapterFactory under its lower-case channel code.
 */
public interface AdvertAdapter {

    void showIntersititalAdvert(Activity activity, AdvertResultCallback callback);

    boolean interstitialAdvertIsLoaded(Activity activity);

    void reloadInterstitialAdvert(Activity activity, AdvertReloadCallback callback);

    void showVideoAdvert(Activity activity, AdvertResultCallback callback);

    boolean videoAdvertIsLoaded(Activity activity);

    void reloadVideoAdvert(Activity activity, AdvertReloadCallback callback);

    void showBanner(Activity activity, AdvertResultCallback callback);

    /**
     * Unlike the other loaded checks, this one takes no activity.
     */
    boolean hasLoadBanner();

    void hideBanner(Activity activity);

    void removeBanner(Activity activity);

    void setBannerAlign(Activity activity, int align);

    /**
     * Places the native ad at x, y with the given width and height, all passed as floats.
     */
    void showNativeAdvert(Activity activity, float x, float y, float width, float height, AdvertResultCallback callback);

    boolean nativeAdvertIsLoaded(Activity activity);

    void reloadNativeAdvert(Activity activity, AdvertReloadCallback callback);

    void removeNativeAdvert(Activity activity);

    void showSplashAdvert(Activity activity, AdvertResultCallback callback);

    void setPrivacy(PrivacyConfig privacyConfig, Activity activity);

    void onCreate(Activity activity);
}
