package com.drateno.net;

/**
 * The HTTP methods the SDK's requests use.
 */
public enum HttpMethod {
    /**
     * name() goes straight to setRequestMethod, so each constant must be a real HTTP method name.
     */
    GET,
    POST
}
