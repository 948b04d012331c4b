/*
 * Receives a request's result; RestClient passes RestResponse values, delivered on pool threads.
 */
package com.obsalin.rest;

/**
 * Callback for handling the response of the rest client impl.
 */
public interface ResponseCallback<T> {
    
    public void onResult(T rs);
    
}
