/*
 * Turns online config strings into typed values: a switch is true only for "on" after trimming and
 * lowercasing, and second counts become milliseconds with defaults for empty or unparsable input.
 * Ad-type values come through AdConfigReader, the other switches are read directly from
 * OnlineConfig with "off" as default, and device and app values come from local storage.
 */
package com.drateno.advert.onlineutil;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drateno.advert.config.AdConfigReader;
import com.drateno.sdk.util.AdvertLog;
import com.drateno.advert.util.AdvertStorage;
import com.drateno.onlineconfig.OnlineConfig;

import java.util.Locale;

/**
 * 在线参数，用这个 util  得了
 */
public final class OnlineConfigUtils {
    /**
     * Top-level online config keys read directly here, each with "off" as its default.
     */
    private static String adSwitchInChineseKey = "Platform_AdSwitchInChinese";
    private static String requestPermissionKey = "Platform_RequestPermisson";
    private static String feedbackSwitchAdKey = "Platform_Feedback_SwitchAd";

    /**
     * True only when the trimmed, lowercased value is "on": " On " gives true, while "off", "yes"
     * or an empty value give false. A missing key reaches here as "off".
     */
    public static boolean isMasterSwitchOn(AdConfigReader.AdType adType) {
        String switchValue = AdConfigReader.getMasterSwitch(adType);
        return !TextUtils.isEmpty(switchValue) && "on".equals(switchValue.trim().toLowerCase(Locale.getDefault()));
    }


    //获取插屏间隔
    public static long getInterstitialIntervalMillis() {
        // Interval in seconds from config, turned into milliseconds: "15" gives 15000, while ""
        // stays 0 and "1.5" fails parsing and also gives 0.
        long interval = 0; // 默认是0
        String onlineInterval = AdConfigReader.getInterstitialInterval(AdConfigReader.AdType.Platform_InterstitialAd);
        if (!TextUtils.isEmpty(onlineInterval)) {
            try {
                interval = Long.parseLong(onlineInterval);
            } catch (NumberFormatException e) {
                AdvertLog.error("YOnlineConfigUtils, 获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
                e.printStackTrace();
                interval = 0;
            }
        }
        return interval * 1000;
    }

    /*
    获取原生间隔
     */
    public static long getNativeIntervalMillis() {
        long interval = 0; // 默认是0
        String onlineInterval = AdConfigReader.getInterstitialInterval(AdConfigReader.AdType.Platform_NativeAd);
        if (!TextUtils.isEmpty(onlineInterval)) {
            try {
                interval = Long.parseLong(onlineInterval);
            } catch (NumberFormatException e) {
                AdvertLog.error("YOnlineConfigUtils, 获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
                e.printStackTrace();
                interval = 0;
            }
        }
        return interval * 1000;
    }

    //获取banner 循环时间
    public static long getBannerCycleMillis() {
        long interval = 30; // 默认是 30 秒
        String onlineInterval = AdConfigReader.getBannerSwitchingCycle(AdConfigReader.AdType.Platform_BannerAd);
        if (!TextUtils.isEmpty(onlineInterval)) {
            try {
                interval = Long.parseLong(onlineInterval);
            } catch (NumberFormatException e) {
                AdvertLog.error("YOnlineConfigUtils, 获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
                e.printStackTrace();
                interval = 30;
            }
        }
        // The online value is in seconds. For example, "30" gives 30000 ms, and an empty or
        // non-numeric value falls back to 30 s.
        return interval * 1000;
    }


    /**
     * 广告在线开关；如果是中文地区的，广告开关无效
     */
    public static boolean isAdSwitchEnabled(Context context) {
        // True only when the switch is on and the country of the device configuration's locale is
        // not "CN"; when the switch is off the locale is not read.
        String switchValue = OnlineConfig.getInstance().getString(adSwitchInChineseKey, "off");
        if (!TextUtils.isEmpty(switchValue) && "on".equals(switchValue.trim().toLowerCase(Locale.getDefault()))) {
            Locale currentLocale = context.getResources().getConfiguration().locale;
            if (currentLocale.getCountry().equals("CN")) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 权限请求开关
     */
    public static boolean isPermissionRequestEnabled() {
        // Same "on" rule as isMasterSwitchOn, applied to a key read directly with "off" as
        // default; the raw value is logged first.
        String switchValue = OnlineConfig.getInstance().getString(requestPermissionKey, "off");
        AdvertLog.info("权限请求开关 ： " + switchValue);
        return !TextUtils.isEmpty(switchValue) && "on".equals(switchValue.trim().toLowerCase(Locale.getDefault()));
    }

    /**
     * 错误信息收集
     */
    public static boolean isErrorCollectionEnabled() {
        // Same rule and logging for the error collection switch.
        String switchValue = OnlineConfig.getInstance().getString(feedbackSwitchAdKey, "off");
        AdvertLog.info("错误信息收集 ： " + switchValue);
        return !TextUtils.isEmpty(switchValue) && "on".equals(switchValue.trim().toLowerCase(Locale.getDefault()));
    }


    /**
     * Both read stored strings through AdvertStorage under fixed names rather than from the online
     * config.
     */
    public static String getTestDeviceSource(Context context) {
        return AdvertStorage.getString(context, "OnlineConfigParams_TestDeviceSource");
    }

    public static String getAppKey(Context context) {
        return AdvertStorage.getString(context, "game_appkey");
    }


    /**
     * Reads a boolean straight from a private SharedPreferences file instead of AdvertStorage; a
     * missing flag gives false.
     */
    public static boolean isTestDevice(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("sp_yodo1games", Context.MODE_PRIVATE);
        return preferences.getBoolean("OnlineConfigParams_TestDevice", false);
    }
}
