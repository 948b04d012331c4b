/*
 * Adds a data getter to ResponseWrapper, typed by the payload class T.
 */
package com.obsalin.rest;

import com.obsalin.entity.ResponseWrapper;

/**
 * The server's envelope {"data":..., "error":...}; a non-null error means failure.
 */
public class JsonResponse<T> extends ResponseWrapper<T> {
    public T getData() {
        return data;
    }
}
