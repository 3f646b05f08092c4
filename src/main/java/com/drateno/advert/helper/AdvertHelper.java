/*
 * Keeps one shared ad controller that, for each format (interstitial, reward video, banner,
 * native, splash), holds an ordered list of channel codes and picks the code at index 0 whenever
 * an ad is requested. init saves the game key and starts an online-config fetch. The fetch
 * callback gets this helper, so the config can reach the list builders and the plugin set-up
 * below. Each public show method runs a chain of checks, then hands the first code to a ByChannel
 * method, which posts a task or listener object onto the UI thread. showEnd counts finished plays
 * per code and re-sorts that format's list in place, so the next request goes to the code furthest
 * below its target share.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertResultCallback;
import com.drateno.advert.util.AdvertStorage;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.config.AdConfigReader;
import com.drateno.advert.config.AdConfigReader.AdType;
import com.drateno.advert.config.AdControl;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.factory.AdapterFactory;
import com.drateno.advert.onlineutil.OnlineConfigUtils;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.analytics.api.AdvertStatistics;
import com.drateno.sdk.util.AdvertLog;
import com.drateno.sdk.util.PermissionHelper;
import com.drateno.sdk.util.PrivacyConfig;
import com.drateno.sdk.util.Md5Utils;
import com.drateno.net.HttpMethod;
import com.drateno.net.rest.HttpRequest;
import com.drateno.http.manager.HttpClient;
import com.drateno.onlineconfig.OnlineConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only getInstance is synchronized. The lists, counters and flags below are plain fields with no
 * locking, and each method reads and writes them directly.
 */
public class AdvertHelper{
	

	/**
	 * Index 0 is the code every interstitial show request uses. sortAdverts rewrites this same
	 * list object in place (clear, then add), so any holder of the reference sees the new order.
	 */
	ArrayList<String> interstitialCodes = new ArrayList<String>();// 插屏广告播放列表
	/**
	 * Per-code stats (share, play count, cap) that sortAdverts reads. The list keeps every
	 * configured code, while interstitialCodes drops codes that have reached their cap.
	 */
	ArrayList<PlayItem> interstitialItems = new ArrayList<PlayItem>();// 插屏广告播放的item列表
	/**
	 * Total finished interstitial plays. It is passed to sortAdverts as the denominator for each
	 * code's played share.
	 */
	int interstitialShowCount = 0;//插屏广告播放次数
	/**
	 * Starts at 0, so the interval check passes on the first request for any interval smaller than
	 * the current epoch time in milliseconds.
	 */
	long lastInterstitialTime = 0;//上一次播放插屏广告的时间戳
	long lastNativeTime = 0;//上一次播放原生广告的时间戳
	ArrayList<String> videoCodes = new ArrayList<String>();// 视频广告播放列表
	ArrayList<PlayItem> videoItems = new ArrayList<PlayItem>();// 视频广告播放列表
	ArrayList<String> bannerCodes = new ArrayList<String>();// Banner广告播放列表
	ArrayList<PlayItem> bannerItems = new ArrayList<PlayItem>();// Banner广告播放列表
	ArrayList<String> nativeCodes = new ArrayList<String>();// 原生广告播放列表
	ArrayList<PlayItem> nativeItems = new ArrayList<PlayItem>();// 原生广告播放列表
	/**
	 * Filled only by loadSplashPlayList, which appends to it and never clears it.
	 */
	ArrayList<String> splashCodes = new ArrayList<String>(); // 开屏广告播放列表

	/**
	 * Set before the lists are built, so loadAdvertPlayList does its work at most once per
	 * process, even when the later ad-switch check returns early.
	 */
	boolean playListLoaded = false;
	private static AdvertHelper sInstance = null;
	int videoShowCount = 0;
	int bannerShowCount = 0;
	int nativeShowCount = 0;
	
	/**
	 * Total splash plays, reloaded from storage each time loadSplashPlayList runs. It is the
	 * denominator for each splash channel's current share.
	 */
	int splashShowAllTimes = 0;
	/**
	 * Set only after the arguments pass validation. A call with a null activity or an empty key
	 * leaves it false, so init can be tried again.
	 */
	private boolean isInit = false;
    PrivacyConfig privacyConfig;

	/**
	 * Static, so the popup and its views outlive one call. showTestPopup rebuilds it when the
	 * calling activity differs from the one that built it.
	 */
	static PopupWindow popupWindow;
	
	private AdvertHelper() {
	}

	/**
	 * Lazy singleton. Synchronizing the method means two threads racing on the first call still
	 * get the same instance.
	 */
	public static synchronized AdvertHelper getInstance() {
		if (null == sInstance) {
			sInstance = new AdvertHelper();
		}

		return sInstance;
	}

    /**
     * Stored for initAdvertPlugins, which passes it to each adapter before onCreate. To take
     * effect, it has to be set before the config fetch completes and that method runs.
     */
    public final void setPrivacyConfig(PrivacyConfig privacyConfig){
        this.privacyConfig = privacyConfig;
    }

    /**
     * Entry point. A repeat call after a successful init is ignored. The key is saved to storage
     * before the config fetch, so it is already stored when the fetch callback runs.
     */
    public final void init(Activity activity, String gameKey) {
    	if (isInit) {
    		AdvertLog.debug("Yodo1AdvertHelper 已初始化完成");
    		return;
    	}

        if (activity == null||TextUtils.isEmpty(gameKey)) {
            AdvertLog.debug("Yodo1AdvertHelper 初始化参数有为空的情况，请校验参数");
            return;
        }

    	isInit = true;   

    	// 保存初始化信息
    	AdvertStorage.saveString(activity, "game_appkey", gameKey);


        // 初始化在线配置
        OnlineConfig.getInstance().init(activity,gameKey);
        // The callback holds this helper, the activity and the key, so the later set-up steps run
        // against the same objects init was given.
        OnlineConfig.getInstance().fetchConfig(new ConfigCallback(this, activity, gameKey));
    }

	// 插屏广告

