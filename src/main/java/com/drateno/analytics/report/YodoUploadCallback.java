package com.drateno.analytics.report;

import com.drateno.net.request.RequestResult;
import com.drateno.request.http.core.HttpCallback;
import com.drateno.request.http.core.HttpClient;
import com.drateno.request.http.core.HttpResponse;
import com.drateno.request.http.core.ResponseListener;

/**
 * Forwards both success and failure to the listener as an HttpResponse, so the listener alone
 * judges the result. The first constructor argument is not kept.
 */
final class YodoUploadCallback implements HttpCallback<String> {

    private ResponseListener callback;

    YodoUploadCallback(YodoAnalytics GaAnalytics,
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
