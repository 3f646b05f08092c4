/*
 * Checks that a banner switching cycle in the online config that is not a number gives a 30-second
 * default. The test writes a config file for game key cyclegame and points the stub.config system
 * property at it. It starts the online config on an activity and polls until a fetched config
 * comes back, then reads the cycle in milliseconds. The finally block restores the property and
 * deletes the temporary file, even when an assertion fails.
 */
package com.drateno.advert.onlineutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drateno.onlineconfig.OnlineConfig;
import com.drateno.stub.StubServers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The banner cycle read from the online config the stand-in config server serves. */
@RunWith(RobolectricTestRunner.class)
public class BannerCycleTest {

    @Test
    public void nonNumericOnlineCycleFallsBackToThirtySeconds() throws Exception {
        StubServers.start();
        File data = File.createTempFile("banner-cycle", ".json");
        Files.write(data.toPath(), "{\"games\":{\"cyclegame\":{\"data\":{\"Platform_BannerAdSwitchingCycle\":\"half a minute\"}}}}"
                .getBytes(StandardCharsets.UTF_8));
        String before = System.getProperty("stub.config");
        System.setProperty("stub.config", data.getPath());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            OnlineConfig.getInstance().init(activity, "cyclegame");
            final String[] config = {null};
            OnlineConfig.getInstance().fetchConfig(result -> config[0] = result);
            // Up to 1500 rounds of 10 ms, about 15 seconds; each round runs queued main-looper
            // tasks so the fetch result can arrive.
            for (int i = 0; i < 1500 && config[0] == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertTrue(String.valueOf(config[0]), config[0] != null && config[0].contains("half a minute"));

            assertEquals(30000, OnlineConfigUtils.getBannerCycleMillis());
        } finally {
            if (before == null) System.clearProperty("stub.config"); else System.setProperty("stub.config", before);
            data.delete();
        }
    }
}
