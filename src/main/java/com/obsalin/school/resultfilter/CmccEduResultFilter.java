/*
 * Pulls paramStr out of a response body, URL-decodes it, stores it in output and returns it. It
 * returns null when the body has no paramStr.
 */
package com.obsalin.school.resultfilter;

import com.obsalin.rest.RestResponse;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CmccEduResultFilter implements ResultFilter {

    @Override
    public String filter(Map<String, String> output, RestResponse response) {
        // The greedy group runs up to the last quote that is followed by whitespace on that line,
        // since dot does not cross newlines.
        Pattern pattern = Pattern.compile("paramStr=(.*)\"\\s");
        Matcher matcher = pattern.matcher(response.body);
        if (!matcher.find()) return null;
        String paramStr = matcher.group(1);
        paramStr = URLDecoder.decode(paramStr);
        // output must be a LinkedHashMap, or this cast throws ClassCastException.
        LinkedHashMap<String, String> paramMap = (LinkedHashMap<String, String>) output;
        paramMap.put("paramStr", paramStr);
        return paramStr;
    }
}
