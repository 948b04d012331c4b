/*
 * Reads the hidden wlanAcName, wlanAcIp and wlanUserIp form fields from a portal page into output,
 * adds isLocalUser only when present, and returns null.
 */
package com.obsalin.school.resultfilter;

import android.util.Log;

import com.obsalin.rest.RestResponse;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HangzhouCmccEduResultFilter implements ResultFilter {
    @Override
    public String filter(Map<String, String> output, RestResponse response) {
        if (response == null || response.body == null)
            return null;
        String body = response.body;

        String wlanAcName = getFormValue("wlanAcName", body);
        String wlanAcIp = getFormValue("wlanAcIp", body);
        String wlanUserIp = getFormValue("wlanUserIp", body);

        // These three are stored even when not found, as null.
        output.put("wlanAcName", wlanAcName);
        output.put("wlanAcIp", wlanAcIp);
        output.put("wlanUserIp", wlanUserIp);

        String isLocalUser = getFormValue("isLocalUser", body);
        if(isLocalUser != null)
            output.put("isLocalUser", isLocalUser);

        return null;
    }

    private String getFormValue(String name, String body) {
        String value = null;
        try {
            Pattern pattern = Pattern.compile("name=\"" + name + "\".*?value=\"(.*?)\"");
            Matcher matcher = pattern.matcher(body);
            matcher.find();
            // With no match, group throws IllegalStateException; the empty catch swallows it and
            // null is returned.
            value = matcher.group(1);
            Log.d("TEST", "GET KEY: " + name + " VALUE: " + value);
        } catch (Exception e) {
        }
        return value;
    }
}
