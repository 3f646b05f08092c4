/*
 * Describes one HTTP call, with its URL, method, headers and optional body, and runs it
 * synchronously in execute, leaving the subclass's parse to turn the body bytes into a result.
 * execute applies the config's timeouts, the SDK user agent, the caller's headers and the matching
 * cookies. It then writes the body, stores the answer's cookies and reads either the body or the
 * error stream. Failure never throws: it comes back as an unsuccessful Response, holding a parsed
 * result when bytes were read.
 */
package com.drateno.net.rest;

import android.text.TextUtils;

import com.drateno.advert.util.AdvertStorage;
import com.drateno.net.HttpConfig;
import com.drateno.net.HttpMethod;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request over HttpURLConnection; subclasses turn the body into the answer's type.
 */
public abstract class HttpRequest<T> {

    private final String url;
    private final HttpMethod method;
    /**
     * Kept in insertion order; a later addHeader with the same key replaces the earlier value.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private InputStream body;
    private String contentType;
    // Compared by RequestQueue.cancelBySign.
    Object sign;

    public HttpRequest(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * The text is sent in the charset its content type names, UTF-8 when it names none.
     */
    public void setRequestBody(String text, String contentType) {
        // A content type of "text/plain; charset=ISO-8859-1" encodes the text in ISO-8859-1, while
        // "application/json" alone gives UTF-8.
        setStreamBody(new ByteArrayInputStream(text.getBytes(charset(contentType))), contentType);
    }

    public void setStreamBody(InputStream stream, String contentType) {
        this.body = stream;
        this.contentType = contentType;
    }

    protected abstract T parse(String contentType, byte[] data) throws Exception;

    static Charset charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                // Cuts off the eight characters of "charset=", which is matched regardless of
                // case; an unknown charset name makes Charset.forName throw rather than fall back.
                if (part.toLowerCase().startsWith("charset=")) return Charset.forName(part.substring(8).trim());
            }
        }
        return Charset.forName("UTF-8");
    }

    /**
     * Runs on a queue thread. A failed connection or a status of 400 and above fails, with
     * whatever body came back.
     */
    final Response<T> execute(HttpConfig config) {
        HttpURLConnection connection = null;
        InputStream in = null;
        byte[] data = null;
        String type = null;
        try {
            URL target = new URL(url);
            URI uri = target.toURI();
            connection = (HttpURLConnection) target.openConnection();
            connection.setConnectTimeout(config.getConnectionTimeout());
            connection.setReadTimeout(config.getReadTimeout());
            connection.setRequestMethod(method.name());
            // The SDK user agent is set before the caller's headers, so addHeader("User-Agent",
            // ...) overrides it.
            connection.setRequestProperty("User-Agent", AdvertStorage.getUserAgent());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            CookieManager cookies = config.getCookieManager();
            // The CookieManager returns the cookie headers that match the URI, and several values
            // for one header are joined with "; ".
            for (Map.Entry<String, List<String>> cookie : cookies.get(uri, connection.getRequestProperties()).entrySet()) {
                if (!cookie.getValue().isEmpty()) connection.setRequestProperty(cookie.getKey(), TextUtils.join("; ", cookie.getValue()));
            }
            if (body != null) {
                connection.setDoOutput(true);
                // Content-Type is set only when given, and after the caller's headers, so it
                // replaces any header of that name.
                if (contentType != null) connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                AdvertStorage.copyStream(body, out);
                out.close();
            }
            // getResponseCode sends the request and waits for the answer, within the configured
            // timeouts.
            int code = connection.getResponseCode();
            // Cookies are stored from every answer, error answers included, before the body is
            // read.
            cookies.put(uri, connection.getHeaderFields());
            type = connection.getContentType();
            in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // getErrorStream can return null, for example when there is no error body; that reads
            // as zero bytes, so parse always gets a non-null array.
            data = in == null ? new byte[0] : AdvertStorage.readBytes(in);
            // A status of 400 or more is still parsed but marked unsuccessful; a parse exception
            // lands in the catch below.
            return new Response<>(code < 400, parse(type, data));
        } catch (Exception e) {
            T partial = null;
            try {
                // data is set only once the body was read, so an earlier error such as a bad URL
                // or a timeout gives null, and a parse that fails again here also gives null.
                if (data != null) partial = parse(type, data);
            } catch (Exception ignored) {
            }
            return new Response<>(false, partial);
        } finally {
            // Runs on success and failure alike.
            AdvertStorage.closeQuietly(in);
            AdvertStorage.closeQuietly(body);
            if (connection != null) connection.disconnect();
        }
    }
}
