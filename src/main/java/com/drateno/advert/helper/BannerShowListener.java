/*
 * Drives banner display across the helper's ordered bannerCodes list. On event 4, or on an error,
 * it calls helper.showBannerAdByChannel again with the next code and passes itself as the
 * listener, so index and retrying persist across the whole rotation and fallback sequence. Clicks
 * and successful shows are recorded as statistics and forwarded to the app's BannerCallback. The
 * code list and the bannerHidden flag live on the helper and are only read here.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdvertResultCallback;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.entity.AdvertType;
import com.drateno.analytics.api.AdvertStatistics;
import com.drateno.sdk.util.AdvertLog;

final class BannerShowListener implements AdvertResultCallback {
    private BannerCallback callback;
    private Activity activity;
    private AdvertHelper helper;
    /**
     * Position in helper.bannerCodes of the code being shown; starts at 0 and is advanced by both
     * the rotation path and the error path.
     */
    private int index;

    /**
     * Set when event 6 arrives and read only by the elapsed-time log line in the rotation branch.
     */
    private long lastShowTime;
    private long intervalMillis;

    /**
     * Becomes true once rotation has started through event 4; it lets an error on the last code
     * restart from the first code instead of reporting failure.
     */
    private boolean retrying;

    BannerShowListener(AdvertHelper helper, final BannerCallback callback, Activity aActivity, long aIntervalMillis) {
        this.helper = helper;
        this.callback = callback;
        activity = aActivity;
        index = 0;

        lastShowTime = 0;
        intervalMillis = aIntervalMillis;

        retrying = false;

    }

    @Override
    public void onChannelEvent(int event, String advertCode) {
        AdvertLog.debug("Yodo1AdvertHelper, showBannerAdByChannel, eventCode = " + event + ", advertCode = " + advertCode);


        switch (event) {
            case 2: {
                AdvertStatistics.onEvent("BannerAdClickChannel", advertCode, "");
                callback.onBannerClicked();
                break;
            }
            case 0: {
                // Close suspends the banner through the helper, and that sets bannerHidden to stop
                // rotation.
                callback.onBannerClosed();
                helper.suspendBannerAd(activity);
                break;
            }
            case 4: {
                // 已隐藏或列表只有一个广告时，不再轮播
                if (helper.bannerHidden) {
                    AdvertLog.debug("Yodo1AdvertHelper, Banner广告隐藏或者关闭  中止循环");
                    return;
                }

                // With a single code there is nothing to rotate to, so the current banner stays as
                // it is.
                if (helper.bannerCodes.size() == 1) {
                    AdvertLog.debug("Yodo1AdvertHelper, Banner列表唯一  中止循环");
                    return;
                }

                retrying = true;

                AdvertLog.debug("Yodo1AdvertHelper，Time2 == " + System.currentTimeMillis() + "   " + advertCode);
                AdvertLog.debug("Yodo1AdvertHelper，Time3 == " + (System.currentTimeMillis() - lastShowTime) + "   " + advertCode);
                AdvertLog.debug("Yodo1AdvertHelper，Banner正常播放  advertCode == " + advertCode);

                // 轮播下一个banner广告
                String nextCode;
                // Advance or wrap around: with codes [A, B, C] and index 2, index resets to 0 and
                // A is shown next.
                if (index < helper.bannerCodes.size() - 1) {
                    index++;
                    nextCode = helper.bannerCodes.get(index);
                    AdvertLog.debug("Yodo1AdvertHelper, Banner正常播放,播放下一顺位的广告  nextCode = " + nextCode);
                } else {
                    index = 0;
                    nextCode = helper.bannerCodes.get(index);
                    AdvertLog.debug("Yodo1AdvertHelper, Banner正常播放, 全部播放完毕, 重新开始播 nextCode = " + nextCode);
                }
                // The current banner is hidden before the next code is shown, and this same
                // listener is passed along so index and retrying carry over.
                helper.hideBanner(activity);
                helper.showBannerAdByChannel(activity, nextCode, intervalMillis, this);

                break;
            }
            case 6: {
                AdvertStatistics.onEvent("BannerAdShowChannel", advertCode, "success");
                AdvertStatistics.onEvent("BannerAdShow", advertCode, "success");

                lastShowTime = System.currentTimeMillis();
                AdvertLog.debug("Yodo1AdvertHelper，Time1 == " + lastShowTime + "   " + advertCode);

                callback.onBannerShow();
                AdvertLog.debug("Yodo1AdvertHelper, showBannerAdByChannel " + advertCode + "   Banner广告展示成功");
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onChannelError(int errorCode, String errorMessage, String advertCode) {
        AdvertStatistics.onEvent("BannerAdShowChannel", advertCode, "fail");

        ErrorReporter.getInstance().reportError(activity, advertCode, errorCode, 0, errorMessage, AdvertType.Banner);

        String nextCode;
        // On failure the next code in the list is tried; with [A, B], a failure on A moves index
        // to 1 and shows B.
        if (index < helper.bannerCodes.size() - 1) {
            index++;

            nextCode = helper.bannerCodes.get(index);

            AdvertLog.debug("Yodo1AdvertHelper, showBannerAdByChannel 播放异常  nextCode = " + nextCode);
            helper.showBannerAdByChannel(activity, nextCode, intervalMillis, this);
        } else {
            AdvertLog.debug("Yodo1AdvertHelper, showBannerAdByChannel 播放异常  banner展示失败 ...");
            if (retrying) {
                // retrying == true, 说明轮播中最后一个广告平台展示失败，需要重头开始播
                retrying = false;
                // Because retrying is cleared before the restart, a second full pass of failures
                // ends in onBannerShowFailed: with [A, B], A fails and B is shown, then B fails
                // with retrying false and the else branch runs.
                index = 0;
                nextCode = helper.bannerCodes.get(index);
                helper.hideBanner(activity);
                AdvertLog.debug("Yodo1AdvertHelper, showBannerAdByChannel 播放异常  重头开始播 ");
                helper.showBannerAdByChannel(activity, nextCode, intervalMillis, this);
            } else {
                // retrying == false, 直接回调展示失败
                callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
            }
        }
    }
}
