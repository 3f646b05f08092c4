/*
 * Native ad events a game receives: shown, failed with an error code, clicked and closed.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

public interface NativeCallback {

    void onNativeShow();

    void onNativeShowFailed(AdErrorCode code);

    void onNativeClicked();

    void onNativeClosed();
}
