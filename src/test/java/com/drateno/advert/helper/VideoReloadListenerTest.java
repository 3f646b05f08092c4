/*
 * Checks that a video reload that fails in its adapter is recorded as a video error. A
 * StandInAdvertAdapter subclass fails every reload, VideoReloadTask runs once on a Robolectric
 * activity, and the most recent error message in the advert storage must carry the video request
 * step. After each test the reporter's static upload array is replaced with an empty one so its
 * contents do not reach later tests.
 */
package com.drateno.advert.helper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.drateno.advert.AdvertReloadCallback;
import com.drateno.advert.adapter.StandInAdvertAdapter;
import com.drateno.advert.util.AdvertStorage;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoReloadListenerTest {

    /** ErrorReporter keeps its report in a static array: leave it empty for the other tests. */
    @After
    public void tearDown() throws Exception {
        Field upload = ErrorReporter.class.getDeclaredField("uploadArray");
        upload.setAccessible(true);
        upload.set(null, new JSONArray());
    }

    @Test
    public void failedVideoReloadIsReportedAsVideo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StandInAdvertAdapter adapter = new StandInAdvertAdapter("videofail") {
            @Override
            public void reloadVideoAdvert(Activity activity, AdvertReloadCallback callback) {
                // Calls back inside run itself, with no delay, so the stored message is read
                // straight after run without waiting.
                callback.onReloadFailed(6, 3, "no fill", "videofail");
            }
        };
        new VideoReloadTask(AdvertHelper.getInstance(), adapter, activity).run();
        JSONObject recent = new JSONObject(AdvertStorage.getString(activity, "Yodo1ErrorRecentMsg"));
        assertEquals("requestVideoAD", recent.getString("step_id"));
    }
}
