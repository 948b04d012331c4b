/*
 * Shared constants: a base address and the charset used for request encoding.
 */
package com.obsalin.rest;

public interface RestConstants {

    String BASE_URL = "http://203.0.113.10";

    /**
     * Charset for request.
     */
    public static final String CHARSET = "UTF-8";

}
