/*
 * Per-show callback created by VideoShowTask. It forwards every event and error to the task's
 * listener first, then uses the task's helper, adapter and activity to record a completed show on
 * event 5 and to start the next video reload on event 0 or on any error.
 */
package com.drateno.advert.helper;

import com.drateno.advert.AdvertResultCallback;
import com.drateno.advert.entity.AdvertType;
import com.drateno.sdk.util.AdvertLog;

final class VideoChannelListener implements AdvertResultCallback {
    private VideoShowTask task;

    VideoChannelListener(VideoShowTask aTask) {
        task = aTask;
    }

    @Override
    public void onChannelEvent(int event, String advertCode) {
        AdvertLog.debug("Yodo1AdvertHelper, showVideoAdByChannel callback, event = " + event + ", advertCode = " + advertCode);
        // Forwarding comes first, so the outer listener sees the event before showEnd or a reload
        // runs.
        task.listener.onChannelEvent(event, advertCode);

        // 记录已完播的广告
        if (event == 5) {
            task.helper.showEnd(AdvertType.Video, advertCode);
        } else if (event == 0) {
            // 关闭后发起下一次预加载
            task.helper.reloadVideoAd(task.advert, task.activity, advertCode);
        }
    }

    @Override
    public void onChannelError(int errorCode, String errorMessage, String advertCode) {
        AdvertLog.debug("Yodo1AdvertHelper, showVideoAdByChannel " + advertCode
                + "的视频广告展示失败, 错误原因可能为: " + errorMessage + ", errorCode = "
                + errorCode);
        task.listener.onChannelError(errorCode, errorMessage, advertCode);
        // 展示失败后也预加载视频广告
        task.helper.reloadVideoAd(task.advert, task.activity, advertCode);
    }
}
