/*
 * Checks how the analytics session id and summed duration kept in the disk cache behave across
 * pauses. The test clears the manager's static dataCache so it acts as a new process, then starts
 * a session. It pauses and resumes at once, after 29 minutes away and after 31 minutes away, and
 * only the last of these gives a new id and a stored duration back at zero. Time away is faked by
 * writing an older terminaltime into the cache. Cache writes happen on their own thread, so each
 * step waits through await.
 */
package com.drateno.analytics.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drateno.advert.util.AdvertStorage;
import com.drateno.analytics.api.AdvertStatistics;
import com.drateno.sdk.util.DiskCache;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A session goes on across pauses shorter than 30 minutes, with its duration summed. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsSessionTest {

    private Activity activity;
    private DiskCache cache;

    @Test
    public void newSessionOnlyAfterThirtyMinutesAwayAndDurationsAddUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A new process: the manager has not opened its cache yet.
        Field dataCache = AnalyticsManager.class.getDeclaredField("dataCache");
        dataCache.setAccessible(true);
        dataCache.set(null, null);
        cache = DiskCache.getInstance(activity);

        AdvertStatistics.initSDK(activity, "testgamekey");
        AdvertStatistics.onResume(activity);
        String first = AnalyticsManager.sessionId;
        assertTrue(first, first.startsWith(AdvertStorage.getDeviceId(activity)));
        await(() -> first.equals(cache.getString("sessionid")));
        pauseAfter50ms(0);

        AdvertStatistics.onResume(activity); // back at once
        assertEquals(first, AnalyticsManager.sessionId);
        // Each pause must add at least the 50 ms slept to the duration already stored, so the
        // current total is passed in.
        pauseAfter50ms(duration()); // the session's time goes on adding up

        awayFor(29);
        AdvertStatistics.onResume(activity);
        assertEquals(first, AnalyticsManager.sessionId);
        pauseAfter50ms(duration());

        awayFor(31);
        AdvertStatistics.onResume(activity);
        String second = AnalyticsManager.sessionId;
        assertNotEquals(first, second);
        await(() -> second.equals(cache.getString("sessionid")) && duration() == 0);
        pauseAfter50ms(0);
    }

    /** Pauses 50 ms after now and waits until the end time and the summed duration are stored. */
    private void pauseAfter50ms(long durationBefore) throws InterruptedException {
        Thread.sleep(50);
        long before = DiskCache.LruStore.now();
        AdvertStatistics.onPause(activity);
        await(() -> DiskCache.LruStore.parseLong(cache.getString("terminaltime")) >= before
                && duration() >= durationBefore + 50);
    }

    private void awayFor(int minutes) throws InterruptedException {
        // Moves the last end time back by minutes times 60000 ms; for example, 31 gives 1,860,000
        // ms before now.
        String end = String.valueOf(DiskCache.LruStore.now() - minutes * 60000L);
        cache.putString("terminaltime", end);
        await(() -> end.equals(cache.getString("terminaltime")));
    }

    private long duration() {
        return DiskCache.LruStore.parseLong(cache.getString("duration"));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 checks 10 ms apart, about 5 seconds, and unlike the upload test's helper it
        // never runs the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
