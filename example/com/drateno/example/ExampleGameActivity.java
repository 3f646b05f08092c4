/*
 * Drives a fixed chain of ad requests for a demo game. onCreate starts the SDK with its game key
 * and then polls every 500 ms on the main looper until an interstitial reports loaded. Once it
 * does, the launch is counted for splash ads and the activity asks in turn for an interstitial, a
 * video, a banner, a native ad and a splash. Each step is started from a callback of the step
 * before, on failure as well as on success, so the chain goes on when a channel has nothing to
 * show. Pause and resume are forwarded to the analytics, and destroy drops pending polls and
 * removes the banner and native ads.
 */
package com.drateno.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.helper.AdvertHelper;
import com.drateno.analytics.api.AdvertStatistics;

/**
 * A game's activity using the SDK: it starts the SDK with its game key, forwards its life cycle
 * to the analytics, and, once an interstitial is ready, asks for an interstitial, a video, a
 * banner, a native ad and a splash, one after the other, printing every callback.
 */
public class ExampleGameActivity extends Activity {

    /**
     * Tied to the main looper, so every poll and the ad calls it starts run on the UI thread;
     * onDestroy clears it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** True once the last ad request has had its answer. */
    public boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is started before any ad call; waitForAds then retries until the helper reports
        // an interstitial, however long that takes.
        AdvertHelper.getInstance().init(this, "testgamekey");
        waitForAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdvertStatistics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdvertStatistics.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Pending polls go first, so a waitForAds runnable cannot run against a destroyed activity
        // and start the ad chain.
        handler.removeCallbacksAndMessages(null);
        // Banner and native ads have remove calls in the helper and are taken down here, before
        // super.onDestroy, while the activity is still usable.
        AdvertHelper.getInstance().removeBannerAd(this);
        AdvertHelper.getInstance().removeNativeAd(this);
        super.onDestroy();
    }

    private static void print(String line) {
        // Every line carries the [example] prefix, the same one SdkExample uses for its own lines,
        // so the log can be filtered on it.
        System.out.println("[example] " + line);
    }

    /** The online config arrives in the background; ask again until an interstitial is ready. */
    private void waitForAds() {
        // Each attempt posts one new runnable 500 ms ahead, so at most one poll is pending; an
        // interstitial ready after 1.2 s is seen on the third poll, at 1.5 s.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AdvertHelper.getInstance().interstitialAdIsLoaded(ExampleGameActivity.this)) {
                    print("ads ready");
                    // Counts this launch; splash ads come from the configured launch on.
                    AdvertHelper.getInstance().loadSplashPlayList(ExampleGameActivity.this);
                    showInterstitial();
                } else {
                    // Not ready yet, so another try is scheduled; there is no limit, and polling
                    // lasts until ads load or onDestroy clears the handler.
                    waitForAds();
                }
            }
        }, 500);
    }

    private void showInterstitial() {
        print("ask for an interstitial");
        // Both close and failure lead to the video, so the chain goes on whether or not an
        // interstitial was shown; a click leads nowhere on its own.
        AdvertHelper.getInstance().showInterstitialAd(this, new InterstitialCallback() {
            public void onInterstitialShowSucceeded() { print("interstitial shown"); }
            public void onInterstitialClicked() { print("interstitial clicked"); }
            public void onInterstitialClosed() { print("interstitial closed"); showVideo(); }
            public void onInterstitialShowFailed(AdErrorCode code) { print("interstitial failed: " + code); showVideo(); }
        });
    }

    private void showVideo() {
        print("ask for a video");
        AdvertHelper.getInstance().showVideoAd(this, new VideoCallback() {
            public void onVideoShow() { print("video shown"); }
            public void onVideoClicked() { print("video clicked"); }
            // finished only tells whether the channel reported the video finished; either way the
            // chain goes on to the banner.
            public void onVideoClosed(boolean finished) { print("video closed, finished = " + finished); showBanner(); }
            public void onVideoShowFailed(AdErrorCode code) { print("video failed: " + code); showBanner(); }
        });
    }

    private void showBanner() {
        print("ask for a banner");
        AdvertHelper.getInstance().showBannerAd(this, new BannerCallback() {
            // Guards against a repeated onBannerShow on this callback object: only the first show
            // starts the native ad.
            private boolean first = true;
            public void onBannerShow() {
                print("banner shown");
                if (first) {
                    first = false;
                    showNative();
                }
            }
            public void onBannerClicked() { print("banner clicked"); }
            public void onBannerClosed() { print("banner closed"); }
            // A failed banner goes on to the native ad directly, without the first-show check.
            public void onBannerShowFailed(AdErrorCode code) { print("banner failed: " + code); showNative(); }
        });
    }

    private void showNative() {
        print("ask for a native ad at (40, 200), 300 x 150");
        // Position and size are passed as plain numbers: left 40, top 200, 300 wide, 150 high.
        AdvertHelper.getInstance().showNativeAd(this, 40, 200, 300, 150, new NativeCallback() {
            // Shown or failed leads to the splash; a later close or click of the native ad starts
            // nothing.
            public void onNativeShow() { print("native shown"); showSplash(); }
            public void onNativeClicked() { print("native clicked"); }
            public void onNativeClosed() { print("native closed"); }
            public void onNativeShowFailed(AdErrorCode code) { print("native failed: " + code); showSplash(); }
        });
    }

    private void showSplash() {
        print("ask for a splash");
        // Last step: its close or failure sets done and ends the chain; a splash that is shown but
        // never closed leaves done false.
        AdvertHelper.getInstance().showSplashAd(this, new SplashCallback() {
            public void onSplashShow() { print("splash shown"); }
            public void onSplashClicked() { print("splash clicked"); }
            public void onSplashClosed() { print("splash closed"); done = true; }
            public void onSplashShowFailed(AdErrorCode code) { print("splash failed: " + code); done = true; }
        });
    }
}
