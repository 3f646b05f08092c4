/*
 * Holds the body of a response, and getData reports an empty or missing body as null.
 */
package com.drateno.http.manager;

import android.text.TextUtils;

public final class HttpResult {

    private String data;

    public HttpResult(int what, boolean success, int error_code) {
    }

    public final String getData() {
        return TextUtils.isEmpty(data) ? null : data;
    }

    public final void setData(String data) {
        this.data = data;
    }
}