	/**
	 * 显示插屏广告
	 *
	 * @param adCallback 插屏回调处理
	 * @return 插屏播放调用结果, true为调用插屏成功, false为调用插屏失败
	 */
    public final boolean showInterstitialAd(Activity activity, InterstitialCallback adCallback) {
    	// Checks run in this order: network, adapters present, master switch, interval since the
    	// last interstitial, non-empty list. The first failing check reports its error code
    	// through adCallback and returns false. A true result only means the request was handed to
    	// a channel; the final outcome arrives through adCallback.
    	AdvertLog.debug("Yodo1AdvertHelper, showInterstitialAd call ...");

    	AdvertStatistics.onEvent("InterstitialAdShow", "", "");

    	if (!AdvertStorage.isNetworkAvailable(activity)) {
    		AdvertLog.warn("Yodo1AdvertHelper, The current network is unavailable.");
    		AdvertStatistics.onEvent("InterstitialAdShow", "", "fail");
    		adCallback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
    		return false;
    	}

    	// An empty adapter map means no channel plugin is registered, so there is no code to try.
    	if (AdapterFactory.getInstance().getAdapters() == null || AdapterFactory.getInstance().getAdapters().size() == 0) {
    		AdvertLog.warn("Yodo1AdvertHelper, Show interstitial ad failed, there is no adapter available.");

    		AdvertStatistics.onEvent("InterstitialAdShow", "", "fail");

    		adCallback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
    		return false;
    	} else {
    		// 开关控制
    		if (!OnlineConfigUtils.isMasterSwitchOn(AdType.Platform_InterstitialAd)) {
    			AdvertLog.warn("Yodo1AdvertHelper, Show interstitial ad failed, the switch is turn off.");
    			AdvertStatistics.onEvent("InterstitialAdShow", "", "fail");
    			adCallback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_SWITCHCLOSE);
    			return false;
    		}

    		// 判断间隔是否已满足
    		long interval = OnlineConfigUtils.getInterstitialIntervalMillis();
    		if ((System.currentTimeMillis() - lastInterstitialTime) < interval) {
    			AdvertLog.warn("Yodo1AdvertHelper, Show interstitial ad failed, ad interval not completed.");
    			AdvertStatistics.onEvent("InterstitialAdShow", "", "fail");
    			adCallback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
    			return false;
    		}

    		// Unlike the checks above, an empty list sends no "fail" statistics event before
    		// reporting NO_ADLIST.
    		if (interstitialCodes == null || interstitialCodes.size() <= 0) {
    			AdvertLog.debug("Yodo1AdvertHelper, showInterstitialAd 播放失败, 播放列表为空");
    			adCallback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
    			return false;
    		}

    		// The list is kept sorted by sortAdverts, so index 0 is the code currently furthest
    		// below its target share.
    		String advertCode = interstitialCodes.get(0);

    		AdvertStatistics.onEvent("InterstitialAdShowChannel", advertCode, "");

    		AdvertLog.debug("Yodo1AdvertHelper, playlist_intersital: " + interstitialCodes.toString() + ", firstCode: " + advertCode);

    		// The listener gets this helper, the activity and the game's callback, so channel
    		// results can come back into this class before the game is told.
    		showInterstitialAdByChannel(
    				activity,
    				interstitialCodes.get(0), 
    				new InterstitialShowListener(this, activity, adCallback));

    		return true;
    	}
    }

    /**
     * Calls the adapter on the caller's thread, unlike the video path, which posts to the UI
     * thread. An exception thrown by the adapter, or a code with no adapter, is reported to
     * channelCallback as error 11 instead of propagating.
     */
    void showInterstitialAdByChannel(Activity activity, String advertCode, AdvertResultCallback channelCallback) {
    	AdvertLog.debug("Yodo1AdvertHelper, showInterstitialAdByChannel call ...");

    	AdvertAdapter advertPlugin = AdapterFactory.getInstance().getAdapters().get(advertCode);
    	if (advertPlugin != null) {
    		try{
    			// The channel listener carries the adapter and activity along with the result
    			// callback, so the result handler has them available.
    			advertPlugin.showIntersititalAdvert(activity,new InterstitialChannelListener(this, channelCallback,advertPlugin,activity));
    		}catch (Exception e){
    			channelCallback.onChannelError(11, "try catch", advertCode);
    		}
    		
    	} else {
    		AdvertLog.debug("Yodo1AdvertHelper, error, advertCode为" + advertCode + "的广告没有引入");
    		channelCallback.onChannelError(11, "advertPlugin is null", advertCode);
    	}
    }

    /**
     * Asks one adapter to load its next interstitial. advertCode is used only for the statistics
     * event and the log; the adapter object itself is what the reload task uses.
     */
    public final void reloadInterstitialAd(final AdvertAdapter adapter, final Activity activity, final String advertCode) {

    	AdvertStatistics.onEvent("InterstitialAdReloadChannel", advertCode, "");

    	AdvertLog.debug("Yodo1AdvertHelper, reloadInterstitialAdvert ： " + advertCode);

    	if (!AdvertStorage.isNetworkAvailable(activity)) {
    		AdvertLog.warn("Yodo1AdvertHelper, The current network is unavailable.");
    		return;
    	}

    	// 开关控制
    	if (!OnlineConfigUtils.isMasterSwitchOn(AdType.Platform_InterstitialAd)) {
    		AdvertLog.warn("Yodo1AdvertHelper,  the switch is turn off , not reload ad");
    		return;
    	}

    	// The reload is posted to the activity's UI thread and runs after this method returns, not
    	// during the call.
    	activity.runOnUiThread(new InterstitialReloadTask(this, adapter, activity));
    }

    /**
     * Returns true if at least one listed channel reports a loaded interstitial. It still polls
     * every code, and asks each adapter that is not loaded to reload. Example: with codes [a, b]
     * where only b is loaded, the result is true and a reload is queued for a.
     */
    public final boolean interstitialAdIsLoaded(Activity activity) {
    	// 开关控制
    	if (!OnlineConfigUtils.isMasterSwitchOn(AdType.Platform_InterstitialAd)) {
    		return false;
    	}

    	if(interstitialCodes != null && interstitialCodes.size() > 0){
    		boolean interstitialPluginIsLoad = false;
            for (int i = 0; i < interstitialCodes.size(); i++) {
                String channelCode = interstitialCodes.get(i);
                AdvertLog.debug("Yodo1AdvertHelper, adverts_interstitial advertCode："+channelCode);
                // A code with no registered adapter is skipped without changing the result.
                AdvertAdapter advertPlugin = AdapterFactory.getInstance().getAdapters().get(channelCode);
                if(advertPlugin != null){
                    if (advertPlugin.interstitialAdvertIsLoaded(activity)) {
                        interstitialPluginIsLoad = true;
                        AdvertLog.debug("Yodo1AdvertHelper,interstitial 预加载完成 " + channelCode);
                    } else {
                        AdvertLog.debug("Yodo1AdvertHelper,interstitial 预加载失败 " + channelCode);
                        reloadInterstitialAd(advertPlugin, activity, channelCode);
                    }
                }
            }
            return interstitialPluginIsLoad;
        }else{
            AdvertLog.warn("Yodo1AdvertHelper, Interstitial ad list is null.");
            return false;
        }
    }

    /**
     * 显示激励视频广告
     */
    public final boolean showVideoAd(Activity activity, VideoCallback adCallback) {
    	AdvertStatistics.onEvent("VideoAdShow", "", "");
    	AdvertLog.debug("Yodo1AdvertHelper, showVideoAd call ...");

    	if (AdapterFactory.getInstance().getAdapters() == null || AdapterFactory.getInstance().getAdapters().size() == 0) {
    		AdvertLog.warn("Yodo1AdvertHelper, Show reward video ad failed, there is no adapter available.");
    		AdvertStatistics.onEvent("VideoAdShow", "", "fail");
    		adCallback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
    		return false;
    	} else {
    		// 开关控制
    		if (!OnlineConfigUtils.isMasterSwitchOn(AdType.Platform_VideoAd)) {
    			AdvertLog.warn("Yodo1AdvertHelper, Show reward video ad failed, the switch is turn off.");
    			AdvertStatistics.onEvent("VideoAdShow", "", "fail");
    			adCallback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_SWITCHCLOSE);
    			return false;
    		}

    		if (videoCodes == null || videoCodes.size() <= 0) {
    			AdvertLog.warn("Yodo1AdvertHelper, Reward video ad list is null.");
    			adCallback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
    			return false;
    		}

    		String advertCode = videoCodes.get(0);

    		AdvertStatistics.onEvent("VideoAdShowChannel", advertCode, "");

    		AdvertLog.debug("Yodo1AdvertHelper, playlist_video: " + videoCodes.toString() + ", firstCode: " + advertCode);

    		showVideoAdByChannel(activity, videoCodes.get(0), new VideoShowListener(this, activity, adCallback));

    		return true;
    	}
    }

    /**
     * The adapter is looked up now, but the show itself runs in a task posted to the UI thread. A
     * missing adapter is reported right away as channel error 11.
     */
    void showVideoAdByChannel(final Activity activity, final String advertCode, AdvertResultCallback channelCallback) {
    	AdvertLog.debug("Yodo1AdvertHelper, showVideoAdByChannel call ...");

    	AdvertAdapter advertPlugin = AdapterFactory.getInstance().getAdapters().get(advertCode);

    	if (advertPlugin != null) {
    		activity.runOnUiThread(new VideoShowTask(this, advertCode, advertPlugin, activity, channelCallback));
    	} else {
    		AdvertLog.debug("Yodo1AdvertHelper, error, advertCode为" + advertCode + "的广告没有引入");
    		channelCallback.onChannelError(11, "advertPlugin is null", advertCode);
    	}
    }

    /**
     * Reload requests are dropped unless the static mobile-load flag allows any network or the
     * active network is Wi-Fi.
     */
    public final void reloadVideoAd(final AdvertAdapter adapter, final Activity activity, final String advertCode) {
    	AdvertStatistics.onEvent("VideoAdReloadChannel", advertCode, "");

    	AdvertLog.debug("Yodo1AdvertHelper, reloadVideoAdvert ： " + advertCode);

    	if (!Yodo1Advert.loadAdForTypeMobile) {
    		// 仅在WIFI下加载
    		int netType = -1;

    		if (activity != null) {
    			ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

    			if (networkInfo != null && networkInfo.isAvailable()) {
    				netType = networkInfo.getType();
    			}
    		}
    		// Example: on mobile data, netType is TYPE_MOBILE, which differs from TYPE_WIFI, so
    		// the method returns before the switch check and no reload is posted.
    		if (netType != ConnectivityManager.TYPE_WIFI) {
    			AdvertLog.debug("Yodo1AdvertHelper, 非WIFI状态不再请求视频广告 ： ");
    			return;
    		}
    	}

    	// 开关控制
    	if (!OnlineConfigUtils.isMasterSwitchOn(AdType.Platform_VideoAd)) {
    		AdvertLog.warn("Yodo1AdvertHelper,  the switch is turn off , not reload ad");
    		return;
    	}

    	// 加载广告
    	activity.runOnUiThread(new VideoReloadTask(this, adapter, activity));
    }

    // 激励视频广告是否加载完成
    public final boolean videoAdIsLoaded(Activity activity) {
    	AdvertLog.debug("Yodo1AdvertHelper, videoAdIsLoaded call ...");

    	// 网络控制
    	if (!AdvertStorage.isNetworkAvailable(activity)) {
    		AdvertLog.warn("Yodo1AdvertHelper, The current network is unavailable.");
    		return false;
    	}

    	// 开关控制
    	if (!OnlineConfigUtils.isMasterSwitchOn(AdType.Platform_VideoAd)) {
    		return false;
    	}

    	if(videoCodes != null && videoCodes.size() > 0){
            boolean videoPluginIsLoad = false;
            for (int i = 0; i < videoCodes.size(); i++){
                String channelCode = videoCodes.get(i);
                AdvertLog.debug("Yodo1AdvertHelper, adverts_video advertCode :  " + channelCode);
                AdvertAdapter advertPlugin = AdapterFactory.getInstance().getAdapters().get(channelCode);
                if (advertPlugin != null) {

                	if (advertPlugin.videoAdvertIsLoaded(activity)) {
                        videoPluginIsLoad = true;
                        AdvertLog.debug("Yodo1AdvertHelper, Video 预加载完成 " + channelCode);
                        AdvertLog.debug("Yodo1AdvertHelper, " + channelCode + "   广告已缓存");
                    } else {
                    	AdvertLog.debug("Yodo1AdvertHelper, " + channelCode + "   尚未缓存完成");
                        AdvertLog.debug("Yodo1AdvertHelper, Video 预加载失败 " + channelCode);
                        reloadVideoAd(advertPlugin, activity, channelCode);
                    }
                }
            }
            return videoPluginIsLoad;
        }else{
        	AdvertLog.warn("Yodo1AdvertHelper, reward video ad list is null");
            return false;
        }
    }

    /**
     * Posts one alignment task to the UI thread for each banner code that has an adapter, so every
     * banner channel, not just index 0, gets the new gravity.
     */
    public final void setBannerAlign(Activity activity, int alignGravity) {
    	if (AdapterFactory.getInstance().getAdapters() == null || AdapterFactory.getInstance().getAdapters().size() == 0) {
    		AdvertLog.warn("Yodo1AdvertHelper, Set banner ad align failed, there is no adapter available.");
    	} else {
    		AdvertLog.debug("Yodo1AdvertHelper, SetBannerAlign call ...");
    		for (int i = 0; i < bannerCodes.size(); i++) {
    			String advertCode = bannerCodes.get(i);
    			AdvertAdapter advertPlugin = AdapterFactory.getInstance().getAdapters().get(advertCode);

    			if (advertPlugin != null) {
    				activity.runOnUiThread(new BannerAlignTask(this, advertPlugin, activity, alignGravity));
    			} else {
    				AdvertLog.debug("Yodo1AdvertHelper, SetBannerAlign error, advertCode为" + advertCode + "的广告没有引入");
    			}
    		}
    	}
    }


    /**
     * Set to false when a banner is requested and to true by removeBannerAd and suspendBannerAd.
     * No method in this class reads it.
     */
    boolean bannerHidden = false;

    /**
     * 显示Banner广告
     */
    public final void showBannerAd(final Activity activity, BannerCallback adCallback) {
    	AdvertLog.debug("Yodo1AdvertHelper, showBannerAd call ...");

    	// 再去掉一次
    	hideBanner(activity);

    	AdvertStatistics.onEvent("BannerAdShow", "", "");

    	bannerHidden = false;
    	if (AdapterFactory.getInstance().getAdapters() == null || AdapterFactory.getInstance().getAdapters().size() == 0) {
    		AdvertLog.warn("Yodo1AdvertHelper, Show banner ad failed, there is no adapter available.");
    		adCallback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT); 
    	} else {
    		// 开关控制
    		if (!OnlineConfigUtils.isMasterSwitchOn(AdType.Platform_BannerAd)) {
    			AdvertLog.debug("Yodo1AdvertHelper, Show banner ad failed, the switch is turn off.");
    			adCallback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_SWITCHCLOSE);
    			return;
    		}

    		// The refresh cycle is passed both to the channel call and to the listener, so the
    		// listener has the cycle when it handles the result.
    		long cycle = OnlineConfigUtils.getBannerCycleMillis();
    		if (bannerCodes != null && bannerCodes.size() > 0) {
    			AdvertLog.debug("Yodo1AdvertHelper, playlist_banner = " + bannerCodes.toString());

    			showBannerAdByChannel(
    					activity, 
    					bannerCodes.get(0), 
    					cycle, 
    					new BannerShowListener(this, adCallback, activity, cycle));

    			return;
    		}

    		// Reached only when the banner list is null or empty.
    		adCallback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
    	}
    }
    
    /**
     * Channel-level banner show. An empty code, an unregistered code, and an adapter with no
     * preloaded banner are each reported as channel error 0 with a different message.
     */
    final void showBannerAdByChannel(
    		final Activity activity, 
    		final String advertCode, 
    		final long cycle, 
    		final AdvertResultCallback channelCallback) {

    	AdvertLog.debug("Yodo1AdvertHelper, showBannerAdByChannel call ..." + advertCode);

    	if (TextUtils.isEmpty(advertCode)) {
    		AdvertLog.warn("Yodo1AdvertHelper, showBannerAdByChannel error, ad code is null.");
    		channelCallback.onChannelError(0, "advertCode为空", "");
    		return;
    	}

    	AdvertStatistics.onEvent("BannerAdShowChannel", advertCode, "");

    	AdvertAdapter advertPlugin = AdapterFactory.getInstance().getAdapters().get(advertCode);

    	// A banner is shown only if the adapter already holds a loaded one. An unloaded channel
    	// fails at once instead of waiting.
    	if (advertPlugin == null || !advertPlugin.hasLoadBanner()) {
    		AdvertLog.debug("Yodo1AdvertHelper, showBannerAdByChannel [" + advertCode + "] Banner广告展示失败, 错误原因为预加载失败 ");

    		channelCallback.onChannelError(0, "预加载失败", advertCode);
    		return;
    	}

    	// The adapter is looked up a second time; it is non-null here because the check above
    	// returned when it was missing.
    	AdvertAdapter advertPluginNew = AdapterFactory.getInstance().getAdapters().get(advertCode);
    	if (advertPluginNew != null) {
    		activity.runOnUiThread(new BannerShowRunnable(this, advertPluginNew, activity, channelCallback, cycle));
    	} else {
    		AdvertLog.debug("Yodo1AdvertHelper, showBannerAdByChannel error, advertCode为" + advertCode + "的广告没有引入");
    		channelCallback.onChannelError(0, "广告没有引入", advertCode);
    	}
    }

    /**
     * Banner广告销毁
     */
    public final void removeBannerAd(final Activity activity) {
    	bannerHidden = true;
    	AdvertLog.debug("Yodo1AdvertHelper, removeBannerAd call ...");

    	if (AdapterFactory.getInstance().getAdapters() == null || AdapterFactory.getInstance().getAdapters().size() == 0) {
    		AdvertLog.warn("Yodo1AdvertHelper, Remove banner ad exception, there is no adapter available.");
    	} else {

    		for (int i = 0; i < bannerCodes.size(); i++) {
    			String advertCode = bannerCodes.get(i);
    			AdvertAdapter advertPlugin = AdapterFactory.getInstance().getAdapters().get(advertCode);

    			if (advertPlugin != null) {
    				advertPlugin.removeBanner(activity);
    			}
    		}
    	}
    }

    /**
     * 隐藏banner广告
     */
    public final void suspendBannerAd(final Activity activity) {
        bannerHidden = true;
        hideBanner(activity);
    }

   /**
     * 隐藏所有渠道的banner广告
     */
    public final void hideBanner(final Activity activity) {
    	AdvertLog.debug("Yodo1AdvertHelper, HideBanner call ...");

    	if (AdapterFactory.getInstance().getAdapters() == null || AdapterFactory.getInstance().getAdapters().size() == 0) {
    		AdvertLog.warn("Yodo1AdvertHelper, Hide banner ad exception, there is no adapter available.");
    	} else {

    		for (int i = 0; i < bannerCodes.size(); i++) {
    			String advertCode = bannerCodes.get(i);
    			AdvertAdapter advertPlugin = AdapterFactory.getInstance().getAdapters().get(advertCode);
    			if (advertPlugin != null) {
    				advertPlugin.hideBanner(activity);
    			}
    		}
    	}
    }
    
    /**
     * 显示原生广告
     */
    public final boolean showNativeAd(
    		final Activity activity, 
    		float displayX,
    		float displayY, 
    		float displayWidth, 
    		float displayHeight, 
    		NativeCallback adCallback) {
    	AdvertLog.debug("Yodo1AdvertHelper, showNative call ...");

    	AdvertStatistics.onEvent("NativeAdShow", "", "");

    	// 网络控制
    	if (!AdvertStorage.isNetworkAvailable(activity)) {
    		AdvertLog.warn("Yodo1AdvertHelper, The current network is unavailable.");
    		AdvertStatistics.onEvent("NativeAdShow", "", "fail");
    		adCallback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK); 
    		return false;
    	}

    	if (AdapterFactory.getInstance().getAdapters() == null || AdapterFactory.getInstance().getAdapters().size() == 0) {
    		AdvertLog.warn("Yodo1AdvertHelper, Show native ad failed, there is no adapter available.");
    		AdvertStatistics.onEvent("NativeAdShow", "", "fail");
    		adCallback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT); 
    		return false;
    	} else {
    		// 开关控制
    		if (!OnlineConfigUtils.isMasterSwitchOn(AdType.Platform_NativeAd)) {
    			AdvertLog.warn("Yodo1AdvertHelper, Show native ad failed, the switch is trun off.");
    			AdvertStatistics.onEvent("NativeAdShow", "", "fail");

    			adCallback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_SWITCHCLOSE);
    			return false;
    		}

    		// 判断间隔是否已满足
    		long interval = OnlineConfigUtils.getNativeIntervalMillis();
    		// Example: lastNativeTime still 0 and an interval of 60000 ms; the difference is the
    		// full epoch time, far above 60000, so the check passes.
    		if ((System.currentTimeMillis() - lastNativeTime) < interval) {
    			AdvertLog.warn("Yodo1AdvertHelper, Show native ad failed, ad interval not completed.");
    			AdvertStatistics.onEvent("NativeAdShow", "", "fail");
    			adCallback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
    			return false;
    		}

    		if (nativeCodes != null && nativeCodes.size() > 0) {
    			String advertCode = nativeCodes.get(0);

    			AdvertStatistics.onEvent("NativeAdShowChannel", advertCode, "");

    			AdvertLog.debug("Yodo1AdvertHelper, playlist_native: " + nativeCodes.toString() + ", firstCode" + advertCode);

    			showNativeAdByChannel(
    					activity, 
    					nativeCodes.get(0), 
    					displayX, 
    					displayY, 
    					displayWidth, 
    					displayHeight, 
    					new NativeChannelCallback(this, activity, adCallback, displayX, displayY,
    							displayWidth, displayHeight)); 
    			return true;
    		} else {
    			AdvertLog.debug("Yodo1AdvertHelper, 播放失败, 原生播放列表为空");
    			adCallback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
    			return false;
    		}
    	}
    }

    /**
     * Posts the native show to the UI thread with the requested rectangle. An empty code is
     * reported as channel error 0 and an unregistered code as error 2.
     */
    final void showNativeAdByChannel(
    		final Activity activity, 
    		final String advertCode, 
    		float displayX,
    		float displayY,
    		float displayWidth, 
    		float displayHeight, 
    		final AdvertResultCallback channelCallback) {

    	if (TextUtils.isEmpty(advertCode)) {
    		AdvertLog.warn("Yodo1AdvertHelper, show error, 传入的advertCode为空");
    		channelCallback.onChannelError(0, "advertCode为空", "");
    		return;
    	}

    	AdvertAdapter advertPlugin = AdapterFactory.getInstance().getAdapters().get(advertCode);
    	if (advertPlugin != null) {
    		activity.runOnUiThread(
    				new NativeShowRunnable(
    						this,
    						advertPlugin, 
    						activity,
    						displayX, 
    						displayY, 
    						displayWidth, 
    						displayHeight, 
    						channelCallback));
    	} else {
    		AdvertLog.error("Yodo1AdvertHelper, error, advertCode为" + advertCode + "的广告没有引入");
    		channelCallback.onChannelError(2, advertCode + "的广告没有引入", advertCode);
    	}
    }

    /**
     * Returns true if any listed native channel is loaded. Every code is still polled, and
     * unloaded ones are asked to reload.
     */
    public final boolean nativeAdIsLoaded(Activity activity) {
    	// 开关控制
    	if (!OnlineConfigUtils.isMasterSwitchOn(AdType.Platform_NativeAd)) {
    		return false;
    	}

        if(nativeCodes != null && nativeCodes.size() > 0){
            boolean nativePluginIsLoad = false;
            for (int i = 0; i < nativeCodes.size(); i++) {
                String channelCode = nativeCodes.get(i);
                AdvertLog.debug("Yodo1AdvertHelper, adverts_native advertCode： " + channelCode);
                AdvertAdapter advertPlugin = AdapterFactory.getInstance().getAdapters().get(channelCode);
                if(advertPlugin != null){
                    if (advertPlugin.nativeAdvertIsLoaded(activity)) {
                        nativePluginIsLoad = true;
                        AdvertLog.debug("Yodo1AdvertHelper,native 预加载完成" + channelCode);
                    } else {
                        AdvertLog.debug("Yodo1AdvertHelper,native 预加载失败" + channelCode);
                        reloadNativeAd(advertPlugin, activity, channelCode);
                    }
                }
            }
            return nativePluginIsLoad;
        }else{
        	AdvertLog.warn("Yodo1AdvertHelper,原生广告列表为空");
            return false;
        }
    }
    
    /**
     * Unlike the interstitial and video reloads, the switch is checked before the statistics
     * event, so nothing is recorded while native ads are switched off.
     */
    public final void reloadNativeAd(final AdvertAdapter adapter, final Activity activity, final String advertCode) {

    	// 开关控制
    	if (!OnlineConfigUtils.isMasterSwitchOn(AdType.Platform_NativeAd)) {
    		AdvertLog.warn("Yodo1AdvertHelper,  the switch is turn off , not reload ad");
    		return;
    	}

    	AdvertStatistics.onEvent(
    			"NativeAdReloadResultChannel", advertCode, "");

    	AdvertLog.debug("Yodo1AdvertHelper, reloadNativeAdvert: " + advertCode);

    	activity.runOnUiThread(new NativeReloadRunnable(this, adapter, activity));
    }

    /**
     * Removes the native view on every listed channel that has an adapter.
     */
    public final void removeNativeAd(final Activity activity) {
    	if (AdapterFactory.getInstance().getAdapters() == null || AdapterFactory.getInstance().getAdapters().size() == 0) {
    		AdvertLog.warn("Yodo1AdvertHelper, 播放异常, Native广告插件引入列表为空, 请检查项目引用");
    	} else {
    		for (int i = 0; i < nativeCodes.size(); i++) {
    			String channelCode = nativeCodes.get(i);
    			AdvertAdapter advertPlugin = AdapterFactory.getInstance().getAdapters().get(channelCode);

    			if (advertPlugin != null) {
    				advertPlugin.removeNativeAdvert(activity);
    			}
    		}
    	}
    }
    
    /**
     * 显示开屏广告
     */
    public final boolean showSplashAd(Activity activity, SplashCallback adCallback) {
    	AdvertLog.debug("Yodo1AdvertHelper, showSplashAd call ...");
    	// 开关控制
    	if (!OnlineConfigUtils.isMasterSwitchOn(AdType.Platform_SplashAd)) {
    		AdvertLog.info("Yodo1AdvertHelper, Show splash ad is failed, the switch is trun off.");
    		// A closed switch and an empty splash list both report NO_SUPPORT, so the callback
    		// cannot tell the two cases apart.
    		adCallback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT); 
    		return false;
    	}

    	if (splashCodes != null && splashCodes.size() > 0) {
    		String advertCode = splashCodes.get(0);
    		AdvertLog.debug("Yodo1AdvertHelper, showSplashAdByChannel : " + advertCode);
    		showSplashAdByChannel(activity, advertCode,new SplashChannelCallback(this, adCallback, activity));
    	} else {
    		adCallback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT); 
    	}

    	return false;
    }

    /**
     * Posts the splash show for one channel onto the UI thread. An unregistered code is reported
     * as channel error 11.
     */
    void showSplashAdByChannel(Activity activity, String advertCode, AdvertResultCallback channelCallback) {
    	AdvertLog.debug("Yodo1AdvertHelper, showInterstitialAdByChannel call ...");

    	AdvertAdapter advertPlugin = AdapterFactory.getInstance().getAdapters().get(advertCode);
    	if (advertPlugin != null) {
    		activity.runOnUiThread(new SplashShowRunnable(this, advertPlugin, activity, channelCallback));
    	} else {
    		AdvertLog.error("Yodo1AdvertHelper, showSplashAdByChannel error, advertCode为" + advertCode + "的广告没有引入");
    		channelCallback.onChannelError(11, "advertPlugin is null", advertCode);
    	}
    }

    /**
     * Rebuilds codes in place, in three groups. First come uncapped items with a share of 0, in
     * item order. Next come items whose played share is below their target share. Last come items
     * already at or above their target. Capped items are left out. Example: plays 10, with a at
     * 3/0.5 and b at 7/0.5: a's share is 0.3 < 0.5, so the order is [a, b].
     */
    private static void sortAdverts(ArrayList<PlayItem> items, ArrayList<String> codes, int sum_times_played){
        AdvertLog.debug("Yodo1AdvertHelper, sortAdvert call ...");

        if(codes != null){
            codes.clear();
        }else{
        	codes = new ArrayList<String>();
        }

        List<String> metTargetCodes = new ArrayList<String>();
        List<String> cappedCodes = new ArrayList<String>();
                
        List<PlayItem> list = new ArrayList<PlayItem>();


        for(int i = 0; i < items.size(); i++){
            PlayItem bean = items.get(i);

            AdvertLog.debug("Yodo1AdvertHelper, " + bean.code + "   播放次数为 : " + bean.playCount );
            AdvertLog.debug("Yodo1AdvertHelper, " + bean.code + "   最大播放次数为 : " + bean.maxPlayCount);
            
            // 已播放至最大值则不加入到播放列表
            if(bean.maxPlayCount == -1 || bean.playCount < bean.maxPlayCount){
                // A share of 0 is the default for items built without a ratio, such as the
                // test-device item. These jump the queue ahead of every weighted code.
                if(bean.percentage == 0){
                    codes.add(bean.code);
                    AdvertLog.debug("Yodo1AdvertHelper, " + bean.code + " 放入对首 ");
                }else{
                    AdvertLog.debug("Yodo1AdvertHelper, " + bean.code + " 需进入排序队列 ");
                    list.add(bean);
                }
            }else{
                cappedCodes.add(bean.code);
                AdvertLog.debug("Yodo1AdvertHelper, " + bean.code  + " 已播放至最大播放次数  播放次数为 : " + bean.maxPlayCount );
            }
         }

        for(int i = 0; i < list.size(); i++){
            PlayItem bean = list.get(i);

            // The caller increments the total before calling, so sum_times_played is at least 1
            // here. The cast to float keeps the fraction, e.g. 2/5 gives 0.4 rather than 0.
            float percentage_played = (float)bean.playCount/(float)sum_times_played;
            
            AdvertLog.debug("Yodo1AdvertHelper, " + bean.code  + " percentage_played : " + percentage_played );
            AdvertLog.debug("Yodo1AdvertHelper, " + bean.code  + " bean.percentage : " + bean.percentage );
            
            // An item with a share of -1 never passes this test, because a played share is never
            // negative. Such items always land in the last group.
            if(percentage_played < bean.percentage){
                codes.add(bean.code);
            }else{
               metTargetCodes.add(bean.code);
            }

        }
        
        // Codes that already met their target still stay playable; they just go after the codes
        // that are behind.
        if(metTargetCodes.size() > 0){
        	codes.addAll(metTargetCodes);
        }

        if(cappedCodes.size() > 0){
            AdvertLog.debug("Yodo1AdvertHelper, 超过最大播放次数的广告列表 : " + cappedCodes.toString() );
        }
        
        AdvertLog.debug("Yodo1AdvertHelper, 排序后 playList : " + codes.toString() );
    } 
    
    /**
     * Fills one format's items and codes from the config controls, in config order, turning each
     * ratio into a share of the summed ratios. Example: ratios "2", "3", "-1" give a total of 5
     * and shares 0.4, 0.6 and -1.
     */
    private void initAdvertList(Context context, AdType advertType){
        AdvertLog.debug("Yodo1AdvertHelper, initAdvertList call ...");
        // 检测开关
    	if (!OnlineConfigUtils.isMasterSwitchOn(advertType)) {
    		AdvertLog.debug("Yodo1AdvertHelper, 初始化[" + advertType + "]广告开关关闭  不再初始化");
    		return;
    	}

        List<AdControl> beans = AdConfigReader.getAdControls(advertType);//获取播放列表
        ArrayList<PlayItem> pluginItems = null;
        ArrayList<String> pluginCodes = null;

        // Splash and any other type fall to the default branch and return with the lists
        // untouched; splash lists come from loadSplashPlayList instead.
        switch (advertType){
	    	case Platform_InterstitialAd:
	            pluginItems = interstitialItems;
	            pluginCodes = interstitialCodes;
	            break;
	    	case Platform_VideoAd:
	            pluginItems = videoItems;
	            pluginCodes = videoCodes;
	            break;
	    	case Platform_BannerAd:
	            pluginItems = bannerItems;
	            pluginCodes = bannerCodes;
	    	    break;
	    	case Platform_NativeAd:
	            pluginItems = nativeItems;
	            pluginCodes = nativeCodes;
	            break;
	    	default:
	    		AdvertLog.warn("Yodo1AdvertHelper, 初始化播放列表异常， 传入的AdvertType不正确, advertType: " + advertType);
	    		return;
        }
                
        float total = 0;
        
        for(int i = 0; i < beans.size(); i++){
        	 String ratio = beans.get(i).getRatio();
             // A ratio of "-1" is left out of the total, so only weighted codes share the 100%.
             if(!TextUtils.isEmpty(ratio) && !ratio.equals("-1")){
            	 total += Float.valueOf(ratio);
             }
        }

        for(int i = 0; i < beans.size(); i++){
            PlayItem advert = new PlayItem();
            advert.code = beans.get(i).getAdvertCode();
            // The cap is parsed from text; "-1" gives an uncapped item under the rule in
            // sortAdverts.
            advert.maxPlayCount = Integer.valueOf(beans.get(i).getMaxShowTimes());

            float ratio = Float.valueOf(beans.get(i).getRatio());
            if(ratio != -1){
                advert.percentage = ratio / total;
                AdvertLog.debug("Yodo1AdvertHelper, ratio: " + ratio + ", total: " + total);
            }else{
                advert.percentage = -1;
            }

            AdvertLog.debug("Yodo1AdvertHelper, bean: " + advert.code + ", percentage: " + advert.percentage);

            pluginItems.add(advert);
            // Reading index i back from both lists assumes they were empty on entry.
            // loadAdvertPlayList's one-time guard is what keeps that true.
            pluginCodes.add(pluginItems.get(i).code);
            AdvertLog.debug("Yodo1AdvertHelper, 初始化[" + advertType + "]播放列表, 序列" + (i+1) + ":" + pluginCodes.get(i));
        }
  
        // On a test device with neither entries nor an ad list, the "drateno" code is added with no
        // cap. Its percentage keeps the default 0, so sortAdverts puts it first.
        if(OnlineConfigUtils.isTestDevice(context)){
            if((pluginCodes == null || pluginCodes.size() == 0) && (AdConfigReader.getAdListJson(advertType) == null)){
                PlayItem advert = new PlayItem();
                advert.code = "drateno";
                advert.maxPlayCount = -1;
                pluginCodes.add(advert.code);
                pluginItems.add(advert);
            }
        }
        AdvertLog.debug("Yodo1AdvertHelper, 初始化[" + advertType + "]播放列表：" + pluginCodes.toString());
    }

    /**
     * Mutable per-code record. percentage is a 0..1 target share, or -1 for unweighted; playCount
     * is updated only by showEnd. As a non-static inner class, each instance is tied to the helper
     * that created it.
     */
    public final class PlayItem{
        public String code;
        public  float percentage; //占比
        public  int playCount = 0;//已播放次数
        public int maxPlayCount; //最大次数
    }

    /**
     * Counts app launches in storage and builds the splash list only from the configured launch
     * onward. Example: with the default "1", the first launch counts 1; 1 > 1 is false, so the
     * list is built. With "3", launches 1 and 2 return early.
     */
    public final void loadSplashPlayList(Context context) {
        //开屏广告播放控制
        int launchCount = AdvertStorage.getInt(context,"Platform_SplashAdShowFirstTimes");// 开屏广告首次启动播放变量
        int firstShowLaunch = Integer.valueOf(OnlineConfig.getInstance().getString("Platform_SplashAdShowFirstTimes","1"));

        launchCount++ ;
        // The incremented count is saved before the threshold test, so every call counts as a
        // launch, even one that returns early.
        AdvertStorage.saveInt(context, "Platform_SplashAdShowFirstTimes", launchCount);
        if(firstShowLaunch > launchCount){
            AdvertLog.warn("Yodo1AdvertHelper, 第" + firstShowLaunch +"次启动开始展示开屏广告");
            return;
        }

        List<AdControl> beans = AdConfigReader.getAdControls(AdType.Platform_SplashAd);//获取播放列表

        if(beans.size() == 0){
            AdvertLog.info("Yodo1AdvertHelper, 播放中断， 检查到Splash广告播放列表为空");
            return;
        }

        List<String> belowTargetPlayList = new ArrayList<String>();
        List<String> completePlayList = new ArrayList<String>();

        //按照权重比值进行排序
        int channelShowTimes = 0; //已播放次数

        // The total and the per-channel counts are read from storage here, and the per-channel
        // counts use the lowercased code as the key. This method writes neither.
        splashShowAllTimes = AdvertStorage.getInt(context,"Platform_SplashAdShowAllTimes");// 开屏广告播放总次数
        int originTimesSum = 0; //总权重 用于比率计算
        for (int i = 0; i < beans.size(); i++) {
            originTimesSum += Integer.valueOf(beans.get(i).getRatio());
        }

        for (int i = 0; i < beans.size(); i++) {
            // With no recorded plays, every code goes into the first group in config order, and no
            // ratio is divided.
            if(splashShowAllTimes == 0){
                belowTargetPlayList.add(beans.get(i).getAdvertCode());
            }else{
                String splashCode = beans.get(i).getAdvertCode();
                channelShowTimes = AdvertStorage.getInt(context,beans.get(i).getAdvertCode().toLowerCase());
                // Example: 2 plays of 10 give a current share of 0.2. Against a ratio of 1 out of
                // a total of 4 (0.25), 0.2 < 0.25, so the code goes in front.
                float currentScale = (float) channelShowTimes / (float) splashShowAllTimes;//当前实际展示占比
                float originScale = (float) Integer.valueOf(beans.get(i).getRatio()) / originTimesSum;//原始的设定占比
                if (currentScale < originScale) {
                    belowTargetPlayList.add(splashCode);
                } else {
                    completePlayList.add(splashCode);
                }
            }
        }
        // Codes below target come before codes at or above target. Both are appended to the
        // existing list without clearing it.
        splashCodes.addAll(belowTargetPlayList);

        splashCodes.addAll(completePlayList);
        AdvertLog.warn("Yodo1AdvertHelper, Splash广告播放列表为: " + splashCodes.toString());
    }

    // 加载各类型广告播放列表, 只执行一次
    void loadAdvertPlayList(Context context) {
        AdvertLog.debug("Yodo1AdvertHelper, loadAdvertPlayList call ...");
        if (playListLoaded) {
            AdvertLog.debug("Yodo1AdvertHelper, loadAdvertPlayList 确保广告列表只初始化一次");
            return;
        }
        playListLoaded = true;

        // When this switch reports true, the method returns with every list empty and no adapters
        // initialized. The guard above stays set, so later calls do not retry.
        if (OnlineConfigUtils.isAdSwitchEnabled(context)) {
            AdvertLog.verbose("Yodo1AdSDK Open only for Chinese");
            return;
        }

        // Totals start at zero, so the first showEnd for each format divides by 1.
        interstitialShowCount = 0;
        videoShowCount = 0;
        bannerShowCount = 0;
        nativeShowCount = 0;
        initAdvertList(context, AdType.Platform_InterstitialAd);
        initAdvertList(context, AdType.Platform_VideoAd);
        initAdvertList(context, AdType.Platform_BannerAd);
        initAdvertList(context, AdType.Platform_NativeAd);
        // Runs after the lists are built, so initAdvertPlugins can test list membership against
        // the adapters this creates.
        AdapterFactory.getInstance().init(context);
    }

    // 在线配置获取完成后初始化各渠道插件, 并上报本地缓存的错误信息
    void initAdvertPlugins(Activity activity, String gameKey) {
        if (OnlineConfigUtils.isPermissionRequestEnabled()) {
            AdvertLog.verbose("Yodo1AdSDK  Will request permission");
            PermissionHelper.requestRequiredPermissions(activity);
        }

        // The test button is added only when the device is a test device and its source is "PA".
        // The other test sources get the web page inside showTestPopup instead.
        if (OnlineConfigUtils.isTestDevice(activity) && OnlineConfigUtils.getTestDeviceSource(activity).equals("PA")) {
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            Button testButton = new Button(activity);
            testButton.setText("Test Mode");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            contentView.addView(testButton, params);
            testButton.setOnClickListener(new LogClickListener(activity));
        }

        AdvertStatistics.initSDK(activity, gameKey);

        // Passed to the upload callback, so the callback can work with the reporter once the
        // request finishes.
        ErrorReporter errorReporter = ErrorReporter.getInstance();
        if (!OnlineConfigUtils.isErrorCollectionEnabled()) {
            AdvertLog.debug("ErrorCollection 错误信息收集开关关闭，暂停上报");
        } else {
            // Error records cached in storage as JSON text. Nothing is sent when the collection
            // switch is off or the cache is empty.
            String errorMsg = AdvertStorage.getString(activity, "Yodo1ErrorUpdataMsg");
            if (TextUtils.isEmpty(errorMsg)) {
                AdvertLog.debug("ErrorCollection 本地无缓存信息，暂停上报");
            } else {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                // 1: wifi, 2: 4g, 3: 2g, 0: 无网络
                int netState;
                if (activeNetworkInfo != null) {
                    int type = activeNetworkInfo.getType();
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        netState = 1;
                    } else if (type == ConnectivityManager.TYPE_MOBILE) {
                        int subtype = activeNetworkInfo.getSubtype();
                        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                        // Only LTE while not roaming is reported as "4g". Any other mobile
                        // subtype, and roaming LTE, is reported as "2g".
                        if (subtype == TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager.isNetworkRoaming()) {
                            netState = 2;
                        } else {
                            netState = 3;
                        }
                    } else {
                        netState = 0;
                    }
                } else {
                    netState = 0;
                }
                // Turns the numeric state into the label sent to the server; 0 and any unknown
                // value become "net_error".
                String network = netState == 1 ? "wifi" : netState == 2 ? "4g" : netState == 3 ? "2g" : "net_error";

                // Android N added a locale list; the first entry is the primary locale. Older
                // releases expose only the single locale field.
                Locale locale;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    locale = activity.getResources().getConfiguration().getLocales().get(0);
                } else {
                    locale = activity.getResources().getConfiguration().locale;
                }

                JSONObject submitJson = new JSONObject();
                JSONObject dataJson = new JSONObject();
                try {
                    // The cached text is parsed first. If it is not a JSON array, the exception
                    // skips every put, and the body queued below is an empty object.
                    JSONArray errorArray = new JSONArray(errorMsg);
                    dataJson.put("game_appkey", gameKey);
                    dataJson.put("device_country_code", locale.getCountry());
                    dataJson.put("device_language_code", locale.getLanguage());
                    dataJson.put("sdk_type", OnlineConfig.sdkType);
                    dataJson.put("sdk_version", OnlineConfig.sdkVersion);
                    dataJson.put("os", "android");
                    dataJson.put("os_version", Build.VERSION.RELEASE);
                    dataJson.put("device_id", AdvertStorage.getDeviceId(activity));
                    dataJson.put("device_name", Build.MODEL);
                    dataJson.put("network", network);
                    dataJson.put("game_version", AdvertStorage.getVersionName(activity));
                    dataJson.put("channel", OnlineConfig.channelCode);
                    dataJson.put("error", errorArray);
                    long currentTimeMillis = System.currentTimeMillis();
                    submitJson.put("record", "client_ad");
                    // The signature is the MD5 of the record name, the timestamp and a fixed
                    // suffix. The same timestamp goes in the body, so the receiver can recompute
                    // the signature.
                    submitJson.put("sign", Md5Utils.md5("client_ad" + currentTimeMillis + "YOUR_SIGN_SALT"));
                    submitJson.put("timestamp", currentTimeMillis);
                    submitJson.put("data", dataJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String submitStr = submitJson.toString();
                AdvertLog.debug("ErrorCollection  上报信息 submitStr ： " + submitStr);
                HttpRequest request = AdvertStorage.stringRequest("https://feedback.example/api/feedback",
                        HttpMethod.POST);
                request.setRequestBody(submitStr, "text/plain;charset=UTF-8");
                // The request is queued, not sent inline, so this method goes on to the adapter
                // set-up without waiting for the upload.
                HttpClient.getInstance().enqueue(0, request, new ErrorUploadCallback(errorReporter, activity));
            }
        }

        AdvertStatistics.onEvent("InterstitialAdInit", "", "");
        AdvertStatistics.onEvent("VideoAdInit", "", "");
        AdvertStatistics.onEvent("BannerAdInit", "", "");
        AdvertStatistics.onEvent("NativeAdInit", "", "");

        // The privacy settings are applied before onCreate, so each adapter has them when it
        // starts. Adapters whose code is in a format list then start loading that format; banners
        // are not preloaded here.
        for (Map.Entry<String, AdvertAdapter> entry : AdapterFactory.getInstance().getAdapters().entrySet()) {
            if (entry.getValue() != null) {
                if (privacyConfig != null) {
                    entry.getValue().setPrivacy(privacyConfig, activity);
                }
                entry.getValue().onCreate(activity);
                AdvertStatistics.onEvent("BannerAdInitChannel", entry.getKey(), "");
                AdvertStatistics.onEvent("NativeAdInitChannel", entry.getKey(), "");
                AdvertStatistics.onEvent("VideoAdInitChannel", entry.getKey(), "");
                AdvertStatistics.onEvent("InterstitialAdInitChannel", entry.getKey(), "");
                if (interstitialCodes.contains(entry.getKey())) {
                    reloadInterstitialAd(entry.getValue(), activity, entry.getKey());
                }
                if (videoCodes.contains(entry.getKey())) {
                    reloadVideoAd(entry.getValue(), activity, entry.getKey());
                }
                if (nativeCodes.contains(entry.getKey())) {
                    reloadNativeAd(entry.getValue(), activity, entry.getKey());
                }
            }
        }
    }

    // 广告播放结束后累计播放次数并重新排序播放列表
    void showEnd(AdvertType advertType, String advertCode) {
        AdvertLog.debug("Yodo1AdvertHelper, showEnd call ...");
        // Matching uses the lowercase form of the code. Example: "Abc" becomes "abc" and matches
        // only an item whose code is exactly "abc".
        String code = advertCode.toLowerCase();
        if (advertType == AdvertType.Interstitial) {
            interstitialShowCount++;
            AdvertLog.debug("Yodo1AdvertHelper, Interstitial总共播放了" + interstitialShowCount + "次");
            for (int i = 0; i < interstitialItems.size(); i++) {
                if (!TextUtils.isEmpty(interstitialItems.get(i).code) && interstitialItems.get(i).code.equals(code)) {
                    interstitialItems.get(i).playCount++;
                    AdvertLog.debug("Yodo1AdvertHelper, 当前[" + code + "]播放了" + interstitialItems.get(i).playCount + "次");
                }
            }
            // Example: plays 4, with a at 1 and b at 3, both at share 0.5: a's share is 0.25 <
            // 0.5, so a moves to index 0 for the next request.
            sortAdverts(interstitialItems, interstitialCodes, interstitialShowCount);
            return;
        }
        if (advertType == AdvertType.Video) {
            videoShowCount++;
            AdvertLog.debug("Yodo1AdvertHelper, Video总共播放了" + videoShowCount + "次");
            for (int i = 0; i < videoItems.size(); i++) {
                if (!TextUtils.isEmpty(videoItems.get(i).code) && videoItems.get(i).code.equals(code)) {
                    videoItems.get(i).playCount++;
                    AdvertLog.debug("Yodo1AdvertHelper, 当前[" + code + "]播放了" + videoItems.get(i).playCount + "次");
                }
            }
            sortAdverts(videoItems, videoCodes, videoShowCount);
            return;
        }
        if (advertType == AdvertType.Banner) {
            bannerShowCount++;
            AdvertLog.debug("Yodo1AdvertHelper, Banner总共播放了" + bannerShowCount + "次");
            for (int i = 0; i < bannerItems.size(); i++) {
                // Unlike the interstitial and video loops, this has no empty-code check, so each
                // banner item is expected to have a non-null code.
                if (bannerItems.get(i).code.equals(code)) {
                    bannerItems.get(i).playCount++;
                    AdvertLog.debug("Yodo1AdvertHelper, 当前[" + code + "]播放了" + bannerItems.get(i).playCount + "次");
                }
            }
            sortAdverts(bannerItems, bannerCodes, bannerShowCount);
            return;
        }
        if (advertType == AdvertType.Native) {
            nativeShowCount++;
            AdvertLog.debug("Yodo1AdvertHelper, Native总共播放了" + nativeShowCount + "次");
            for (int i = 0; i < nativeItems.size(); i++) {
                if (nativeItems.get(i).code.equals(code)) {
                    nativeItems.get(i).playCount++;
                    AdvertLog.debug("Yodo1AdvertHelper, 当前[" + code + "]播放了" + nativeItems.get(i).playCount + "次");
                }
            }
            sortAdverts(nativeItems, nativeCodes, nativeShowCount);
        }
    }
    
    /**
     * Each test button gets its own listener, which holds the button, the activity and the info
     * text view.
     */
    private static void bindButtonClick(final Activity activity, Button button, final TextView textView){
    	button.setOnClickListener(new AdTestClickListener(button, activity, textView));
	}

    // 测试模式弹窗
    static void showTestPopup(Activity activity) {
        // The popup is built once per activity and kept in a static field. Later calls from the
        // same activity reuse its views.
        if (popupWindow == null || popupWindow.getContentView().getContext() != activity) {
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            layout.setPadding(20, 20, 20, 20);
            String info = "AppKey: " + OnlineConfigUtils.getAppKey(activity) + "\nDeviceId: "
                    + AdvertStorage.getDeviceId(activity);
            TextView infoView = new TextView(activity);
            infoView.setText(info);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layout.addView(infoView, params);
            String testMode = OnlineConfigUtils.getTestDeviceSource(activity);
            // A non-empty source other than "PA" shows a web page with JavaScript on and caching
            // off. An empty source or "PA" shows the four ad test buttons.
            if (!TextUtils.isEmpty(testMode) && !testMode.equals("PA")) {
                WebView webView = new WebView(activity);
                webView.loadUrl("https://docs.example/#/");
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.getSettings().setSupportZoom(false);
                webView.getSettings().setBuiltInZoomControls(false);
                layout.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 300));
            } else {
                Button interstitialButton = new Button(activity);
                interstitialButton.setText("InterstitialAd");
                layout.addView(interstitialButton, params);
                Button videoButton = new Button(activity);
                videoButton.setText("VideoAd");
                layout.addView(videoButton, params);
                Button bannerButton = new Button(activity);
                bannerButton.setText("BannerAd");
                layout.addView(bannerButton, params);
                Button hideBannerButton = new Button(activity);
                hideBannerButton.setText("HideBannerAd");
                layout.addView(hideBannerButton, params);
                bindButtonClick(activity, interstitialButton, infoView);
                bindButtonClick(activity, videoButton, infoView);
                bindButtonClick(activity, bannerButton, infoView);
                bindButtonClick(activity, hideBannerButton, infoView);
            }
            // Wrap-content sizing, so the popup is as large as the info text and the buttons or
            // web view.
            popupWindow = new PopupWindow(layout, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        // These settings run on every call, including when the popup is reused. The background
        // drawable, though empty, lets the outside-touch setting dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        // Anchored to the activity's content view and centered with no offset.
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }

}
