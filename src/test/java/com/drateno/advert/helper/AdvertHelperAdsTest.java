/*
 * Drives AdvertHelper's show paths for each ad type against scripted channels. Each test inits the
 * helper, waits for the config, and then puts its own adapters into the factory's map under the
 * configured codes. A channel records every call in calls and keeps the callback of its latest
 * show in shown. The test fires channel events through that callback to play out the ad's life,
 * while the app callbacks record what they hear in heard. idle() advances the main looper in
 * virtual time, so banner cycles and delayed closes run without real waiting.
 */
package com.drateno.advert.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertReloadCallback;
import com.drateno.advert.AdvertResultCallback;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.factory.AdapterFactory;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.util.AdvertStorage;
import com.drateno.sdk.util.PrivacyConfig;
import com.drateno.stub.StubServers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The ad shows of AdvertHelper with the stand-in server's config (lists: interstitial gamma, alpha,
 * beta; video and banner alpha, beta; native beta, alpha; splash gamma, alpha; "gamma" has no
 * adapter), its channels played by scripted adapters.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertHelperAdsTest {

    private Activity activity;
    private AdvertHelper helper;
    /** What the channels were asked, in order, as "code call". */
    private final List<String> calls = new ArrayList<String>();
    /** What the app's callbacks heard, in order. */
    private final List<String> heard = new ArrayList<String>();
    /**
     * Only the most recent show's callback is kept, whichever channel made it, so events always go
     * to the last ad shown.
     */
    private AdvertResultCallback shown;

    /** A channel that records each call and keeps the callback of its last show. */
    private class Channel implements AdvertAdapter {
        final String code;
        Channel(String code) { this.code = code; }
        /**
         * Each show records "code what" and replaces shown, so events fired afterwards belong to
         * this show.
         */
        private void show(String what, AdvertResultCallback callback) { calls.add(code + " " + what); shown = callback; }
        public void showIntersititalAdvert(Activity a, AdvertResultCallback c) { show("interstitial", c); }
        /**
         * Every load check reports true, so a show always reaches the channel's show method.
         */
        public boolean interstitialAdvertIsLoaded(Activity a) { return true; }
        /**
         * Only interstitial reloads are recorded, and the first test counts them after the close.
         */
        public void reloadInterstitialAdvert(Activity a, AdvertReloadCallback c) { calls.add(code + " reload interstitial"); }
        public void showVideoAdvert(Activity a, AdvertResultCallback c) { show("video", c); }
        public boolean videoAdvertIsLoaded(Activity a) { return true; }
        public void reloadVideoAdvert(Activity a, AdvertReloadCallback c) { }
        public void showBanner(Activity a, AdvertResultCallback c) { show("banner", c); }
        public boolean hasLoadBanner() { return true; }
        public void hideBanner(Activity a) { }
        public void removeBanner(Activity a) { }
        public void setBannerAlign(Activity a, int align) { }
        public void showNativeAdvert(Activity a, float x, float y, float w, float h, AdvertResultCallback c) {
            // Coordinates are cast to int so that the record reads, for example, "native 10,20
            // 300x100".
            show("native " + (int) x + "," + (int) y + " " + (int) w + "x" + (int) h, c);
        }
        public boolean nativeAdvertIsLoaded(Activity a) { return true; }
        public void reloadNativeAdvert(Activity a, AdvertReloadCallback c) { }
        public void removeNativeAdvert(Activity a) { calls.add(code + " remove native"); }
        public void showSplashAdvert(Activity a, AdvertResultCallback c) { show("splash", c); }
        public void setPrivacy(PrivacyConfig p, Activity a) { }
        public void onCreate(Activity a) { }
    }

    @Before
    public void setUp() throws Exception {
        // Starts the local servers that answer the SDK's config requests.
        StubServers.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Resets the SDK as if for a new process, so that each test's init is a first init.
        SdkLaunch.newProcess();
        // popupWindow is static, so a popup left by an earlier test is cleared here.
        AdvertHelper.popupWindow = null;
        helper = AdvertHelper.getInstance();
    }

    /** Inits the SDK, waits for its config, then puts scripted channels in place of the stand-in. */
    private void launch() throws Exception {
        helper.init(activity, "testgamekey");
        SdkLaunch.awaitConfig();
        // Checks that the config has arrived before the adapters are replaced; from then on,
        // "alpha" and "beta" in the factory map are the scripted channels.
        assertEquals("[gamma, alpha, beta]", helper.interstitialCodes.toString());
        // put replaces any adapter the factory already holds under that code.
        AdapterFactory.getInstance().getAdapters().put("alpha", new Channel("alpha"));
        AdapterFactory.getInstance().getAdapters().put("beta", new Channel("beta"));
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private InterstitialCallback interstitial() {
        return new InterstitialCallback() {
            public void onInterstitialShowSucceeded() { heard.add("shown"); }
            public void onInterstitialShowFailed(AdErrorCode code) { heard.add("failed " + code); }
            public void onInterstitialClicked() { heard.add("clicked"); }
            public void onInterstitialClosed() { heard.add("closed"); }
        };
    }

    @Test
    public void interstitialFallsThroughToAdapterThenClosesReloadsAndKeepsInterval() throws Exception {
        launch();
        assertTrue(helper.showInterstitialAd(activity, interstitial()));
        // gamma has no adapter: the show falls through to alpha.
        assertEquals("[alpha interstitial]", calls.toString());
        // As this test uses them, event 4 means shown, 2 clicked and 0 closed; the close also asks
        // alpha to reload, which is seen after idle(0).
        shown.onChannelEvent(4, "alpha");
        shown.onChannelEvent(2, "alpha");
        shown.onChannelEvent(0, "alpha");
        idle(0);
        assertEquals("[shown, clicked, closed]", heard.toString());
        assertEquals("[alpha interstitial, alpha reload interstitial]", calls.toString());

        // A second show right after the close is refused with the interval error and reaches no
        // channel, so calls stays at 2; OnlineConfigInitTest reads the interval as 10000 ms.
        helper.showInterstitialAd(activity, interstitial());
        assertEquals("failed ADVERT_ERROR_MISS_INTERVAL", heard.get(3));
        assertEquals(2, calls.size());
    }

    @Test
    public void videoClosedIsFinishedOnlyAfterTheFinishEvent() throws Exception {
        launch();
        VideoCallback callback = new VideoCallback() {
            public void onVideoShow() { heard.add("shown"); }
            public void onVideoShowFailed(AdErrorCode code) { heard.add("failed " + code); }
            public void onVideoClicked() { }
            public void onVideoClosed(boolean finished) { heard.add("closed " + finished); }
        };
        helper.showVideoAd(activity, callback);
        shown.onChannelEvent(4, "alpha");
        // Event 5 is the finish: a close after it reports true, and a close without it, as with
        // beta below, reports false.
        shown.onChannelEvent(5, "alpha");
        shown.onChannelEvent(0, "alpha");
        // 600 ms of virtual time lets a close delivered after a delay reach the callback before
        // the next show.
        idle(600);
        // alpha has had its share now, so beta comes next.
        helper.showVideoAd(activity, callback);
        shown.onChannelEvent(4, "beta");
        shown.onChannelEvent(0, "beta");
        idle(600);
        assertEquals("[alpha video, beta video]", calls.toString());
        assertEquals("[shown, closed true, shown, closed false]", heard.toString());
    }

    @Test
    public void bannerRotatesEveryCycleUntilHidden() throws Exception {
        launch();
        Yodo1Advert.ShowBanner(activity, new BannerCallback() {
            public void onBannerShow() { heard.add("shown"); }
            public void onBannerShowFailed(AdErrorCode code) { heard.add("failed " + code); }
            public void onBannerClicked() { }
            public void onBannerClosed() { }
        });
        shown.onChannelEvent(4, "alpha");
        // 4900 ms is just under the 5000 ms banner cycle, so only the first show has happened.
        idle(4900);
        assertEquals("[alpha banner]", calls.toString());
        // Each cycle shows the next index of the list, which showEnd re-sorts by ratio after each
        // show (equal ratios: [beta, alpha] after alpha's first show, so index 1 is alpha again).
        idle(200);
        shown.onChannelEvent(4, "alpha");
        // By 10200 ms in total the cycle at 10000 ms has run, and it picks beta from the re-sorted
        // list.
        idle(5100);
        assertEquals("[alpha banner, alpha banner, beta banner]", calls.toString());

        shown.onChannelEvent(4, "beta");
        // Once hidden, 20 s more adds no show, and heard holds one entry for each shown event,
        // with no failure.
        Yodo1Advert.HideBanner(activity);
        idle(20000);
        assertEquals(3, calls.size());
        assertEquals("[shown, shown, shown]", heard.toString());
    }

    @Test
    public void nativeShownAtItsPlaceThenRemoved() throws Exception {
        launch();
        // Only beta shows, as the native list starts with beta; removal then reaches beta and
        // alpha, in that order.
        helper.showNativeAd(activity, 10, 20, 300, 100, new NativeCallback() {
            public void onNativeShow() { heard.add("shown"); }
            public void onNativeShowFailed(AdErrorCode code) { heard.add("failed " + code); }
            public void onNativeClicked() { }
            public void onNativeClosed() { }
        });
        shown.onChannelEvent(4, "beta");
        helper.removeNativeAd(activity);
        assertEquals("[beta native 10,20 300x100, beta remove native, alpha remove native]", calls.toString());
        assertEquals("[shown]", heard.toString());
    }

    @Test
    public void splashFromTheConfiguredLaunchWithCountsStored() throws Exception {
        launch();
        SplashCallback callback = new SplashCallback() {
            public void onSplashShow() { heard.add("shown"); }
            public void onSplashShowFailed(AdErrorCode code) { heard.add("failed " + code); }
            public void onSplashClicked() { }
            public void onSplashClosed() { heard.add("closed"); }
        };
        // Platform_SplashAdShowFirstTimes is 2: the first launch has no splash.
        helper.loadSplashPlayList(activity);
        // The second launch is the first to reach a channel: alpha, because gamma, first in the
        // splash list, has no adapter.
        helper.showSplashAd(activity, callback);
        helper.loadSplashPlayList(activity);
        helper.showSplashAd(activity, callback);
        assertEquals("[alpha splash]", calls.toString());
        shown.onChannelEvent(4, "alpha");
        shown.onChannelEvent(0, "alpha");
        assertEquals("[failed ADVERT_ERROR_NO_SUPPORT, shown, closed]", heard.toString());
        // AdvertStorage keeps the launch count, alpha's splash count and the total splash count
        // under these keys.
        assertEquals(2, AdvertStorage.getInt(activity, "Platform_SplashAdShowFirstTimes"));
        assertEquals(1, AdvertStorage.getInt(activity, "alpha"));
        assertEquals(1, AdvertStorage.getInt(activity, "Platform_SplashAdShowAllTimes"));
    }

    @Test
    public void showEndReordersByRatioAndDropsChannelAtMaxShowTimes() throws Exception {
        launch();
        // Ratios gamma 1, alpha 2, beta 1; beta at most 2 shows.
        helper.showEnd(AdvertType.Interstitial, "alpha");
        assertEquals("[gamma, beta, alpha]", helper.interstitialCodes.toString());
        helper.showEnd(AdvertType.Interstitial, "beta");
        assertEquals("[gamma, alpha, beta]", helper.interstitialCodes.toString());
        helper.showEnd(AdvertType.Interstitial, "beta");
        assertEquals("[gamma, alpha]", helper.interstitialCodes.toString());
    }

    @Test
    public void testDeviceInModePaOpensPopupThatShowsAnInterstitial() throws Exception {
        // With this device id saved before init, the helper adds a "Test Mode" button as the last
        // child of the content view.
        AdvertStorage.saveString(activity, "user_device_id", "test-device-1");
        launch();
        ViewGroup content = activity.findViewById(android.R.id.content);
        Button testMode = (Button) content.getChildAt(content.getChildCount() - 1);
        assertEquals("Test Mode", testMode.getText().toString());
        testMode.performClick();
        assertTrue(AdvertHelper.popupWindow.isShowing());
        ViewGroup popup = (ViewGroup) AdvertHelper.popupWindow.getContentView();
        // The popup's first child shows the app key and device id. Its second child shows an
        // interstitial through the normal path, which reaches alpha.
        assertEquals("AppKey: testgamekey\nDeviceId: test-device-1", ((TextView) popup.getChildAt(0)).getText().toString());
        View interstitialButton = popup.getChildAt(1);
        assertEquals("InterstitialAd", ((Button) interstitialButton).getText().toString());
        interstitialButton.performClick();
        assertEquals("[alpha interstitial]", calls.toString());
    }
}
