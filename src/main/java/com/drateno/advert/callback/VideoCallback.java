package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * The game's side of a video request. Channel event 5 sets finished.
 */
public interface VideoCallback {

    void onVideoShow();

    void onVideoShowFailed(AdErrorCode code);

    void onVideoClicked();

    /**
     * @param finished true only when the channel reported the video finished before it closed
     */
    void onVideoClosed(boolean finished);
}
