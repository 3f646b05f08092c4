package com.drateno.net.rest;

/**
 * The outcome of one request: its parsed body, or null when there was none.
 */
public final class Response<T> {

    /**
     * Package-private. Listeners learn the outcome from which callback runs.
     */
    final boolean succeed;
    private final T result;

    Response(boolean succeed, T result) {
        this.succeed = succeed;
        this.result = result;
    }

    public T get() {
        return result;
    }
}
