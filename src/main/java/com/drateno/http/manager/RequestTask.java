/*
 * Runs on the main looper when HttpClient.enqueue posts it, and adds the request to the client's
 * queue. It wraps the listener in an AdvertStorage adapter so that queue callbacks reach the
 * listener.
 */
package com.drateno.http.manager;

import com.drateno.advert.util.AdvertStorage;
import com.drateno.net.rest.HttpRequest;

final class RequestTask implements Runnable {

    private HttpClient manager;
    private int what;
    private HttpRequest request;
    private HttpListener listener;

    RequestTask(HttpClient manager, int what, HttpRequest request, HttpListener listener) {
        this.manager = manager;
        this.what = what;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // requestQueue is created by HttpClient.init, so that call must already have run when this
        // line executes.
        manager.requestQueue.add(what, request, new AdvertStorage(request, listener));
    }
}
