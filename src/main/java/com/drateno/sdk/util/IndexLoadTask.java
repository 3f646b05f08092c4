/*
 * Runs once on its own thread when an LruStore is built and seeds the index from the store's
 * directory. Each file's last-modified time goes into fileTimes, and the summed sizes and the file
 * count replace totalBytes and fileCount. Any exception or error is swallowed, which leaves the
 * totals unchanged.
 */
package com.drateno.sdk.util;

import java.io.File;

                final class IndexLoadTask implements Runnable {
                    private DiskCache.LruStore store;

                    IndexLoadTask(DiskCache.LruStore store) {
                        this.store = store;
                    }

                    @Override
                    public final void run() {
                        try {
                            File[] files = store.directory.listFiles();
                            if (files != null) {
                                // The sizes are summed in an int before being stored in the long
                                // total.
                                int bytes = 0;
                                int count = 0;
                                for (File f : files) {
                                    bytes += DiskCache.LruStore.fileSize(f);
                                    count += 1;
                                    store.fileTimes.put(f, f.lastModified());
                                }
                                store.totalBytes.set(bytes);
                                store.fileCount.set(count);
                            }
                        } catch (Exception ex) {
                        } catch (Error er) {
                        }
                    }
                }
