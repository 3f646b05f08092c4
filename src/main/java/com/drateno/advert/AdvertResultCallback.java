package com.drateno.advert;

/**
 * Events of one channel show: 0 closed, 2 clicked, 4 shown, 5 video finished (6 is the helper's
 * own banner-shown).
 */
public interface AdvertResultCallback {

    void onChannelEvent(int event, String advertCode);

    /**
     * code and message are the channel's own, along with its code.
     */
    void onChannelError(int code, String message, String advertCode);
}
