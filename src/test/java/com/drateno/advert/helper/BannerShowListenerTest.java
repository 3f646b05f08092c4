/*
 * Checks that a banner closed by its channel stops the rotation. channel() registers an adapter
 * that records each banner show and keeps its callback, and adds the code to the helper's banner
 * lists. The test then shows alpha through a BannerShowListener with a 1000 ms cycle, closes it,
 * and lets two cycles pass.
 */
package com.drateno.advert.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.drateno.advert.AdvertResultCallback;
import com.drateno.advert.adapter.StandInAdvertAdapter;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.factory.AdapterFactory;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerShowListenerTest {

    /**
     * The helper is a singleton, so its lists outlive a test, and tearDown empties them.
     */
    private final AdvertHelper helper = AdvertHelper.getInstance();
    private final List<String> shown = new ArrayList<String>();
    private AdvertResultCallback lastChannel;

    /**
     * Adds a play item with maxPlayCount -1 to bannerItems and the code to bannerCodes, so that
     * the helper can rotate to it.
     */
    private void channel(final String code) {
        AdapterFactory.getInstance().getAdapters().put(code, new StandInAdvertAdapter(code) {
            @Override
            public void showBanner(Activity activity, AdvertResultCallback callback) {
                shown.add(code);
                lastChannel = callback;
                super.showBanner(activity, callback);
            }
        });
        AdvertHelper.PlayItem item = helper.new PlayItem();
        item.code = code;
        item.maxPlayCount = -1;
        helper.bannerItems.add(item);
        helper.bannerCodes.add(code);
    }

    @After
    public void tearDown() {
        AdapterFactory.getInstance().getAdapters().clear();
        helper.bannerItems.clear();
        helper.bannerCodes.clear();
        // Clears the hidden flag as well, so a later test starts with banners not hidden.
        helper.bannerHidden = false;
    }

    @Test
    public void closedBannerDoesNotRotateToTheNextChannel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        channel("alpha");
        channel("beta");
        BannerCallback callback = new BannerCallback() {
            public void onBannerShow() {}
            public void onBannerShowFailed(AdErrorCode code) {}
            public void onBannerClicked() {}
            public void onBannerClosed() {}
        };
        // The same 1000 ms is given to both the show and the listener.
        helper.showBannerAdByChannel(activity, "alpha", 1000,
                new BannerShowListener(helper, callback, activity, 1000));
        // Event 0 closes the banner. 2000 ms then spans two cycles, and beta is still never shown.
        lastChannel.onChannelEvent(0, "alpha");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("[alpha]", shown.toString());
    }
}
