/*
 * Prepares the login password from variables declared in a portal page. When ps is "0" it
 * Base64-encodes upass; otherwise it hashes pid, password and calg and appends calg and pid. It
 * also copies the hidden 0MKKey field and always returns null.
 */
package com.obsalin.school.resultfilter;

import com.obsalin.rest.RestResponse;
import com.obsalin.school.paramfilter.Base64Filter;
import com.obsalin.school.paramfilter.Md5Filter;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DrcomResultFilter implements ResultFilter {

    @Override
    public String filter(Map<String, String> output, RestResponse response) {
        String body = response.body;
        String ps = findValueInDeclaration("ps", body);
        String pid = findValueInDeclaration("pid", body);
        String calg = findValueInDeclaration("calg", body);
        // A ps that is not found (null) also takes the MD5 branch.
        if ("0".equals(ps)) {
            String input = output.get("upass");
            Base64Filter base64Filter = new Base64Filter();
            String base64 = base64Filter.filter(input);
            output.put("upass", base64);
        } else {
            // Example: pid "1", upass "abc" and calg "xy" hash "1abcxy", and the stored value is
            // that digest followed by "xy1".
            String input = pid + output.get("upass") + calg;
            Md5Filter md5Filter = new Md5Filter();

            output.put("upass", md5Filter.filter(input) + calg + pid);
            output.put("R2", "1");
        }
        // Stores null when the page has no hidden 0MKKey input.
        output.put("0MKKey", find0MKKey(body));

        return null;
    }

    private String findValueInDeclaration(String key, String input) {
        // Matches declarations such as ps = '0'; and captures the text between optional single
        // quotes before the semicolon.
        Pattern pattern = Pattern.compile(key + "[\\s]*=[\\s]*'*(.*?)'*;");
        Matcher matcher = pattern.matcher(input);
        return matcher.find() ? matcher.group(1) : null;
    }

    //<input type="hidden" name="0MKKey" value="Login">
    private String find0MKKey(String input) {
        Pattern pattern =
                Pattern.compile("<input type=\"hidden\" name=\"0MKKey\" value=\"(.*?)\">");
        Matcher matcher = pattern.matcher(input);
        return matcher.find() ? matcher.group(1) : null;
    }

}
