package com.drateno.http.manager;

/**
 * Receives an upload's parsed result, on success and on failure alike.
 */
public interface ResponseListener {

    /**
     * Failures arrive here too, so the listener has to tell the two apart from httpResult itself.
     */
    void onResponse(HttpResult httpResult);
}
