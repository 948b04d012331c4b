/*
 * Contract for parameter transforms: filter(String) converts one value, and filter(Map) rewrites
 * the entry under getKey.
 */
package com.obsalin.school.paramfilter;

import java.util.Map;

public interface ParamFilter {

    String filter(Map<String, String> paramMap);

    String filter(String source);

    String getKey();

    void setKey(String key);
}
