/*
 * Holds one HTTP reply in public fields that callers read directly: either a text body with status
 * and final URI, or a decoded bitmap. Headers are kept as a name-to-value map, and getHeaders
 * rebuilds Apache Header objects from that map in no fixed order. authStatus is never set here, so
 * callers fill it.
 */
package com.obsalin.rest;

import android.graphics.Bitmap;

import com.obsalin.school.AuthStatus;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.message.BasicHeader;

/**
 * Rest response.
 */
public class RestResponse {

    public String body;

    /**
     * transient keeps the bitmap out of serialized forms.
     */
    public transient Bitmap bitmap;

    public int statusCode;

    public URI uri;

    public Map<String, String> headers;

    public AuthStatus authStatus;

    public void setHeaders(Header[] headers) {
        // A null array, which the error paths pass, still leaves an empty map; a repeated name
        // keeps only its last value, e.g. two Set-Cookie headers a then b keep only b.
        this.headers = new HashMap<String, String>();
        if (headers != null) {
            for (Header header : headers) {
                this.headers.put(header.getName(), header.getValue());
            }
        }
    }

    public Header[] getHeaders() {
        // Creates the map on demand for responses built with the no-arg constructor.
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        Header[] rs = new Header[headers.size()];
        int i = 0;
        for (String name : headers.keySet()) {
            rs[i] = new BasicHeader(name, headers.get(name));
            i ++;
        }
        return rs;
    }

    public RestResponse(String body, int statusCode, URI uri, Header[] headers) {
        this.body = body;
        this.statusCode = statusCode;
        this.uri = uri;
        setHeaders(headers);
    }

    public RestResponse(Bitmap bitmap, Header[] headers) {
        this.bitmap = bitmap;
        this.statusCode = HttpStatus.SC_OK;
        setHeaders(headers);
    }

    public RestResponse() {
    }

}
