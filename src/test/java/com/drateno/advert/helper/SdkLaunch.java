package com.drateno.advert.helper;

import static org.junit.Assert.assertTrue;

import com.drateno.advert.factory.AdapterFactory;
import com.drateno.onlineconfig.OnlineConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import org.robolectric.shadows.ShadowLooper;

/** What the SDK's tests do as a game's process would: start anew, and wait for the online config. */
final class SdkLaunch {

    /** A new process: the SDK's singletons start empty, the preferences stay. */
    static void newProcess() throws Exception {
        for (Class<?> type : Arrays.asList(AdvertHelper.class, OnlineConfig.class, AdapterFactory.class)) {
            for (Field field : type.getDeclaredFields()) {
                // Only a static field typed exactly as its own class, the singleton itself, is
                // cleared; other static state carries over.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Waits for a config fetch queued after init's: the HTTP queue runs one request at a time, in order. */
    static void awaitConfig() throws Exception {
        final String[] result = {null};
        OnlineConfig.getInstance().fetchConfig(value -> result[0] = value);
        long end = System.currentTimeMillis() + 15000;
        while (result[0] == null) {
            assertTrue("no config", System.currentTimeMillis() < end);
            // Robolectric runs work posted to the main looper only when it is idled, and the
            // config answer arrives there.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
