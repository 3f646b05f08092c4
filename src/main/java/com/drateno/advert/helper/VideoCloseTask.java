/*
 * Reports the end of a video ad once the close delay posted by VideoShowListener has passed. It
 * reads the listener's finished flag at run time, so the result depends on whether event 5 reached
 * that listener before this task runs. If finished is true it calls onVideoClosed(true) and sends
 * "finish" statistics; otherwise it calls onVideoClosed(false) and sends "close" statistics.
 */
package com.drateno.advert.helper;

import com.drateno.analytics.api.AdvertStatistics;
import com.drateno.advert.util.AdvertStorage;
import com.drateno.sdk.util.AdvertLog;

final class VideoCloseTask implements Runnable {
    private VideoShowListener showListener;
    private String advertCode;

    VideoCloseTask(VideoShowListener aShowListener, String aAdvertCode) {
        showListener = aShowListener;
        advertCode = aAdvertCode;
    }

    @Override
    public void run() {
        if (showListener.finished) {
            showListener.callback.onVideoClosed(true);
            AdvertLog.debug("Yodo1AdvertHelper video  统计  finish ");
            AdvertLog.debug("Yodo1AdvertHelper, " + advertCode + "   广告播放完成");
            AdvertStatistics.onEvent("VideoAdShowResultChannel", advertCode, "finish");
            AdvertStatistics.onEvent("VideoAdShow", advertCode, "finish");
            // Both branches send the same three reports and differ only in the result string.
            AdvertStorage.reportAppsflyerEvent("Ad_Monetized", advertCode, "finish", "video");
        } else {
            showListener.callback.onVideoClosed(false);

            AdvertLog.debug("Yodo1AdvertHelper video  统计  close ");
            AdvertLog.debug("Yodo1AdvertHelper, " + advertCode + "   广告关闭  播放未完成");
            AdvertStatistics.onEvent("VideoAdShowResultChannel", advertCode, "close");
            AdvertStatistics.onEvent("VideoAdShow", advertCode, "close");
            AdvertStorage.reportAppsflyerEvent("Ad_Monetized", advertCode, "close", "video");
        }
    }
}
