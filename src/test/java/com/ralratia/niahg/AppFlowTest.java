/*
 * Walks the app's screens on Robolectric against a BillingServiceStandIn store registered before
 * each test. The intro shows a centered tap prompt and ignores back; a tap opens the paywall, or
 * the game when the lifetime product is owned. The paywall's title size depends on the screen, its
 * price buttons send purchase requests to the store, a declined purchase shows a toast, and
 * continue opens the limited game. start builds an activity and runs the main looper so posted
 * work has settled before anything is asserted.
 */
package com.ralratia.niahg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvodex.myads.MainUnity;
import com.ralratia.niahg.host.BillingServiceStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {
    private BillingServiceStandIn store;

    @Before
    public void bindStore() {
        store = BillingServiceStandIn.register(RuntimeEnvironment.getApplication());
    }

    private <T extends Activity> T start(Class<T> activityClass) {
        T activity = Robolectric.buildActivity(activityClass).setup().get();
        // Runs the work the activity posted while it was created, so it is done before the test
        // looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String nextActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void introShowsTapToPlayAndIgnoresBack() {
        IntroActivity intro = start(IntroActivity.class);
        assertEquals("Tap to Play", intro.txtPlay.getText().toString());
        assertEquals(Color.WHITE, ((ColorDrawable) intro.rootView.getBackground()).getColor());
        int color = intro.txtPlay.getCurrentTextColor();
        // Either red or black is accepted, whichever the prompt shows at that moment.
        assertTrue(color == Color.RED || color == Color.BLACK);
        assertNotEquals(Typeface.DEFAULT, intro.txtPlay.getTypeface());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) intro.txtPlay.getLayoutParams();
        // RelativeLayout stores a rule that is set as -1, the value of RelativeLayout.TRUE.
        assertEquals(-1, params.getRules()[RelativeLayout.CENTER_IN_PARENT]);
        intro.onBackPressed();
        assertFalse(intro.isFinishing());
    }

    @Test
    public void tapOpensPaywallWhenNothingIsOwned() {
        IntroActivity intro = start(IntroActivity.class);
        intro.rootView.performClick();
        assertTrue(intro.isFinishing());
        assertEquals(MainInapp.class.getName(), nextActivity(intro));
    }

    @Test
    public void tapOpensGameWhenLifetimeIsOwned() {
        store.own(Config.PRODUCT_ID_IAP);
        // Any AsyncTask started from here on runs at once on the calling thread instead of waiting
        // on an executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        IntroActivity intro = start(IntroActivity.class);
        intro.rootView.performClick();
        assertEquals(MainUnity.class.getName(), nextActivity(intro));
    }

    @Test
    public void paywallShowsItsOffer() {
        MainInapp paywall = start(MainInapp.class);
        TextView title = paywall.findViewById(10);
        assertEquals("Get Premium Access", title.getText().toString());
        // Text size in pixels divided by scaledDensity gives the size back in sp, here 20.
        assertEquals(20f, title.getTextSize() / paywall.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        assertEquals("Or continue with limited version", paywall.txt_continue.getText().toString());
        assertEquals(2, paywall.ln_button.getChildCount());
        assertTrue(paywall.img_banner.getBackground() != null && paywall.btn_9.getBackground() != null);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h900dp-xxxhdpi")
    public void tallScreenGetsTheEnlargedPaywall() {
        MainInapp paywall = start(MainInapp.class);
        TextView title = paywall.findViewById(10);
        assertEquals(23f, title.getTextSize() / paywall.getResources().getDisplayMetrics().scaledDensity, 0.01f);
    }

    @Test
    public void priceButtonsAskTheStoreAndADeclineToastsBuyError() {
        MainInapp paywall = start(MainInapp.class);
        paywall.btn_9.performClick();
        // The toast is read only after the work posted on the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Buy Error", ShadowToast.getTextOfLatestToast());
        paywall.btn_19.performClick();
        // The 9 button asks for the second product id and the 19 button for the lifetime one, in
        // the order of the clicks.
        assertEquals(java.util.Arrays.asList(Config.PRODUCT_ID_IAP_2, Config.PRODUCT_ID_IAP), store.buyRequests);
    }

    @Test
    public void continueOpensTheLimitedGame() {
        MainInapp paywall = start(MainInapp.class);
        paywall.txt_continue.performClick();
        assertTrue(paywall.isFinishing());
        assertEquals(MainUnity.class.getName(), nextActivity(paywall));
    }
}
