/*
 * Package-private GZIPOutputStream with default settings that gzips into the stream it wraps;
 * LruStore.compress uses it.
 */
package com.drateno.sdk.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

                final class GzipOutput extends GZIPOutputStream {
                    GzipOutput(OutputStream wrapped) throws IOException {
                        super(wrapped);
                    }
                }
