/*
 * Drives the two analytics uploaders against the StubServers endpoints and checks what arrives
 * there. setUp starts and resets the servers, readies the HTTP client, and clears each uploader's
 * static cache and last report time so each test begins as a new process. Events reach their cache
 * key through a background write, so every step waits through await, which also runs the main
 * looper where answers are handled. The last test checks that an event cached while an upload
 * waits for its answer is not dropped when that answer clears the events that were sent.
 */
package com.drateno.analytics.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.drateno.http.manager.HttpClient;
import com.drateno.onlineconfig.OnlineConfig;
import com.drateno.sdk.util.DiskCache;
import com.drateno.stub.StubServers;
import com.drateno.stub.StubServers.Received;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The analytics uploads reach the stand-in event log and GA servers, which check them. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        StubServers.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        HttpClient.getInstance().init(activity);
        // A new process: no cache opened yet, no upload made yet.
        for (Class<?> type : new Class<?>[]{YodoAnalytics.class, GaAnalytics.class}) {
            setStatic(type, "cache", null);
            setStatic(type, "lastReportTime", 0L);
        }
    }

    @Test
    public void eventLogUploadArrivesSignedAndClearsTheCache() throws Exception {
        YodoAnalytics yodo = YodoAnalytics.getInstance();
        yodo.init(activity, "testgamekey");
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("level", 3);
        yodo.trackEvent("level_up", parameters);
        DiskCache cache = DiskCache.getInstance(activity);
        // trackEvent stores through a background write, so the upload starts only once the event
        // is on disk.
        await(() -> !TextUtils.isEmpty(cache.getString("Yodo1AnCache")));

        yodo.uploadCache(yodo);
        await(() -> TextUtils.isEmpty(cache.getString("Yodo1AnCache")));

        // Exactly one signed upload holding one event, whose level parameter of 3 comes back as
        // event_data.level.
        assertEquals(1, StubServers.eventUploads.size());
        assertTrue(StubServers.eventUploads.get(0).valid);
        assertEquals(1, StubServers.events.size());
        JSONObject event = new JSONObject(StubServers.events.get(0)).getJSONObject("event");
        assertEquals("level_up", event.getString("eventid"));
        assertEquals(3, event.getJSONObject("event_data").getInt("level"));
    }

    @Test
    public void gaInitThenLaunchEventAndEventsArriveWithValidAuthorization() throws Exception {
        fetchConfig();
        GaAnalytics ga = GaAnalytics.getInstance();
        ga.init(activity);
        // The init request is posted one second later; its answer caches the launch event and
        // tries an upload at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DiskCache cache = DiskCache.getInstance(activity);
        // Done as soon as both requests have arrived or the launch event is in the cache,
        // whichever comes first.
        await(() -> StubServers.gaRequests.size() >= 2
                || String.valueOf(cache.getString("Yodo1GACache")).contains("launchtime"));
        if (StubServers.gaRequests.size() < 2) {
            // The cache is written on its own thread, so that first try may find it empty and
            // leave the launch event to the next timed upload: run that upload now.
            ga.uploadCache(ga);
        }
        await(() -> StubServers.gaRequests.size() >= 2);

        Received init = StubServers.gaRequests.get(0);
        Received events = StubServers.gaRequests.get(1);
        assertEquals("/v2/ga-test-game-key/init", init.path);
        assertEquals("/v2/ga-test-game-key/events", events.path);
        assertTrue(init.valid);
        assertTrue(events.valid);
        assertTrue(events.body, events.body.contains("\"event_id\":\"launchtime:"));
    }

    @Test
    public void eventsCachedWhileAnUploadIsInFlightStayQueuedAfterItsSuccess() throws Exception {
        YodoAnalytics yodo = YodoAnalytics.getInstance();
        yodo.init(activity, "testgamekey");
        keepsLaterEvents("Yodo1AnCache", StubServers.eventUploads,
                event -> yodo.trackEvent(event, new HashMap<>()), () -> yodo.uploadCache(yodo));

        // The online config is fetched before the GA init here, as in the GA test.
        fetchConfig();
        GaAnalytics ga = GaAnalytics.getInstance();
        ga.init(activity);
        keepsLaterEvents("Yodo1GACache", StubServers.gaRequests,
                event -> ga.trackEvent(event, new HashMap<>()), () -> ga.uploadCache(ga));
    }

    /** Caches an event, uploads it, caches another before the answer is handled: that one stays. */
    private void keepsLaterEvents(String key, List<Received> received, Consumer<String> track, Runnable upload)
            throws InterruptedException {
        DiskCache cache = DiskCache.getInstance(activity);
        track.accept("sent_event");
        await(() -> String.valueOf(cache.getString(key)).contains("sent_event"));
        upload.run();
        ShadowLooper.idleMainLooper(); // the request joins the queue; its answer waits for the main looper
        // Up to about 15 seconds for the server to record the request; the looper is not run here,
        // so the answer stays unhandled while later_event is cached.
        for (int i = 0; i < 1500 && received.isEmpty(); i++) {
            Thread.sleep(10);
        }
        track.accept("later_event");
        // Waits, without asserting, until later_event is on disk beside sent_event, still before
        // the answer is handled.
        for (int i = 0; i < 1500 && !String.valueOf(cache.getString(key)).contains("later_event"); i++) {
            Thread.sleep(10);
        }
        // Only now does await run the main looper, so the answer is handled and sent_event goes,
        // while later_event must stay.
        await(() -> !String.valueOf(cache.getString(key)).contains("sent_event"));
        assertTrue(String.valueOf(cache.getString(key)).contains("later_event"));
    }

    private void fetchConfig() throws InterruptedException {
        OnlineConfig.getInstance().init(activity, "testgamekey");
        final String[] config = {null};
        OnlineConfig.getInstance().fetchConfig(result -> config[0] = result);
        await(() -> config[0] != null);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1500 rounds of 10 ms, about 15 seconds, idling the main looper each time so posted
        // answers and callbacks run.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Writes a static field by name, including private ones.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
