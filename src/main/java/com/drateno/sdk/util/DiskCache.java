/*
 * Stores string values on disk, one file per key, and evicts the least recently used files once a
 * byte or file-count limit is passed. DiskCache is the front: writes queue on one shared
 * background thread and go through writeBytes, while reads run on the caller's thread and refresh
 * the file's time. LruStore keeps the index of file times, total bytes and file count, which
 * IndexLoadTask seeds from the existing files when the store is made. Files that start with a
 * timestamp and lifetime header expire on read. One instance is kept for each cache directory and
 * process id.
 */
package com.drateno.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A simple disk LRU cache of string values, one file per key.
 */
public final class DiskCache {
    private LruStore store;
    /**
     * Instances are keyed by the cache directory path plus "_" and the process id.
     */
    private static Map<String, DiskCache> instances = new HashMap<String, DiskCache>();

    /**
     * Example: process id 1234 gives "_1234".
     */
    private static String getProcessSuffix() {
        return "_" + android.os.Process.myPid();
    }

    private DiskCache(File dir, long maxBytes, int maxFiles) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        store = new LruStore(this, dir, maxBytes, maxFiles);
    }

    /**
     * Writes run one at a time, in the order they were asked for.
     */
    private static final ExecutorService writer = Executors.newSingleThreadExecutor();

    /**
     * An empty key or value is dropped with a debug log. The write runs on the writer thread, so
     * a getString right after may still return the old value.
     */
    public final void putString(String name, String string) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(string)) {
            AdvertLog.debug("数据缓存失败  key： " + name + "   value : " + string);
            return;
        }
        // Arguments go value then key, the order CacheWriteTask's constructor takes.
        CacheWriteTask ct = new CacheWriteTask(this, string, name);
        writer.execute(ct);
    }

    /**
     * Returns null when the file is missing, empty, expired or unreadable; otherwise returns the
     * bytes after any expiry header, decoded in the platform default charset.
     */
    public final String getString(String name) {
        byte[] data = readBytes(name);
        if (data == null || data.length == 0) {
            return null;
        }
        return new String(data);
    }

    /**
     * Runs on the writer thread through CacheWriteTask. The bytes are stored as given, with no
     * expiry header, so a value written here never expires unless it already begins with one.
     */
    public final void writeBytes(String key, byte[] data) {
        File f = store.fileFor(key);
        // The old value's bytes leave the total; recordWrite counts the new ones.
        if (store.fileTimes.remove(f) != null) {
            store.totalBytes.addAndGet(-LruStore.fileSize(f));
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            out.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // recordWrite sits in finally, so the file is indexed and counted even when opening or
            // writing it failed.
            store.recordWrite(f);
        }
    }

    private byte[] readBytes(String key) {
        RandomAccessFile in = null;
        try {
            // touchFile marks the key as recently used before the read, so entries that are read
            // stay away from eviction.
            File f = store.touchFile(key);
            if (!f.exists()) {
                return null;
            }
            in = new RandomAccessFile(f, "r");
            // The array is sized from the file length and filled by a single read call.
            byte[] fileContent = new byte[(int) in.length()];
            in.read(fileContent);
            // An expired entry is deleted on read and reported as missing.
            if (LruStore.isExpired(fileContent)) {
                // Unavailable
                remove(key);
                return null;
            }
            return LruStore.stripHeader(fileContent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Any exception is printed and ends here, returning null.
        return null;
    }

    public final boolean remove(String name) {
        // Returns the result of File.delete, so false when no file exists for the key.
        return store.deleteKey(name);
    }

    public final void clear() {
        store.clear();
    }

    // Returns the cache of the app's Yodo1Cache directory for the current process.
    public static DiskCache getInstance(Context context) {
        File dir = new File(context.getApplicationContext().getCacheDir(), "Yodo1Cache");
        // Concatenating getAbsoluteFile() uses its path string, the same text getAbsolutePath()
        // gives below, so lookup and insert share one key.
        DiskCache c = instances.get(dir.getAbsoluteFile() + getProcessSuffix());
        if (c == null) {
            // The limits are 50,000,000 bytes and Integer.MAX_VALUE files, so in practice only the
            // byte limit evicts.
            c = new DiskCache(dir, 50 * 1000 * 1000, Integer.MAX_VALUE);
            instances.put(dir.getAbsolutePath() + getProcessSuffix(), c);
        }
        return c;
    }

    /**
     * A simple non-strict-capacity LRU cache based on the last modified timestamp of its files.
     */
    public static class LruStore {
        private final long maxBytes;
        private final int maxFiles;
        protected File directory;
        /**
         * Running sum of indexed file sizes; it is atomic because the writer thread, reading
         * threads and the index loader all update it.
         */
        final AtomicLong totalBytes;
        final AtomicInteger fileCount;
        /**
         * Map from each file to its last-used time, scanned by eviction; it is synchronized
         * because several threads touch it.
         */
        final Map<File, Long> fileTimes = Collections
                .synchronizedMap(new HashMap<File, Long>());

        /**
         * Header layout: a 13-digit millisecond timestamp, '-' at index 13, the lifetime in
         * seconds, then the first space, which must come after index 14. Example:
         * "0000000005000-60 abc" has timestamp 5000 and lifetime 60.
         */
        private static boolean hasHeader(byte[] fileContent) {
            return fileContent != null && fileContent.length > 15
                    && fileContent[13] == '-'
                    && indexOfSpace(fileContent, ' ') > 14;
        }

        /**
         * Ignores c and returns the index of the first space byte, or -1 when there is none.
         */
        private static int indexOfSpace(byte[] fileContent, char c) {
            for (int i = 0; i < fileContent.length; i++) {
                if (fileContent[i] == ' ') {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Works like Arrays.copyOfRange: it copies bytes from index from up to to, pads with zeros
         * past the source's end, and throws when to is before from.
         */
        private static byte[] copyRange(byte[] original, int from, int to) {
            int newLength = to - from;
            if (newLength < 0) {
                throw new IllegalArgumentException(from + " > " + to);
            }
            byte[] copy = new byte[newLength];
            System.arraycopy(original, from, copy, 0, Math.min(original.length
                    - from, newLength));
            return copy;
        }

        /**
         * Content without a header never expires.
         */
        static boolean isExpired(byte[] fileContent) {
            String[] split = null;
            if (hasHeader(fileContent)) {
                split = new String[2];
                split[0] = new String(copyRange(fileContent, 0, 13));
                split[1] = new String(copyRange(fileContent, 14,
                        indexOfSpace(fileContent, ' ')));
            }
            if (split == null || split.length != 2) {
                return false;
            } else {
                String timestamp = split[0];
                // Leading zeros are stripped before the timestamp is parsed.
                while (timestamp.startsWith("0")) {
                    timestamp = timestamp.substring(1, timestamp.length());
                }
                Long savedAt = Long.valueOf(timestamp);
                Long lifetimeSeconds = Long.valueOf(split[1]);
                // The lifetime is in seconds, so the example header expires once the clock passes
                // 5000 + 60 × 1000 = 65,000 ms.
                if (System.currentTimeMillis() > savedAt + lifetimeSeconds * 1000) {
                    return true;
                }
            }
            return false;
        }

        /**
         * With a header, returns the bytes after the first space ("abc" in the example); without
         * one, returns the content unchanged.
         */
        static byte[] stripHeader(byte[] fileContent) {
            return hasHeader(fileContent) ? copyRange(fileContent,
                    indexOfSpace(fileContent, ' ') + 1, fileContent.length)
                    : fileContent;
        }

        private LruStore(DiskCache cache, File directory, long maxBytes,
                         int maxFiles) {
            this.directory = directory;
            this.maxBytes = maxBytes;
            this.maxFiles = maxFiles;
            this.totalBytes = new AtomicLong();
            this.fileCount = new AtomicInteger();
            // The index loads on its own thread, so the totals read zero until that scan finishes.
            new Thread(new IndexLoadTask(this)).start();
        }

        private File touchFile(String key) {
            File file = fileFor(key);
            long now = System.currentTimeMillis();
            // Updates both the file time and the index so eviction treats this key as newest. A
            // missing file stays out of the index.
            if (file.setLastModified(now)) {
                fileTimes.put(file, now);
            }
            return file;
        }

        private File fileFor(String key) {
            // The file name is the key's hash code in decimal; for example, key "a" maps to file
            // "97".
            return new File(directory, String.valueOf(key.hashCode()));
        }

        // Removes the oldest file and returns the number of bytes removed.
        private long evictOldest() {
            // If no files, nothing to do.
            if (fileTimes.isEmpty()) {
                return 0;
            }
            File oldestFile = null;
            Long oldestTime = null;
            Set<Map.Entry<File, Long>> entries = fileTimes
                    .entrySet();
            // Iterating a view of a synchronized map requires holding the map's lock, which this
            // block does. On a tie, the first entry met is kept.
            synchronized (fileTimes) {
                // Iterate through and find oldest file.
                for (Map.Entry<File, Long> entry : entries) {
                    if (oldestFile == null) {
                        oldestFile = entry.getKey();
                        oldestTime = entry.getValue();
                    } else {
                        Long entryTime = entry.getValue();
                        if (entryTime < oldestTime) {
                            oldestFile = entry.getKey();
                            oldestTime = entryTime;
                        }
                    }
                }
            }
            // The size is read before deleting because a deleted file reports length 0. The entry
            // leaves the index even when the file is already gone, so eviction moves on.
            long fileSize = fileSize(oldestFile);
            oldestFile.delete();
            fileTimes.remove(oldestFile);
            return fileSize;
        }

        static long fileSize(File file) {
            // Null gives 0, and File.length also gives 0 for a missing file.
            return file != null ? file.length() : 0;
        }

        void recordWrite(File file) {
            // If over file limit, evict.
            int fc = fileCount.get();
            while ((fc + 1) > maxFiles) {
                long bytesRemoved = evictOldest();
                totalBytes.addAndGet(-bytesRemoved);
                fc = fileCount.addAndGet(-1);
            }
            fileCount.addAndGet(1);
            // If over byte limit, evict.
            long sz = fileSize(file);
            long tb = totalBytes.get();
            // Evicts the oldest files until the new file fits. Example: a total of 49,999,900 plus
            // a 200-byte file evicts until the total is at most 49,999,800. A file larger than the
            // limit evicts every other file and is kept.
            while (tb + sz > maxBytes && !fileTimes.isEmpty()) {
                long bytesRemoved = evictOldest();
                tb = totalBytes.addAndGet(-bytesRemoved);
            }
            // Record write.
            totalBytes.addAndGet(sz);
            long now = System.currentTimeMillis();
            // The file time and the index get the same timestamp, so eviction order matches the
            // disk.
            file.setLastModified(now);
            fileTimes.put(file, now);
        }

        boolean deleteKey(String key) {
            File file = fileFor(key);
            // The size is subtracted only if the file was indexed, so an unindexed file never
            // lowers the total.
            if (fileTimes.remove(file) != null) {
                totalBytes.addAndGet(-fileSize(file));
            }
            return file.delete();
        }

        void clear() {
            // Empties the index and the byte total, then deletes each entry directly inside the
            // directory.
            fileTimes.clear();
            totalBytes.set(0);
            File[] files = directory.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }

        /**
         * Returns the metadata value under key as text, or an empty string when the package, its
         * metadata bundle or the key is missing, since any exception is caught.
         */
        public static String readMetaData(Context context, String key) {
            String value = "";
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                value = appInfo.metaData.get(key).toString();
            } catch (Exception e) {
                AdvertLog.debug("key 未获取到");
            }
            return value;
        }

        /**
         * Returns 0 for null, empty or non-numeric input and logs the last case; "42" gives 42 and
         * "4x" gives 0.
         */
        public static Long parseLong(String value) {
            Long defValue = 0L;
            if (TextUtils.isEmpty(value)) {
                return defValue;
            }
            try {
                defValue = Long.valueOf(value);
            } catch (NumberFormatException e) {
                AdvertLog.debug("数据转换出现异常 NumberFormatException  异常内容： " + value);
            }
            return defValue;
        }

        /**
         * 获取当前时间
         */
        public static long now() {
            // Current time in epoch milliseconds, the same clock as System.currentTimeMillis.
            Calendar cal = Calendar.getInstance();
            return cal.getTimeInMillis();
        }

        /**
         * 压缩字符串为Byte
         */
        public static byte[] compress(String in) throws IOException {
            // Null or empty input gives an empty array, not an empty gzip stream.
            if (in == null || in.length() == 0) {
                return new byte[0];
            }

            ByteArrayOutputStream out = null;
            GzipOutput gzip = null;
            try {
                out = new ByteArrayOutputStream();
                gzip = new GzipOutput(out);
                gzip.write(in.getBytes("UTF-8"));
                // Closing the gzip stream before toByteArray writes the gzip trailer; without the
                // close the bytes would be incomplete.
                gzip.close();
                return out.toByteArray();
            } finally {
                // These closes repeat the one above and only matter when the write threw.
                try {
                    if (out != null) {
                        out.close();
                    }

                    if (gzip != null) {
                        gzip.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * HmacSHA256签名，结果为Base64
         */
        public static String hmacSha256(String secret, byte[] message) {
            // The key string is UTF-8 encoded. NO_WRAP keeps the result on one line, as an HTTP
            // header needs. Returns "" if the algorithm or key is rejected.
            String hash = "";
            try {
                // A new Mac is made on each call, so concurrent calls share no state.
                Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
                SecretKeySpec secret_key = new SecretKeySpec(secret.getBytes("UTF-8"),
                        "HmacSHA256");
                sha256_HMAC.init(secret_key);
                // Signs the message bytes as given, and the result is logged at debug level.
                hash = Base64.encodeToString((sha256_HMAC.doFinal(message)), Base64.NO_WRAP);
                AdvertLog.debug("hmacWithKey result==" + hash);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return hash;
        }

    }
}
