/*
 * Interstitial events a game receives from the helper: shown, failed with an error code, clicked
 * and closed.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

public interface InterstitialCallback {

    void onInterstitialShowSucceeded();

    void onInterstitialShowFailed(AdErrorCode code);

    void onInterstitialClicked();

    void onInterstitialClosed();
}
