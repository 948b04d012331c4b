/*
 * Prepares a login form. It copies UserName and PassWord into UserName1 and PassWord1, then adds
 * six hidden form values found in the response body to output, and it returns null.
 */
package com.obsalin.school.resultfilter;

import android.util.Log;

import com.obsalin.rest.RestResponse;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TongjiResultFilter implements ResultFilter {
    @Override
    public String filter(Map<String, String> output, RestResponse response) {
        String tag = "REQ FILTER";
        Log.d(tag, "IN TONGJI FILTER");
        if (response == null || response.body == null) {
            Log.e("REQ RESULT", "NO RESULT");
            return null;
        }
        String body = response.body;

        // If an original is absent, its copy is stored as null.
        output.put("UserName1", output.get("UserName"));
        output.put("PassWord1", output.get("PassWord"));

        addValue("paramStr", output, body);
        addValue("paramStrEnc", output, body);
        addValue("pagetype", output, body);
        addValue("ip", output, body);
        addValue("realIp", output, body);
        addValue("bOffline", output, body);

        return null;
    }

    /**
     * Only found values are written, so a missing field keeps any earlier entry in output.
     */
    private void addValue(String key, Map<String, String> output, String body) {
        String value = getFormValue(key, body);
        if (value != null) {
            output.put(key, value);
        }
    }

    private String getFormValue(String name, String body) {
        String regex = "";
        String value = null;
        try {
            regex = "name=\"" + name + "\".*?value=\"([\\s\\S]*?)\"";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(body);
            matcher.find();
            value = matcher.group(1);
        } catch (Exception e) {
            Log.e("REQ REGEX", "FAIL TO PARSE, regex " + regex);
        }
        return value;
    }
}
