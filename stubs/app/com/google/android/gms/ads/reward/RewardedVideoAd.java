// Stand-in for AdMob's rewarded video (ad service, not rebuilt): a load is ready at once, a show
// opens, starts, completes, rewards and closes; each event is posted to the main looper.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;
    public boolean paused;
    public boolean destroyed;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores unit ID and request; AdMob fetches an ad over the network.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        handler.post(() -> {
            loaded = true;
            listener.onRewardedVideoAdLoaded();
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(() -> listener.onRewardedVideoAdOpened());
        handler.post(() -> listener.onRewardedVideoStarted());
        handler.post(() -> listener.onRewardedVideoCompleted());
        handler.post(() -> listener.onRewarded(new RewardItem() {}));
        handler.post(() -> listener.onRewardedVideoAdClosed());
    }

    public void resume(Context context) {
        paused = false;
    }

    public void pause(Context context) {
        paused = true;
    }

    public void destroy(Context context) {
        destroyed = true;
    }
}
