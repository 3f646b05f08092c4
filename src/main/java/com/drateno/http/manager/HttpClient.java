/*
 * Keeps one lazily created client that installs the shared HttpConfig (30-second connection and
 * read timeouts, a fresh cookie store) and a request queue, then feeds requests to that queue.
 * init must run before any task from enqueue executes, because RequestTask reads requestQueue,
 * which init creates; once initialized, later init calls return at once. enqueue posts a
 * RequestTask to the main looper, so the request joins the queue on the main thread after the
 * caller returns. parseResponse turns a string response into an HttpResult.
 */
package com.drateno.http.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.drateno.advert.util.AdvertStorage;
import com.drateno.net.CookieStore;
import com.drateno.net.HttpConfig;
import com.drateno.net.rest.HttpRequest;
import com.drateno.net.rest.RequestQueue;
import com.drateno.net.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpClient {

    private static HttpClient instance;
    private static Context context;

    RequestQueue requestQueue;

    // to identify request to cancel.
    private Object lock = new Object();
    private boolean initialized = false;

    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public final void init(Context context) {
        if (initialized) return;
        HttpClient.context = context;
        Log.d("drateno-games-sdk", "Yodo1HttpManageInit");

        CookieStore cookieStore = new CookieStore();

        AdvertStorage.setConfig(
                HttpConfig.newBuilder(context)
                        .connectionTimeout(30000)
                        .readTimeout(30000)
                        .cookieStore(cookieStore)
                        .build()
        );

        // A concurrency of 1 gives the queue a single worker, so requests run one at a time in the
        // order they were added.
        requestQueue = AdvertStorage.createQueue(1);
        initialized = true;
    }

    public final <T> void enqueue(int what, HttpRequest<T> request, HttpListener<T> httpListener) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new RequestTask(this, what, request, httpListener));
    }

    /**
     * An empty body, or one that is not a JSON object, leaves success false with code 10102.
     * Example: {"error_code":5} fails with 5, while {} succeeds with 0, because optInt returns 0
     * for a missing key. The raw body becomes the result's data in every case.
     */
    public static HttpResult parseResponse(int what, Response<String> response) {
        boolean success = false;
        int error_code = 10102;
        String errorMessage;
        String result = response.get();
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optInt("error_code") != 0) {
                    error_code = jsonObject.getInt("error_code");
                    errorMessage = jsonObject.optString("error_msg");
                } else {
                    error_code = 0;
                    success = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        HttpResult httpResult = new HttpResult(what, success, error_code);
        httpResult.setData(result);
        return httpResult;
    }

    /**
     * initialized stays true after stop, so a later init call returns without building a new
     * queue.
     */
    public final void stop() {
        requestQueue.cancelBySign(lock);
        requestQueue.stop();
    }

}
