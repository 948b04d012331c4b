/*
 * Fills portal login fields from two places: the query of the response URI and the first
 * '|'-terminated text of the body. Query values are copied under renamed keys, two fixed values
 * are added, and the body text becomes uid. Results land only in output, and the method returns
 * null.
 */
package com.obsalin.school.resultfilter;

import android.util.Log;

import com.obsalin.rest.RestResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EcustSrunNonFreeResultFilter implements ResultFilter {
    @Override
    public String filter(Map<String, String> output, RestResponse response) {
        if (response == null || response.uri == null || response.body == null) {
            Log.e("REQ RESULT", "NO RESULT");
            return null;
        }
        String body = response.body;
        String uri = response.uri.toString();
        // Splits the query of the URI, so each piece is a name=value pair.
        String[] entrys = uri.substring(uri.indexOf('?') + 1).split("&");
        Map<String, String> valueMap = new HashMap<>();
        for (String entry : entrys) {
            try {
                // A piece without '=' throws on index 1 and is skipped. For "a=b=c" only "b" is
                // kept, values stay URL-encoded, and a repeated name keeps its last value.
                String[] nameAndValue = entry.split("=");
                valueMap.put(nameAndValue[0], nameAndValue[1]);
            } catch (Exception e) {
            }
        }

        // Query names that are absent store null; ip is renamed user_ip and switchip is renamed
        // nas_ip.
        output.put("mac", valueMap.get("mac"));
        output.put("user_ip", valueMap.get("ip"));
        output.put("ac_type", valueMap.get("ac_type"));
        output.put("is_ldap", valueMap.get("is_ldap"));
        output.put("ac_id", valueMap.get("ac_id"));
        output.put("nas_ip", valueMap.get("switchip"));
        output.put("ssid", valueMap.get("ssid"));
        output.put("vlan", valueMap.get("vlan"));
        output.put("wbaredirect", "");
        output.put("page_succeed", "/mobile_portal.html");

        output.put("uid", getUid(body));

        return null;
    }

    /**
     * Copies a form value only when one is found, so an existing entry survives a miss.
     */
    private void addValue(String key, Map<String, String> output, String body) {
        String value = getFormValue(key, body);
        if (value != null) {
            output.put(key, value);
        }
    }

    // the uid is the text before the first '|'
    public String getUid(String body) {
        String regex = "";
        String value = null;
        try {
            // find() matches from the start of the first line that contains '|'. With no '|',
            // group throws, the catch logs it, and null is returned.
            regex = "(.*?)\\|[\\s\\S]*";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(body);
            matcher.find();
            value = matcher.group(1);
        } catch (Exception e) {
            Log.e("REQ REGEX", "FAIL TO PARSE, regex " + regex);
        }
        return value;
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
