/*
 * Checks the cases where AdvertHelper refuses or fails: init with a null activity, an empty key or
 * a second call, shows before the config arrives, shows with no network or with the master switch
 * off, and video reloads on a mobile network. The channels are dynamic proxies that record each
 * call by method name and never report an ad loaded. network() sets the shadowed connectivity
 * state.
 */
package com.drateno.advert.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.factory.AdapterFactory;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.util.AdvertStorage;
import com.drateno.onlineconfig.OnlineConfig;
import com.drateno.stub.StubServers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** AdvertHelper's refusals and error codes, as a game meets them. */
@RunWith(RobolectricTestRunner.class)
public class AdvertHelperRulesTest {

    private Activity activity;
    private AdvertHelper helper;
    /**
     * Holds the error code names the interstitial callback reports, plus video ones prefixed
     * "video".
     */
    private final List<String> heard = new ArrayList<String>();
    /** Channel calls as "code method"; no channel has an ad loaded. */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkLaunch.newProcess();
        helper = AdvertHelper.getInstance();
    }

    /**
     * Every method of each proxy records "code method" and returns false if it returns boolean,
     * null otherwise, so no channel ever has an ad loaded.
     */
    private void channels() {
        for (final String code : Arrays.asList("alpha", "beta")) {
            AdapterFactory.getInstance().getAdapters().put(code, (AdvertAdapter) Proxy.newProxyInstance(
                    AdvertAdapter.class.getClassLoader(), new Class<?>[]{AdvertAdapter.class}, (p, m, a) -> {
                        calls.add(code + " " + m.getName());
                        return m.getReturnType() == boolean.class ? false : null;
                    }));
        }
    }

    /**
     * A negative type means no active network; any other type means a connected network of that
     * type, such as ConnectivityManager.TYPE_WIFI.
     */
    private void network(int type) {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private final InterstitialCallback interstitial = new InterstitialCallback() {
        public void onInterstitialShowSucceeded() { heard.add("shown"); }
        public void onInterstitialShowFailed(AdErrorCode code) { heard.add(code.name()); }
        public void onInterstitialClicked() { }
        public void onInterstitialClosed() { }
    };

    @Test
    public void initRefusesNullActivityAndEmptyKeyAndIgnoresSecondInit() throws Exception {
        // The request path carries the device id, so a unique one lets this test pick out its own
        // config requests among everything the server has seen.
        String deviceId = "rules-" + System.nanoTime();
        AdvertStorage.saveString(activity, "user_device_id", deviceId);
        helper.init(null, "testgamekey");
        helper.init(activity, "");
        // The idle and the 200 ms sleep give any background request time to arrive before the
        // check that neither bad init sent one.
        ShadowLooper.idleMainLooper();
        Thread.sleep(200);
        assertTrue(StubServers.configRequests.stream().noneMatch(r -> r.path.contains(deviceId)));

        helper.init(activity, "testgamekey");
        helper.init(activity, "othergame");
        SdkLaunch.awaitConfig();
        // init's request and awaitConfig's own: the second init sent none.
        assertEquals(2, StubServers.configRequests.stream().filter(r -> r.path.contains(deviceId)).count());
    }

    @Test
    public void interstitialFailsWithTheCodeOfEachRule() throws Exception {
        helper.init(activity, "testgamekey");
        // Before the config has come there are no adapters.
        assertFalse(Yodo1Advert.showInterstitial(activity, interstitial));
        assertFalse(Yodo1Advert.showVideo(activity, new VideoCallback() {
            public void onVideoShow() { }
            public void onVideoShowFailed(AdErrorCode code) { heard.add("video " + code.name()); }
            public void onVideoClicked() { }
            public void onVideoClosed(boolean finished) { }
        }));
        SdkLaunch.awaitConfig();
        channels();
        // With no network the show fails with NETWORK. With the network back but the interstitial
        // switch off, it fails with SWITCHCLOSE. Neither reaches a channel, so calls stays empty.
        network(-1);
        helper.showInterstitialAd(activity, interstitial);
        network(ConnectivityManager.TYPE_WIFI);
        // Writing into the config map changes the switch for the following show.
        OnlineConfig.getInstance().getConfig().put("Platform_InterstitialAdMasterSwitch", "off");
        helper.showInterstitialAd(activity, interstitial);
        assertEquals(Arrays.asList("ADVERT_ERROR_NO_SUPPORT", "video ADVERT_ERROR_NO_SUPPORT",
                "ADVERT_ERROR_NETWORK", "ADVERT_ERROR_SWITCHCLOSE"), heard);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void videoReloadsOnMobileNetworkOnlyWhenAllowed() throws Exception {
        helper.init(activity, "testgamekey");
        SdkLaunch.awaitConfig();
        channels();
        network(ConnectivityManager.TYPE_MOBILE);
        try {
            // While reloads on mobile are not allowed, videoAdIsLoaded only asks each channel, and
            // none is loaded.
            assertFalse(helper.videoAdIsLoaded(activity));
            ShadowLooper.idleMainLooper();
            assertEquals("[alpha videoAdvertIsLoaded, beta videoAdvertIsLoaded]", calls.toString());
            // loadAdForTypeMobile is static, so the finally block puts it back for later tests.
            Yodo1Advert.loadAdForTypeMobile = true;
            helper.videoAdIsLoaded(activity);
            ShadowLooper.idleMainLooper();
            // calls is the failure message, so a failing run shows what the channels were asked.
            assertTrue(calls.toString(), calls.contains("alpha reloadVideoAdvert"));
        } finally {
            Yodo1Advert.loadAdForTypeMobile = false;
        }
    }
}
