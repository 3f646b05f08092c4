package com.drateno.analytics.report;

import com.drateno.net.request.RequestResult;
import com.drateno.request.http.core.HttpCallback;
import com.drateno.request.http.core.HttpClient;
import com.drateno.request.http.core.HttpResponse;
import com.drateno.request.http.core.ResponseListener;

/**
 * Adapts an HTTP result into an HttpResponse and passes it to the listener for both success and
 * failure, so the listener alone decides whether the upload worked. The first constructor argument
 * is not kept.
 */
final class GaUploadCallback implements HttpCallback<String> {

    private ResponseListener callback;

    GaUploadCallback(GaAnalytics GaAnalytics,
                     ResponseListener callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(RequestResult<String> result) {
        HttpClient.getInstance();
        HttpResponse httpResponse = HttpClient.toResponse(1, result);
        callback.onResponse(httpResponse);
    }

    @Override
    public void onFailure(RequestResult<String> result) {
        HttpClient.getInstance();
        HttpResponse httpResponse = HttpClient.toResponse(1, result);
        callback.onResponse(httpResponse);
    }

}
