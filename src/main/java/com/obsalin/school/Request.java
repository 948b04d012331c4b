/*
 * Describes one HTTP call to an authentication server and turns its reply into an AuthStatus.
 * getParams builds the form fields: it writes the profile's credentials under the names given in
 * userMappings, runs each ParamFilter, then runs each ResultFilter against the previous reply, and
 * finally swaps NEED_OVERRIDE values for ones from AuthParamsRepository. parseResponse checks the
 * HTTP status and then tries each regex key of the response table against the whole body.
 * Builder-style setters return this so a request can be assembled in one chain. getParams changes
 * paramsMap in place, so values written by one call are still there for the next.
 */
package com.obsalin.school;

import android.util.Log;

import com.obsalin.di.Injector;
import com.obsalin.provider.AuthParamsRepository;
import com.obsalin.entity.User;
import com.obsalin.rest.RestResponse;
import com.obsalin.school.paramfilter.ParamFilter;
import com.obsalin.school.resultfilter.ResultFilter;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Request {
    /**
     * USERNAME through OUT_PASSWORD are the keys looked up in userMappings; NEED_OVERRIDE is a
     * parameter value, not a key.
     */
    public static String USERNAME = "USERNAME";
    public static String PASSWORD = "PASSWORD";
    public static String OUT_USERNAME = "OUT_USERNAME";
    public static String OUT_PASSWORD = "OUT_PASSWORD";
    public static String NEED_OVERRIDE = "NEED_OVERRIDE";
    public static String GET_METHOD = "GET";
    public static String POST_METHOD = "POST";
    private static final String TAG = "Request";
    private String httpMethod;
    private String url = null;
    private String usernamePlaceholder;
    private String passwordPlaceholder;
    private LinkedHashMap<String, String> paramsMap;
    //key: reg for post result
    private LinkedHashMap<String, AuthStatus> response;
    private List<ParamFilter> filters;
    private List<ResultFilter> resultFilters;
    private String notification;
    private String refer;
    // USERNAME/PASSWORD/OUT_USERNAME/OUT_PASSWORD -> request parameter name
    private LinkedHashMap<String, String> userMappings;

    public Request() {
    }

    public Request(String method, String url) {
        this.httpMethod = method;
        this.url = url;
    }

    public String getUsernamePlaceholder() {
        return usernamePlaceholder;
    }

    public Request setUsernamePlaceholder(String usernamePlaceholder) {
        this.usernamePlaceholder = usernamePlaceholder;
        return this;
    }

    public String getPasswordPlaceholder() {
        return passwordPlaceholder;
    }

    public Request setPasswordPlaceholder(String passwordPlaceholder) {
        this.passwordPlaceholder = passwordPlaceholder;
        return this;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(String method) {
        this.httpMethod = method;
    }

    public String getUrl() {
        return url;
    }

    public List<NameValuePair> getParams(AuthProfile profile, RestResponse result) {
        if (paramsMap == null) paramsMap = new LinkedHashMap<>();
        // For the username the inner mapping wins; OUT_USERNAME is used only when there is no
        // USERNAME mapping, and a null user writes a null value.
        if (userMappings != null && profile != null) {
            String usernameTagKey = userMappings.get(USERNAME);
            if (usernameTagKey != null) {
                paramsMap.put(usernameTagKey, getUserName(profile.getUser()));
            } else {
                String outUsernameTagKey = userMappings.get(OUT_USERNAME);
                if (outUsernameTagKey != null) {
                    paramsMap.put(outUsernameTagKey, getUserName(profile.getOuterNetUser()));
                }
            }

            // The password follows the same rule independently, so e.g. mappings {USERNAME: "uid",
            // OUT_PASSWORD: "opwd"} put the inner user's name under "uid" and the outer user's
            // password under "opwd".
            String passwordTagKey = userMappings.get(PASSWORD);
            if (passwordTagKey != null) {
                paramsMap.put(passwordTagKey, getPassword(profile.getUser()));
            } else {
                String outPasswordTagKey = userMappings.get(OUT_PASSWORD);
                if (outPasswordTagKey != null) {
                    paramsMap.put(outPasswordTagKey, getPassword(profile.getOuterNetUser()));
                }
            }
        }

        // Param filters run in list order after the credentials are written, so they can see and
        // change them.
        if (filters != null) {
            for (int i = 0; i < filters.size(); i++) {
                filters.get(i).filter(paramsMap);
            }
        }
        //prev result filter
        Log.d("REQ FILTER", "GET PARAM FROM RESULT");
        // Result filters run last before the override step and only when a previous reply is
        // passed; with result null they are skipped.
        if (resultFilters != null && result != null) {
            for (ResultFilter f : resultFilters) {
                Log.d("REQ FILTER", "GO THROUGH FILTER " + f.toString());
                f.filter(paramsMap, result);
            }
        }
        //detect if params having NEED_OVERRIDE
        List<NameValuePair> pairs = new ArrayList<>();
        AuthParamsRepository provider;
        // Any exception, including a failure to resolve the repository, ends this block and the
        // pairs added before it are returned.
        try {
            provider = Injector.getInstance()
                    .resolve(AuthParamsRepository.class);
            for (String key : paramsMap.keySet()) {
                // Replacing an existing key's value is not a structural change for an
                // insertion-ordered LinkedHashMap, so this put is allowed inside the keySet loop;
                // the looked-up value replaces NEED_OVERRIDE in the map, so later calls do not
                // look it up again.
                if (NEED_OVERRIDE.equals(paramsMap.get(key))) {
                    paramsMap.put(key, provider.getParam(key));
                }
                Log.d(TAG, "key:" + key);
                // Pairs follow the map's insertion order; e.g. {"uid": "a", "ac": NEED_OVERRIDE}
                // yields uid=a, then ac with the repository's value for "ac".
                pairs.add(new BasicNameValuePair(key, paramsMap.get(key)));
            }
        } catch (Exception exc) {
        }


        return pairs;
    }

    private String getUserName(User user) {
        return user != null ? user.getUsername() : null;
    }

    private String getPassword(User user) {
        return user != null ? user.getPassword() : null;
    }

    public void printParams() {
        if (paramsMap == null) {
            Log.d(TAG, "NO param");
        } else {
            // Shows paramsMap as the last getParams call left it, including values filled in from
            // the profile.
            for (Map.Entry<String, String> e : paramsMap.entrySet()) {
                String key = e.getKey();
                // password parameters are masked in the log
                boolean secret = key != null && userMappings != null
                        && (key.equals(userMappings.get(PASSWORD)) || key.equals(userMappings.get(OUT_PASSWORD)));
                Log.d(TAG, "name:" + key + " value:" + (secret ? "***" : e.getValue()));
            }
        }
    }

    public Map<String, AuthStatus> getResponse() {
        return response;
    }

    public Map<String, String> getParamsMap() {
        return paramsMap;
    }

    public Request setParamsMap(LinkedHashMap<String, String> paramsMap) {
        this.paramsMap = paramsMap;
        return this;
    }

    public Request setUserMappings(LinkedHashMap<String, String> userMappings) {
        this.userMappings = userMappings;
        return this;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Request setResponse(
            LinkedHashMap<String, AuthStatus> response) {
        this.response = response;
        return this;
    }

    /**
     * Entries keep insertion order, which is the order parseResponse tries them in; adding an
     * existing key replaces its status but keeps its position.
     */
    public Request addResponse(String key, AuthStatus val) {
        if (response == null) this.response = new LinkedHashMap<>();
        response.put(key, val);
        return this;

    }

    public List<ParamFilter> getFilters() {
        return filters;
    }

    public void setFilters(List<ParamFilter> filters) {
        this.filters = filters;
    }

    /**
     * Filters are appended, so several calls add up; setFilters replaces the whole list instead.
     */
    public Request addFilter(ParamFilter... f) {
        if (filters == null) {
            filters = new ArrayList<>();
        }
        Collections.addAll(filters, f);
        return this;
    }

    public Request addResultFilter(ResultFilter... f) {
        if (resultFilters == null) resultFilters = new ArrayList<>();
        Collections.addAll(resultFilters, f);
        return this;
    }

    /**
     * A missing reply, a negative or non-200 status code, or a null body each give
     * NETWORK_EXCEPTION.
     */
    public AuthStatus parseResponse(RestResponse result) {
        AuthStatus status = null;
        if (result == null) {
            status = AuthStatus.NETWORK_EXCEPTION;
        } else if (result.statusCode < 0) {
            status = AuthStatus.NETWORK_EXCEPTION;
        } else if (result.statusCode != HttpURLConnection.HTTP_OK) {
            status = AuthStatus.NETWORK_EXCEPTION;
        } else {

            String res = result.body;
            if (res == null) {
                status = AuthStatus.NETWORK_EXCEPTION;
            } else {
                // With no response table, any 200 reply that has a body counts as LOGIN_SUCCESS.
                if (response != null && response.size() != 0) {
                    Log.d(TAG, "post result:" + res);
                    for (String regKey : response.keySet()) {
                        Log.d(TAG, "key:" + regKey);
                        // matches() requires the regex to cover the whole body, and "." does not
                        // cross line breaks by default; e.g. key "success" fails on body "login
                        // success" while ".*success.*" matches it. The first matching key in
                        // insertion order wins, and if none match, null is returned.
                        Pattern p = Pattern.compile(regKey);
                        Matcher m = p.matcher(res);
                        if (m.matches()) {
                            status = response.get(regKey);
                            break;
                        }
                    }
                    Log.d(TAG, "after parse status:" + status);
                } else {
                    status = AuthStatus.LOGIN_SUCCESS;
                }
            }

        }
        return status;
    }

    public Request refer(String refer) {
        this.refer = refer;
        return this;
    }


}
