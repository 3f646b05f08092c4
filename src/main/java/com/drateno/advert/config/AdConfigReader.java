/*
 * Reads ad settings for each AdType out of the online config JSON and returns them as strings,
 * lists or JSON objects, catching JSON errors instead of passing them to the caller. Every getter
 * fetches the current config from OnlineConfig on each call. It then branches on the AdType to
 * pick one of the key constants below, and falls back to a fixed default when the config, the key
 * or a parsed value is absent. Nested values are read with optString and parsed again, so they may
 * be stored either as JSON objects or as JSON text. OnlineConfigUtils turns these strings into
 * booleans and milliseconds.
 */
package com.drateno.advert.config;

import com.drateno.sdk.util.AdvertLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.drateno.onlineconfig.OnlineConfig;

public final class AdConfigReader {

    /**
     * The five ad kinds; each getter maps a constant to its own config keys, and the interval and
     * cycle are only looked up for interstitial and banner respectively.
     */
    public enum AdType {
        Platform_InterstitialAd, //插屏
        Platform_VideoAd, //视频
        Platform_BannerAd, //banner
        Platform_NativeAd, //原生
        Platform_SplashAd; //闪屏

        /**
         * Gives each caller its own array, so changing it cannot affect the enum or other callers.
         */
        public static AdType[] copyValues() {
            return values().clone();
        }
    }


    /**
     * Top-level keys in the online config: for each ad type a master switch, a control array and a
     * per-ad config object, plus the interstitial interval and banner cycle, both in seconds.
     */
    private static String videoAdControlKey = "Platform_VideoAdControl";
    private static String videoAdConfigKey = "Platform_VideoAdConfig";
    private static String videoAdMasterSwitchKey = "Platform_VideoAdMasterSwitch";
    private static String interstitialAdMasterSwitchKey = "Platform_InterstitialAdMasterSwitch";
    private static String interstitialAdControlKey = "Platform_InterstitialAdControl";
    private static String interstitialAdConfigKey = "Platform_InterstitialAdConfig";
    private static String interstitialAdIntervalKey = "Platform_InterstitialAdInterval";//插屏间隔
    private static String bannerAdMasterSwitchKey = "Platform_BannerAdMasterSwitch";
    private static String bannerAdControlKey = "Platform_BannerAdControl";
    private static String bannerAdConfigKey = "Platform_BannerAdConfig";
    private static String bannerAdSwitchingCycleKey = "Platform_BannerAdSwitchingCycle";  //循环周期
    private static String nativeAdMasterSwitchKey = "Platform_NativeAdMasterSwitch";
    private static String nativeAdControlKey = "Platform_NativeAdControl";
    private static String nativeAdConfigKey = "Platform_NativeAdConfig";
    private static String splashAdMasterSwitchKey = "Platform_SplashAdMasterSwitch";
    private static String splashAdControlKey = "Platform_SplashAdControl";
    private static String splashAdConfigKey = "Platform_SplashAdConfig";

    /**
     * Field names inside each ad's entry of a control array, read by getAdControls.
     */
    private static String maxShowTimesKey = "maxShowTimes";
    private static String ratioKey = "ratio";
    //测试广告列表 ad_list 中的键
    private static String adListInterstitialKey = "interstitialAdConfig";
    private static String adListVideoKey = "videoAdConfig";
    private static String adListBannerKey = "bannerAdConfig";
    private static String adListNativeKey = "nativeAdConfig";
    private static String adListSplashKey = "splashAdConfig";


