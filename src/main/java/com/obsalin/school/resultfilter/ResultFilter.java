/*
 * Contract for turning an HTTP response into entries of the output map.
 */
package com.obsalin.school.resultfilter;

import com.obsalin.rest.RestResponse;

import java.util.Map;

public interface ResultFilter {

    public String filter(Map<String, String> output, RestResponse input);

}
