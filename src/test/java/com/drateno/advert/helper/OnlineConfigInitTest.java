/*
 * Checks what AdvertHelper.init builds from the fetched online config: the order of the play
 * lists, the master switches, and the interval and cycle times. It also checks that an unknown
 * game key leaves every switch off and every show unsupported, and that a launch with no server
 * reachable uses the config kept by an earlier launch. launch() returns only after the config
 * fetch has ended.
 */
package com.drateno.advert.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.config.AdConfigReader.AdType;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.onlineutil.OnlineConfigUtils;
import com.drateno.stub.StubServers;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** AdvertHelper.init with the online config of the stand-in config server (stubs/host/onlineconfig.json). */
@RunWith(RobolectricTestRunner.class)
public class OnlineConfigInitTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkLaunch.newProcess();
    }

    @Test
    public void standInConfigGivesPlayListsInOrderAndOpenSwitches() throws Exception {
        AdvertHelper helper = launch("testgamekey");
        assertEquals(Arrays.asList("gamma", "alpha", "beta"), helper.interstitialCodes);
        assertEquals(Arrays.asList("alpha", "beta"), helper.videoCodes);
        assertEquals(Arrays.asList("alpha", "beta"), helper.bannerCodes);
        assertEquals(Arrays.asList("beta", "alpha"), helper.nativeCodes);
        for (AdType type : AdType.values()) {
            assertTrue(type.name(), OnlineConfigUtils.isMasterSwitchOn(type));
        }
        // 10000 ms between interstitials and a 5000 ms banner cycle, and this device is not a test
        // device.
        assertEquals(10000, OnlineConfigUtils.getInterstitialIntervalMillis());
        assertEquals(5000, OnlineConfigUtils.getBannerCycleMillis());
        assertFalse(OnlineConfigUtils.isTestDevice(activity));
    }

    @Test
    public void unknownGameKeyLeavesNoAdapterSoShowsAreNotSupported() throws Exception {
        // With no config for this key, every switch is off and no list is built.
        AdvertHelper helper = launch("nosuchgame");
        assertShowsNotSupported(helper);
    }

    @Test
    public void secondLaunchWithoutServerUsesKeptConfig() throws Exception {
        launch("testgamekey");
        SdkLaunch.newProcess();
        // No server reachable: every connection goes to a proxy port where nothing listens.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        // Counts the requests so far, to show later that neither offline launch reaches the
        // server.
        int requests = StubServers.configRequests.size();
        try {
            AdvertHelper helper = launch("testgamekey");
            // The kept config gives the same lists and switches as the online launch.
            assertEquals(Arrays.asList("gamma", "alpha", "beta"), helper.interstitialCodes);
            assertTrue(OnlineConfigUtils.isMasterSwitchOn(AdType.Platform_VideoAd));

            // A first launch without server has nothing kept.
            SdkLaunch.newProcess();
            assertShowsNotSupported(launch("newgamekey"));
            assertEquals(requests, StubServers.configRequests.size());
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    /**
     * All switches are off and the interstitial list is empty, so the show returns false and
     * reports NO_SUPPORT.
     */
    private void assertShowsNotSupported(AdvertHelper helper) {
        for (AdType type : AdType.values()) {
            assertFalse(type.name(), OnlineConfigUtils.isMasterSwitchOn(type));
        }
        assertTrue(helper.interstitialCodes.isEmpty());
        // A one-element array lets the anonymous callback store the code, since it can only use
        // effectively final locals.
        final AdErrorCode[] failed = {null};
        assertFalse(helper.showInterstitialAd(activity, new InterstitialCallback() {
            public void onInterstitialShowSucceeded() { }
            public void onInterstitialShowFailed(AdErrorCode code) { failed[0] = code; }
            public void onInterstitialClicked() { }
            public void onInterstitialClosed() { }
        }));
        assertEquals(AdErrorCode.ADVERT_ERROR_NO_SUPPORT, failed[0]);
    }

    /** Inits the SDK and returns once its config fetch has ended. */
    private AdvertHelper launch(String gameKey) throws Exception {
        // getInstance returns the shared helper, reset by newProcess in setUp.
        AdvertHelper helper = AdvertHelper.getInstance();
        helper.init(activity, gameKey);
        // The HTTP queue runs one request at a time in order, so this answer comes after init's.
        SdkLaunch.awaitConfig();
        return helper;
    }

}
