package com.obsalin.entity;

/**
 * wrap the common response with data field
 *
 */
public class ResponseWrapper<T> {
    /**
     * Unset, data and error are null and rc is 0.
     */
    public T data;
    public String error;
    public int rc;
}
