package com.drateno.analytics.report;

import com.drateno.net.rest.Response;
import com.drateno.http.manager.HttpListener;
import com.drateno.http.manager.HttpClient;
import com.drateno.http.manager.HttpResult;
import com.drateno.http.manager.ResponseListener;

/**
 * Forwards both success and failure to the listener as an HttpResult, so the listener alone
 * judges the result. The first constructor argument is not kept.
 */
final class YodoUploadCallback implements HttpListener<String> {

    private ResponseListener callback;

    YodoUploadCallback(YodoAnalytics analytics,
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
