/*
 * Holds request settings that cannot change once built through Builder. The builder keeps the
 * application context, connect and read timeouts that default to 10 seconds, and an optional
 * cookie store. build wraps that store in a CookieManager that accepts cookies only from the
 * server that set them.
 */
package com.drateno.net;

import android.content.Context;

import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * Settings every request of the queue uses: timeouts in milliseconds and the cookie manager.
 */
public final class HttpConfig {

    private final Context context;
    private final int connectionTimeout;
    private final int readTimeout;
    private final CookieManager cookieManager;

    private HttpConfig(Builder builder) {
        context = builder.context;
        connectionTimeout = builder.connectionTimeout;
        readTimeout = builder.readTimeout;
        // With no cookieStore set, CookieManager falls back to its own in-memory store.
        cookieManager = new CookieManager(builder.cookieStore, CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return context;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public CookieManager getCookieManager() {
        return cookieManager;
    }

    public static final class Builder {
        private final Context context;
        /**
         * 10000 ms each, used unless the caller sets another value.
         */
        private int connectionTimeout = 10000;
        private int readTimeout = 10000;
        private CookieStore cookieStore;

        private Builder(Context context) {
            // The application context is kept rather than the one passed, so the config never
            // holds an activity passed in.
            this.context = context.getApplicationContext();
        }

        public Builder connectionTimeout(int millis) {
            connectionTimeout = millis;
            return this;
        }

        public Builder readTimeout(int millis) {
            readTimeout = millis;
            return this;
        }

        public Builder cookieStore(CookieStore store) {
            cookieStore = store;
            return this;
        }

        public HttpConfig build() {
            return new HttpConfig(this);
        }
    }
}
