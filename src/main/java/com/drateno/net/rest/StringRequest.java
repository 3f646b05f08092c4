package com.drateno.net.rest;

import com.drateno.net.HttpMethod;

/**
 * Answers the body as text, in the charset the answer names (UTF-8 when it names none).
 */
public class StringRequest extends HttpRequest<String> {

    public StringRequest(String url, HttpMethod method) {
        super(url, method);
    }

    @Override
    protected String parse(String contentType, byte[] data) {
        // Malformed bytes become replacement characters rather than an error.
        return new String(data, charset(contentType));
    }
}
