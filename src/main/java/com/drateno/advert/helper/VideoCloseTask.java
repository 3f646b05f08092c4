package com.drateno.advert.helper;

import com.drateno.analytics.core.event.advert.AdvertStatistics;
import com.drateno.advert.tracking.AdvertStorage;
import com.drateno.core.log.AdvertLog;

/**
 * Delayed close handler. It reports onVideoClosed(true) only if event 5 was seen within the delay
 * before it runs.
 */
final class VideoCloseTask implements Runnable {
    private VideoShowListener showListener;
    private String advertCode;

    VideoCloseTask(VideoShowListener aShowListener, String aAdvertCode) {
        showListener = aShowListener;
        advertCode = aAdvertCode;
    }

    @Override
    public void run() {
        // Reads finished at run time, not when the task was posted, so it picks up a finish that
        // arrived during the delay.
        if (showListener.finished) {
            showListener.callback.onVideoClosed(true);
            AdvertLog.log("Yodo1AdvertHelper video  统计  finish ");
            AdvertLog.log("Yodo1AdvertHelper, " + advertCode + "   广告播放完成");
            AdvertStatistics.record("VideoAdShowResultChannel", advertCode, "finish");
            AdvertStatistics.record("VideoAdShow", advertCode, "finish");
            AdvertStorage.recordEvent("Ad_Monetized", advertCode, "finish", "video");
        } else {
            showListener.callback.onVideoClosed(false);

            AdvertLog.log("Yodo1AdvertHelper video  统计  close ");
            AdvertLog.log("Yodo1AdvertHelper, " + advertCode + "   广告关闭  播放未完成");
            AdvertStatistics.record("VideoAdShowResultChannel", advertCode, "close");
            AdvertStatistics.record("VideoAdShow", advertCode, "close");
            AdvertStorage.recordEvent("Ad_Monetized", advertCode, "close", "video");
        }
    }
}