    /**
     * Returns the interstitial interval as raw text; any other adType, a missing config, or a
     * missing or JSON-null key gives "0". A number stored in the config, such as 60, comes back as
     * "60" through optString.
     */
    public static String getInterstitialInterval(AdType adType) {
        String adInterval = "0";
        try {
            JSONObject onlineConfig = OnlineConfig.getInstance().getConfig();
            //在线参数
            if (adType == AdType.Platform_InterstitialAd) {
                // The empty branch keeps the default; isNull is true both for an absent key and
                // for an explicit JSON null.
                if (onlineConfig == null || onlineConfig.isNull(interstitialAdIntervalKey)) {

                } else {
                    adInterval = onlineConfig.optString(interstitialAdIntervalKey);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdvertLog.info("Yodo1OnlineConfig [" + adType.name() + "]  时间间隔 ： " + adInterval);
        return adInterval;
    }


    /**
     * 获取循环时间
     */
    public static String getBannerSwitchingCycle(AdType adType) {
        // Same lookup as the interval, for banners only, with "30" as the default, so
        // OnlineConfigUtils gets 30 seconds when nothing is configured.
        String bannerCycle = "30";
        try {
            JSONObject onlineConfig = OnlineConfig.getInstance().getConfig();
            //在线参数
            if (adType == AdType.Platform_BannerAd) {
                if (onlineConfig == null || onlineConfig.isNull(bannerAdSwitchingCycleKey)) {

                } else {
                    bannerCycle = onlineConfig.optString(bannerAdSwitchingCycleKey);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdvertLog.info("Yodo1OnlineConfig [" + adType.name() + "]  循环时间 ： " + bannerCycle);
        return bannerCycle;
    }


    /**
     * Returns the raw text of the adType's master switch key, or "off" when the config or key is
     * missing; callers decide what counts as on.
     */
    public static String getMasterSwitch(AdType adType) {

        String masterSwitch = "off";
        try {
            JSONObject onlineConfig = OnlineConfig.getInstance().getConfig();
            //在线参数
            if (adType == AdType.Platform_InterstitialAd) {
                if (onlineConfig == null || onlineConfig.isNull(interstitialAdMasterSwitchKey)) {

                } else {
                    masterSwitch = onlineConfig.optString(interstitialAdMasterSwitchKey);
                }
            } else if (adType == AdType.Platform_BannerAd) {
                if (onlineConfig == null || onlineConfig.isNull(bannerAdMasterSwitchKey)) {

                } else {
                    masterSwitch = onlineConfig.optString(bannerAdMasterSwitchKey);
                }
            } else if (adType == AdType.Platform_VideoAd) {
                if (onlineConfig == null || onlineConfig.isNull(videoAdMasterSwitchKey)) {

                } else {
                    masterSwitch = onlineConfig.optString(videoAdMasterSwitchKey);
                }
            } else if (adType == AdType.Platform_SplashAd) {
                if (onlineConfig == null || onlineConfig.isNull(splashAdMasterSwitchKey)) {

                } else {
                    masterSwitch = onlineConfig.optString(splashAdMasterSwitchKey);
                }
            } else if (adType == AdType.Platform_NativeAd) {
                if (onlineConfig == null || onlineConfig.isNull(nativeAdMasterSwitchKey)) {

                } else {
                    masterSwitch = onlineConfig.optString(nativeAdMasterSwitchKey);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdvertLog.info("Yodo1OnlineConfig [" + adType.name() + "]  开关 ： " + masterSwitch);
        return masterSwitch;
    }


    /**
     * 获取 全局广告配置的对应的 key 值
     */
    public static String getAdConfigValue(AdType adType, String advertCode, String key) {
        // Looks up key in two steps: the type's config object, then the entry for advertCode,
        // first as given and then lowercased. For advertCode "Abc" the entry "Abc" wins over
        // "abc". Returns "" when any level is missing, and also when the type config text is not
        // valid JSON, since the JSONException is caught while value is still "".
        String value = "";
        try {
            JSONObject onlineConfig = OnlineConfig.getInstance().getConfig();
            if (null != onlineConfig) {
                JSONObject typeConfig = null;
                if (adType == AdType.Platform_InterstitialAd) {
                    if (!onlineConfig.isNull(interstitialAdConfigKey)) {
                        // optString yields JSON text for a nested object or the string itself, so
                        // the type config may be stored either way; parsing it again makes both
                        // cases an object.
                        typeConfig = new JSONObject(onlineConfig.optString(interstitialAdConfigKey));
                    }
                } else if (adType == AdType.Platform_BannerAd) {
                    if (!onlineConfig.isNull(bannerAdConfigKey)) {
                        typeConfig = new JSONObject(onlineConfig.optString(bannerAdConfigKey));
                    }
                } else if (adType == AdType.Platform_VideoAd) {
                    if (!onlineConfig.isNull(videoAdConfigKey)) {
                        typeConfig = new JSONObject(onlineConfig.optString(videoAdConfigKey));
                    }
                } else if (adType == AdType.Platform_SplashAd) {
                    if (!onlineConfig.isNull(splashAdConfigKey)) {
                        typeConfig = new JSONObject(onlineConfig.optString(splashAdConfigKey));
                    }
                } else if (adType == AdType.Platform_NativeAd) {
                    if (!onlineConfig.isNull(nativeAdConfigKey)) {
                        typeConfig = new JSONObject(onlineConfig.optString(nativeAdConfigKey));
                    }
                }

                //获取指定广告的配置信息
                if (null != typeConfig) {

                    JSONObject adConfig = null;
                    if (!typeConfig.isNull(advertCode)) {
                        // Unlike the type config, the ad entry must be a real JSON object:
                        // optJSONObject gives null for a string value, and the lookup then yields
                        // "".
                        adConfig = typeConfig.optJSONObject(advertCode);
                    } else if (!typeConfig.isNull(advertCode.toLowerCase())) {
                        adConfig = typeConfig.optJSONObject(advertCode.toLowerCase());
                    }
                    if (null != adConfig) {
                        if (!adConfig.isNull(key)) {
                            value = adConfig.optString(key);
                        }
                    }
                }
            }

            AdvertLog.info("Yodo1OnlineConfig [" + adType.name() + "]  key ： " + key + "   " + value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取指定广告 Control   如 插屏 视频 banner  的 权重、最长展示时间、
     */
    public static List<AdControl> getAdControls(AdType adType) {
        // Builds one AdControl per key found in the type's control array, where each array element
        // maps ad codes to {ratio, maxShowTimes}. Example:
        // [{"A":{"ratio":"70"}},{"B":{"ratio":"30","maxShowTimes":"3"}}] gives a with ratio 70 and
        // null maxShowTimes, then b with 30 and 3. An element with two keys gives two controls in
        // key iteration order. A missing config gives an empty list; a JSON error partway keeps
        // the controls already added.
        List<AdControl> adControls = new ArrayList<>();
        try {
            JSONObject onlineConfig = OnlineConfig.getInstance().getConfig();
            if (null != onlineConfig) {
                JSONArray adControl = null;
                if (adType == AdType.Platform_InterstitialAd) {
                    if (!onlineConfig.isNull(interstitialAdControlKey)) {
                        adControl = new JSONArray(onlineConfig.optString(interstitialAdControlKey));
                    }
                } else if (adType == AdType.Platform_BannerAd) {
                    if (!onlineConfig.isNull(bannerAdControlKey)) {
                        adControl = new JSONArray(onlineConfig.optString(bannerAdControlKey));
                    }
                } else if (adType == AdType.Platform_VideoAd) {
                    if (!onlineConfig.isNull(videoAdControlKey)) {
                        adControl = new JSONArray(onlineConfig.optString(videoAdControlKey));
                    }
                } else if (adType == AdType.Platform_SplashAd) {
                    if (!onlineConfig.isNull(splashAdControlKey)) {
                        adControl = new JSONArray(onlineConfig.optString(splashAdControlKey));
                    }
                } else if (adType == AdType.Platform_NativeAd) {
                    if (!onlineConfig.isNull(nativeAdControlKey)) {
                        adControl = new JSONArray(onlineConfig.optString(nativeAdControlKey));
                    }

                }

                if (null != adControl) {
                    AdvertLog.info("Yodo1OnlineConfig [" + adType.name() + "]  adControl" + adControl.toString());
                }
                if (null != adControl) {
                    for (int i = 0; i < adControl.length(); i++) {
                        // Parsing the element's text accepts elements stored as objects or as JSON
                        // strings; an element that is not an object throws and ends the loop.
                        JSONObject entry = new JSONObject(adControl.get(i).toString());
                        Iterator<String> iterator = entry.keys();
                        while (iterator.hasNext()) {
                            // A fresh control per key; fields absent from the entry stay null.
                            AdControl control = new AdControl();
                            String key = iterator.next();

                            JSONObject jsonObject = new JSONObject(entry.optString(key));
                            if (!jsonObject.isNull(ratioKey)) {   //权重比例
                                control.setRatio(jsonObject.optString(ratioKey));
                            }
                            if (!jsonObject.isNull(maxShowTimesKey)) { //最长展示时间
                                control.setMaxShowTimes(jsonObject.optString(maxShowTimesKey));
                            }
                            // Codes are lowercased here, matching the lowercase fallback in
                            // getAdConfigValue.
                            control.setAdvertCode(key.toLowerCase());
                            adControls.add(control);
                        }
                    }
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdvertLog.info("Yodo1OnlineConfig [" + adType.name() + "]  Control" + adControls.toString());
        return adControls;
    }


    /**
     * 获取测试广告信息
     */
    public static JSONObject getAdListJson(AdType adType) {
        // Reads the test ad config from the root object rather than getConfig: ad_list must be a
        // real JSON object, while its per-type value may be an object or JSON text. Returns null
        // when the root, ad_list or the type's key is missing, or when the value does not parse.
        try {
            JSONObject onlineConfig = OnlineConfig.getInstance().getConfigRoot();
            if (null != onlineConfig) {
                JSONObject adList = onlineConfig.optJSONObject("ad_list");
                if (null != adList) {
                    JSONObject curAdList = null;
                    if (adType == AdType.Platform_InterstitialAd) {
                        if (!adList.isNull(adListInterstitialKey)) {
                            curAdList = new JSONObject(adList.optString(adListInterstitialKey));
                        }
                    } else if (adType == AdType.Platform_BannerAd) {
                        if (!adList.isNull(adListBannerKey)) {
                            curAdList = new JSONObject(adList.optString(adListBannerKey));
                        }
                    } else if (adType == AdType.Platform_VideoAd) {
                        if (!adList.isNull(adListVideoKey)) {
                            curAdList = new JSONObject(adList.optString(adListVideoKey));
                        }
                    } else if (adType == AdType.Platform_SplashAd) {
                        if (!adList.isNull(adListSplashKey)) {
                            curAdList = new JSONObject(adList.optString(adListSplashKey));
                        }
                    } else if (adType == AdType.Platform_NativeAd) {
                        if (!adList.isNull(adListNativeKey)) {
                            curAdList = new JSONObject(adList.optString(adListNativeKey));
                        }
                    }
                    if (curAdList != null) {
                        AdvertLog.info("Yodo1OnlineConfig [" + adType.name() + "]  测试广告信息" + curAdList.toString());
                    }
                    // Returns from inside the check, so a present ad_list with no entry for this
                    // type also returns null.
                    return curAdList;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


}
