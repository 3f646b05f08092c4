/*
 * Runnable that writes one string value under a DiskCache key; putString queues it on the cache's
 * single writer thread. The constructor takes value before key. getBytes uses the platform default
 * charset, the same one getString uses to decode.
 */
package com.drateno.sdk.util;

                final class CacheWriteTask implements Runnable {
                    private DiskCache cache;
                    private String value;
                    private String key;

                    CacheWriteTask(DiskCache cache, String value, String key) {
                        this.cache = cache;
                        this.value = value;
                        this.key = key;
                    }

                    @Override
                    public final void run() {
                        byte[] data = value.getBytes();
                        cache.writeBytes(key, data);
                    }
                }
