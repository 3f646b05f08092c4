package com.drateno.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drateno.advert.util.AdvertStorage;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's string cache, one file per key under cacheDir/Yodo1Cache, 50,000,000 bytes at most. */
@RunWith(RobolectricTestRunner.class)
public class DiskCacheTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final DiskCache cache = DiskCache.getInstance(app);
    private final File dir = new File(app.getCacheDir(), "Yodo1Cache");

    @Test
    public void storesRemovesClearsAndEvictsTheLeastRecentlyUsedOverTheLimit() throws Exception {
        assertNull(cache.getString("never stored")); // a missing key is no eviction candidate
        put("a", "1", "1");
        // The pauses give each entry a distinct access time, so the eviction order is fixed.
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
        // dir.list() is null for a missing folder, so clear must empty the folder rather than
        // delete it.
        assertEquals(0, dir.list().length);
    }

    @Test
    public void overwritesAndValuesOverTheLimitKeepTheCountRightAndTheWriterMoving() throws Exception {
        // Files from the other test may remain, and JUnit fixes no test order.
        cache.clear();
        put("a", "1", "1");
        Thread.sleep(5);
        // 1 + 25,000,000 bytes fit; the overwrite replaces the 26,000,000 counted ones.
        putLarge("v", 26000000, 'x');
        putLarge("v", 25000000, 'y');
        put("c", "3", "3");
        assertEquals("1", cache.getString("a"));
        // Each ASCII char takes one byte, so the file holds the second value alone.
        assertEquals(25000000, file("v").length());

        // One value over the limit evicts every other file, and later writes still land.
        putLarge("huge", 50000001, 'z');
        // put waits for the read-back, so this shows the writer survived the oversized value.
        put("d", "4", "4");
        assertFalse(file("a").exists());
        cache.clear();
    }

    @Test
    public void folderSizeInMegabytesCountsSubfolders() throws Exception {
        File root = new File(app.getCacheDir(), "measured");
        File sub = new File(root, "sub");
        sub.mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(new File(sub, "f"), "rw")) {
            // 2 MiB is 2,097,152 bytes, which reads as 2 when counted in 1024 × 1024 units.
            f.setLength(2 * 1024 * 1024);
        }
        assertEquals(2, AdvertStorage.getFolderSize(root));
    }

    @Test
    public void entryPastItsLifetimeReadsAsNullAndIsDeleted() throws Exception {
        // Header: save time in ms (13 digits), '-', lifetime in seconds, ' ', then the value.
        String header = String.format(Locale.US, "%013d-%d ", DiskCache.LruStore.now() - 57000, 60);
        // The header is stripped on read, so only abc reads back.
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

    private void putLarge(String key, int length, char fill) throws InterruptedException {
        char[] value = new char[length];
        Arrays.fill(value, fill);
        cache.putString(key, new String(value));
        for (int i = 0; i < 1000 && file(key).length() != length; i++) {
            Thread.sleep(10);
        }
    }

    private File file(String key) {
        // File names are the key's String.hashCode in decimal: "a" becomes 97.
        return new File(dir, String.valueOf(key.hashCode()));
    }
}
