package com.drateno.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S13: the SDK's string cache, one file per key under cacheDir/Yodo1Cache, 50,000,000 bytes at most. */
@RunWith(RobolectricTestRunner.class)
public class DiskCacheTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final DiskCache cache = DiskCache.getInstance(app);
    private final File dir = new File(app.getCacheDir(), "Yodo1Cache");

    @Test
    public void storesRemovesClearsAndEvictsTheLeastRecentlyUsedOverTheLimit() throws Exception {
        put("a", "1", "1");
        Thread.sleep(5);
        put("b", "2", "2");
        Thread.sleep(5);
        assertEquals("1", cache.getString("a")); // reading "a" leaves "b" the oldest
        Thread.sleep(5);
        // 2 bytes held + 49,999,999 new ones pass the limit by one byte: one file goes.
        char[] big = new char[49999999];
        Arrays.fill(big, 'x');
        cache.putString("big", new String(big));
        File a = file("a"), b = file("b");
        for (int i = 0; i < 1000 && a.exists() && b.exists(); i++) {
            Thread.sleep(10);
        }
        assertTrue(a.exists());
        assertNull(cache.getString("b"));

        assertTrue(cache.remove("a"));
        assertNull(cache.getString("a"));
        assertFalse(cache.remove("a"));
        cache.clear();
        assertEquals(0, dir.list().length);
    }

    @Test
    public void entryPastItsLifetimeReadsAsNullAndIsDeleted() throws Exception {
        // Header: save time in ms (13 digits), '-', lifetime in seconds, ' ', then the value.
        String header = String.format(Locale.US, "%013d-%d ", DiskCache.LruStore.now() - 57000, 60);
        put("e", header + "abc", "abc");
        for (int i = 0; i < 1000 && cache.getString("e") != null; i++) {
            Thread.sleep(10);
        }
        assertNull(cache.getString("e"));
        assertFalse(file("e").exists());
    }

    /** putString writes on its own thread: wait until the value reads back. */
    private void put(String key, String value, String expected) throws InterruptedException {
        cache.putString(key, value);
        for (int i = 0; i < 500 && !expected.equals(cache.getString(key)); i++) {
            Thread.sleep(10);
        }
        assertEquals(expected, cache.getString(key));
    }

    private File file(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }
}
