/*
 * Checks that requests queued through HttpClient come back to their listener. A config answer
 * arrives as onSucceed, an HTTP error status as onFailed with its body, and a refused connection
 * as onFailed with no body, each on the main thread. enqueueAndWait sends a GET and idles the main
 * looper for up to about 15 seconds until record has filled outcome with the callback name, the
 * thread and the body.
 */
package com.drateno.http.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.drateno.net.HttpMethod;
import com.drateno.net.rest.Response;
import com.drateno.net.rest.StringRequest;
import com.drateno.stub.StubServers;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** HttpClient over the com.drateno.net queue, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /** What reached the listener: which callback, on which thread, with what body. */
    private final String[] outcome = new String[3];

    @Before
    public void setUp() {
        StubServers.start();
        HttpClient.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void enqueueDeliversTheAnswerToItsListenerOnTheMainThread() throws Exception {
        // The config server in StubServers answers this game key with error_code 0 and a data
        // object holding ga_onoff.
        enqueueAndWait("https://config.example/config/testgamekey?device_id=d1");
        assertEquals("onSucceed", outcome[0]);
        assertEquals("main", outcome[1]);
        JSONObject answer = new JSONObject(outcome[2]);
        assertEquals(0, answer.getInt("error_code"));
        assertTrue(answer.getJSONObject("data").has("ga_onoff"));
    }

    @Test
    public void httpErrorStatusReachesOnFailedWithItsBody() throws Exception {
        // Sent without authorization, this request gets an error status from the analytics server
        // in StubServers, and its unauthorized body is still passed on.
        enqueueAndWait("https://api.analytics.example/v2/ga-test-game-key/init");
        assertEquals("onFailed", outcome[0]);
        assertEquals("{\"error\":\"unauthorized\"}", outcome[2]);
    }

    @Test
    public void refusedConnectionReachesOnFailed() throws Exception {
        // Nothing listens on port 9 of this machine.
        enqueueAndWait("http://127.0.0.1:9/");
        assertEquals("onFailed", outcome[0]);
        assertEquals("main", outcome[1]);
        assertNull(outcome[2]);
    }

    private void enqueueAndWait(String url) throws Exception {
        HttpClient.getInstance().enqueue(0, new StringRequest(url, HttpMethod.GET), new HttpListener<String>() {
            @Override
            public void onSucceed(Response<String> response) {
                record("onSucceed", response);
            }

            @Override
            public void onFailed(Response<String> response) {
                record("onFailed", response);
            }
        });
        for (int i = 0; i < 1500 && outcome[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private void record(String callback, Response<String> response) {
        outcome[0] = callback;
        // The main thread is recorded as main and any other thread by its own name, so a failed
        // assertion shows which thread it was.
        outcome[1] = Thread.currentThread() == Looper.getMainLooper().getThread() ? "main" : Thread.currentThread().getName();
        outcome[2] = response.get();
    }
}
