/*
 * Splash events a game receives: shown, failed with an error code, clicked and closed.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

public interface SplashCallback {

    void onSplashShow();

    void onSplashShowFailed(AdErrorCode code);

    void onSplashClicked();

    void onSplashClosed();
}
