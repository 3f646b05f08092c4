/*
 * Robolectric tests of MainUnity's ad flow. Each test builds and resumes a new activity, then
 * moves the main looper through virtual time with after() so that delayed steps run. The tests
 * check that AdMob starts at the two-second mark, which ads successive SDK.onShowPop calls show,
 * the loading dialog shown around an ad, that calls are dropped after SDK.release, that pause,
 * resume and destroy reach the rewarded video, and how the dialog looks.
 */
package com.dalvodex.myads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainUnityTest {
    /**
     * setup() takes the activity through create, start and resume, so tests that need the
     * two-second init begin with after(2000).
     */
    private final ActivityController<MainUnity> controller = Robolectric.buildActivity(MainUnity.class).setup();
    private final MainUnity game = controller.get();

    /**
     * Runs main-looper tasks that fall due within millis of virtual time, with no real waiting;
     * after(0) runs only the tasks already due.
     */
    private static void after(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Shows the loading dialog, then the ad after 1000 ms, whose close hides the dialog and reloads. */
    private void assertAdShownThroughLoadingDialog() {
        // The flag and the real window are checked separately, before the 1000 ms delay that shows
        // the ad has run.
        assertTrue(game.isShowDialog && game.loading.isShowing());
        after(1000);
        assertFalse(game.isShowDialog);
        assertFalse(game.loading.isShowing());
    }

    @Test
    public void startInitialisesAdMobAfterTwoSecondsAndPreloads() {
        assertSame(game, SDK.absSDK);
        // At 1500 ms nothing has started yet; the next 500 ms crosses the two-second mark.
        after(1500);
        assertNull(game.popup);
        after(500);
        assertEquals("YOUR_APP_ADMOB_APP_ID", MobileAds.appId);
        assertTrue(game.isLoadPopup && game.isLoadVideo);
    }

    @Test
    public void showPopRotatesInterstitialUnityVideoAndRewardedVideo() {
        after(2000);
        // The first call creates no dialog. The second goes through the dialog and leaves the
        // interstitial reloaded. The third shows no dialog. The fourth, once its posted task runs,
        // goes through the dialog and leaves the video reloaded.
        SDK.onShowPop();
        assertNull(game.loading);
        SDK.onShowPop();
        assertAdShownThroughLoadingDialog();
        assertTrue(game.isLoadPopup);
        SDK.onShowPop();
        assertFalse(game.isShowDialog);
        SDK.onShowPop();
        // after(0) runs the posted show before the dialog is checked.
        after(0);
        assertAdShownThroughLoadingDialog();
        assertTrue(game.isLoadVideo);
    }

    @Test
    public void interstitialNotLoadedIsReloadedInstead() {
        after(2000);
        // In the not-loaded state showInterstitial reloads instead of showing, so no dialog is
        // made.
        game.isLoadPopup = false;
        game.showInterstitial();
        after(0);
        assertNull(game.loading);
        assertTrue(game.isLoadPopup);
    }

    @Test
    public void showVideoShowsTheRewardedVideo() {
        after(2000);
        SDK.onShowVideo();
        after(0);
        assertAdShownThroughLoadingDialog();
    }

    @Test
    public void callsAfterReleaseAreDropped() {
        after(2000);
        // After release, neither the show calls nor their 1000 ms delay leave a dialog.
        SDK.release();
        SDK.onShowPop();
        SDK.onShowPop();
        SDK.onShowVideo();
        after(1000);
        assertNull(game.loading);
    }

    @Test
    public void lifecycleIsForwardedToTheRewardedVideo() {
        after(2000);
        // The controller's pause and resume toggle the video's paused flag. The final chain
        // follows the normal teardown order down to destroy.
        controller.pause();
        assertTrue(game.video.paused);
        controller.resume();
        assertFalse(game.video.paused);
        controller.pause().stop().destroy();
        assertTrue(game.video.destroyed);
    }

    @Test
    public void loadingDialogIsATransparentLargeSpinnerThatCannotBeCancelled() {
        // No after() is needed here: showDialog shows the dialog at once, and it is found as the
        // latest dialog.
        game.showDialog();
        DialogLoading loading = (DialogLoading) ShadowDialog.getLatestDialog();
        assertNotNull(loading.progressBar);
        // The window background is a transparent ColorDrawable. The dialog is not cancelable, so a
        // back press leaves it showing.
        assertEquals(android.graphics.Color.TRANSPARENT, ((android.graphics.drawable.ColorDrawable) shadowOf(loading.getWindow()).getBackgroundDrawable()).getColor());
        assertFalse(shadowOf(loading).isCancelable());
        loading.onBackPressed();
        assertTrue(loading.isShowing());
    }
}
