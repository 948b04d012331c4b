/*
 * Extracts the value of the hidden input whose id is paramStr from the response body. It records
 * the value both in output and in the AuthParamsRepository resolved from Injector, and returns it.
 */
package com.obsalin.school.resultfilter;

import android.util.Log;

import com.obsalin.di.Inject;
import com.obsalin.di.Injector;
import com.obsalin.provider.AuthParamsRepository;
import com.obsalin.rest.RestResponse;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NTU_CmccEduResultFilter implements ResultFilter{

    @Inject
    private AuthParamsRepository paramsRepo;

    @Override
    public String filter(Map<String, String> output, RestResponse response) {

        // The value's closing quote must be followed directly by '>'; the value itself may span
        // lines.
        String regex = "id=\"paramStr\" value=\"([\\s\\S]*?)\">";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(response.body);
        // No match returns an empty string and changes nothing.
        if (matcher.find() == false)
            return "";

        String paramStr = matcher.group(1);
        Log.d("REQ", "paramStr:" + paramStr);
        output.put("paramStr", paramStr);
        // The repository is looked up on every call, replacing whatever the injected field held.
        paramsRepo = Injector.getInstance().resolve(AuthParamsRepository.class);
        paramsRepo.setParam("paramStr", paramStr);

        return paramStr;
    }
}
