/*
 * Extends the Apache client's default redirect handling: each resolved redirect location
 * overwrites a ThreadLocal, so after a chain of redirects it holds the last hop. Because
 * getFinalUri clears the value, call it once after each request on the same thread.
 */
package com.obsalin.rest;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

import java.net.URI;

/**
 * Remembers, per thread, where the redirects of the last request ended.
 */
public class FinalUriRedirectHandler extends DefaultRedirectHandler {
    private final ThreadLocal<URI> finalUri = new ThreadLocal<URI>();

    @Override
    public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
        URI uri = super.getLocationURI(response, context);
        finalUri.set(uri);
        return uri;
    }

    /** The last redirect target of this thread's request, or null; read once. */
    public URI getFinalUri() {
        URI uri = finalUri.get();
        finalUri.remove();
        return uri;
    }
}
