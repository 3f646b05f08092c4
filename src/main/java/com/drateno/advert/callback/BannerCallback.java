/*
 * Banner events a game receives: shown, failed with an error code, clicked and closed.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

public interface BannerCallback {

    void onBannerShow();

    void onBannerShowFailed(AdErrorCode code);

    void onBannerClicked();

    void onBannerClosed();
}
