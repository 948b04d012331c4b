/*
 * Mutable holder pairing a Feed with two URL strings, all public fields.
 */
package com.obsalin.entity;

public class FeedWithUrl {

    public Feed feed;
    
    public String url;
    
    public String schemeUrl;
}
