/*
 * Wraps the default in-memory store of a fresh CookieManager and hands on every call unchanged, so
 * cookies last only while the process runs and each instance has its own.
 */
package com.drateno.net;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * The cookies of one HttpConfig, kept in memory for the life of the process.
 */
public class CookieStore implements java.net.CookieStore {

    /**
     * A new CookieManager per instance, so two configs never share cookies.
     */
    private final java.net.CookieStore store = new CookieManager().getCookieStore();

    @Override
    public void add(URI uri, HttpCookie cookie) {
        store.add(uri, cookie);
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return store.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return store.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        return store.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        return store.removeAll();
    }
}
