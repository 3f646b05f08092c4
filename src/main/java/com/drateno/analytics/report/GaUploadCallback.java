package com.drateno.analytics.report;

import com.drateno.net.rest.Response;
import com.drateno.http.manager.HttpListener;
import com.drateno.http.manager.HttpClient;
import com.drateno.http.manager.HttpResult;
import com.drateno.http.manager.ResponseListener;

/**
 * Adapts an HTTP result into an HttpResult and passes it to the listener for both success and
 * failure, so the listener alone decides whether the upload worked. The first constructor argument
 * is not kept.
 */
final class GaUploadCallback implements HttpListener<String> {

    private ResponseListener callback;

    GaUploadCallback(GaAnalytics analytics,
                     ResponseListener callback) {
        this.callback = callback;
    }

    @Override
    public void onSucceed(Response<String> result) {
        HttpResult httpResponse = HttpClient.parseResponse(1, result);
        callback.onResponse(httpResponse);
    }

    @Override
    public void onFailed(Response<String> result) {
        HttpResult httpResponse = HttpClient.parseResponse(1, result);
        callback.onResponse(httpResponse);
    }

}
