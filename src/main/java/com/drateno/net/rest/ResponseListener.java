package com.drateno.net.rest;

/**
 * Results of a queued request, all called on the main thread: onStart, then onSucceed or onFailed,
 * then onFinish.
 */
public interface ResponseListener<T> {

    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    /**
     * A failed response may still hold a parsed error body, or null.
     */
    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
