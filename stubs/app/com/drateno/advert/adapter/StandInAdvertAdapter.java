/*
 * Stand-in for an ad network's channel adapter (no ad network can be reached here). Its ads are
 * loaded at once and shown as plain views: a dialog for interstitial, video and splash, a small
 * view in the activity's content for banner and native. It reports the events the SDK's
 * listeners expect: 4 shown, 2 clicked, 0 closed, 5 video finished.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertReloadCallback;
import com.drateno.advert.AdvertResultCallback;
import com.drateno.advert.util.AdvertStorage;
import com.drateno.sdk.util.PrivacyConfig;

public class StandInAdvertAdapter implements AdvertAdapter {

    /** How long the stand-in video plays before it finishes and closes, and the splash stays. */
    public static final long PLAY_MILLIS = 3000;

    private final String code;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean interstitialLoaded = true;
    private boolean videoLoaded = true;
    private int bannerAlign = 2 | 32;
    private View banner;
    private View nativeView;

    protected StandInAdvertAdapter(String code) {
        this.code = code;
    }

    private TextView label(Activity activity, String text, final AdvertResultCallback callback) {
        TextView view = new TextView(activity);
        view.setText(code + " " + text);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onChannelEvent(2, code);
            }
        });
        return view;
    }

    /** Shows a dialog; closing it reports 0. A positive playMillis closes it by itself then. */
    private void showDialog(Activity activity, String text, final AdvertResultCallback callback,
                            long playMillis, final boolean video) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(label(activity, text, callback));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                callback.onChannelEvent(0, code);
            }
        });
        dialog.show();
        callback.onChannelEvent(4, code);
        if (playMillis > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog.isShowing()) {
                        if (video) {
                            callback.onChannelEvent(5, code);
                        }
                        dialog.dismiss();
                    }
                }
            }, playMillis);
        }
    }

    @Override
    public void showIntersititalAdvert(Activity activity, AdvertResultCallback callback) {
        if (!interstitialLoaded) {
            callback.onChannelError(1, "no interstitial loaded", code);
            return;
        }
        interstitialLoaded = false;
        showDialog(activity, "interstitial ad", callback, 0, false);
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return interstitialLoaded;
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, AdvertReloadCallback callback) {
        interstitialLoaded = true;
        callback.onReloadSucceeded(code);
    }

    @Override
    public void showVideoAdvert(Activity activity, AdvertResultCallback callback) {
        if (!videoLoaded) {
            callback.onChannelError(1, "no video loaded", code);
            return;
        }
        videoLoaded = false;
        showDialog(activity, "video ad", callback, PLAY_MILLIS, true);
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return videoLoaded;
    }

    @Override
    public void reloadVideoAdvert(Activity activity, AdvertReloadCallback callback) {
        videoLoaded = true;
        callback.onReloadSucceeded(code);
    }

    @Override
    public void showBanner(Activity activity, AdvertResultCallback callback) {
        hideBanner(activity);
        banner = label(activity, "banner ad", callback);
        AdvertStorage.addToContent(activity, banner, bannerAlign);
        callback.onChannelEvent(4, code);
    }

    @Override
    public boolean hasLoadBanner() {
        return true;
    }

    @Override
    public void hideBanner(Activity activity) {
        if (banner != null) {
            AdvertStorage.removeFromParent(banner);
            banner = null;
        }
    }

    @Override
    public void removeBanner(Activity activity) {
        hideBanner(activity);
    }

    @Override
    public void setBannerAlign(Activity activity, int align) {
        bannerAlign = align;
    }

    @Override
    public void showNativeAdvert(Activity activity, float x, float y, float width, float height,
                                 AdvertResultCallback callback) {
        removeNativeAdvert(activity);
        nativeView = label(activity, "native ad", callback);
        AdvertStorage.addToContent(activity, nativeView, 1 | 8);
        nativeView.getLayoutParams().width = (int) width;
        nativeView.getLayoutParams().height = (int) height;
        nativeView.setX(x);
        nativeView.setY(y);
        callback.onChannelEvent(4, code);
    }

    @Override
    public boolean nativeAdvertIsLoaded(Activity activity) {
        return true;
    }

    @Override
    public void reloadNativeAdvert(Activity activity, AdvertReloadCallback callback) {
        callback.onReloadSucceeded(code);
    }

    @Override
    public void removeNativeAdvert(Activity activity) {
        if (nativeView != null) {
            AdvertStorage.removeFromParent(nativeView);
            nativeView = null;
        }
    }

    @Override
    public void showSplashAdvert(Activity activity, AdvertResultCallback callback) {
        showDialog(activity, "splash ad", callback, PLAY_MILLIS, false);
    }

    @Override
    public void setPrivacy(PrivacyConfig privacyConfig, Activity activity) {
    }

    @Override
    public void onCreate(Activity activity) {
    }
}
