/*
 * Talks to a network authentication portal and two other hosts over one shared, pooled Apache
 * HttpClient. It logs in and out, queries online status, probes for real internet access and
 * fetches a ranking. All methods are static and synchronous, so each blocks its caller for up to
 * the 5-second timeouts. On Android this means they must run off the main thread. Failures come
 * back as return values rather than exceptions: login gives numeric codes, logout a boolean, and
 * the string methods give null, error text or an empty string.
 */
package com.obsalin.applauncher;

import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.obsalin.image.Md5Util;
import com.obsalin.image.NetworkUtils;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpWifiManager {

    private static final String TAG = "HttpWifiManager";

    /**
     * Static fields initialise in textual order. createHttpClient sets httpParams, then the
     * initialiser on the next line resets it to null. The client keeps the parameter instance it
     * was built with.
     */
    private static HttpClient httpClient = createHttpClient();
    private static HttpParams httpParams = null;
    private static Gson gson = new Gson();

    /**
     * A thread-safe connection manager lets the one static client serve calls from several
     * threads; http and https map to ports 80 and 443 with the default plain and SSL socket
     * factories.
     */
    private static HttpClient createHttpClient() {
        httpParams = createHttpParams();

        SchemeRegistry supportedSchemes = new SchemeRegistry();
        supportedSchemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
        supportedSchemes.register(new Scheme("https", sslSocketFactory, 443));

        ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, supportedSchemes);
        httpClient = new DefaultHttpClient(ccm, httpParams);

        return httpClient;
    }

    /**
     * Each call builds a fresh parameter object and also overwrites the static httpParams field;
     * login and fetchRanking attach the result to a single request.
     */
    private static HttpParams createHttpParams() {
        httpParams = new BasicHttpParams();
        // 设置连接超时和 Socket 超时
        ConnManagerParams.setTimeout(httpParams, 5 * 1000);
        HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 1000);
        HttpConnectionParams.setSoTimeout(httpParams, 5 * 1000);
        HttpConnectionParams.setTcpNoDelay(httpParams, true);
        // With stale checking off, a pooled connection the server has already closed is not probed
        // before reuse, which saves a round trip per request but surfaces as an IOException on
        // use.
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
        HttpClientParams.setCookiePolicy(httpParams, CookiePolicy.BROWSER_COMPATIBILITY);
        return httpParams;
    }

    // 返回状态码
    // 6:登录成功, 9:用户名/密码错误, 5:已在线 , 7:登录失败, 8:登陆超时, 10:账号已停用,11：ip异常
    //39:无法解析域名,40 登陆发送异常
    public static int login(String username, String password) {
        // 28 is returned unchanged when the status is not 200 or the body reads as null; for
        // example, an HTTP 502 reply gives 28.
        int responseCode = 28;
        Log.d("HttpWifiManager", "httpLogin begin");
        try {
            HttpPost httpPost = new HttpPost("https://net.zju.edu.cn/cgi-bin/srun_portal");
            // Attaches a fresh copy of the same 5-second settings to this request only.
            httpPost.setParams(createHttpParams());

            List<BasicNameValuePair> paramsPost = new ArrayList<BasicNameValuePair>();
            // 设置登录用的参数信息
            paramsPost.add(new BasicNameValuePair("action", "login"));
            paramsPost.add(new BasicNameValuePair("username", username));
            paramsPost.add(new BasicNameValuePair("password", password));
            paramsPost.add(new BasicNameValuePair("ac_id", "3"));
            paramsPost.add(new BasicNameValuePair("type", "1"));
            paramsPost.add(new BasicNameValuePair("is_ldap", "1"));
            paramsPost.add(new BasicNameValuePair("local_auth", "1"));

            httpPost.setEntity(new UrlEncodedFormEntity(paramsPost, HTTP.UTF_8));
            // 发出登陆的http请求
            HttpResponse loginResponse = httpClient.execute(httpPost);
            // 解析反馈信息
            if (loginResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String loginResponseString = EntityUtils.toString(loginResponse.getEntity(), HTTP.UTF_8);
                if (loginResponseString != null) {
                    // The checks run in this order and the first phrase found decides the code, so
                    // a page holding both the credential error and the redirect script returns 9.
                    if (loginResponseString.contains("用户名或密码错误")) {
                        Log.e("httpLogin", "帐号密码错误");
                        // 账号密码错误
                        responseCode = 9;
                    } else if (loginResponseString
                            .contains("<script language=\"javascript\">location=")) {
                        Log.d("httpLogin", "登录成功");
                        // 登录成功
                        responseCode = 6;
                    } else if (loginResponseString.contains("您已在线，请注销后再登录")) {
                        Log.d("httpLogin", "您已在线，请注销后再登录");
                        // 您已在线，请注销后再登录
                        responseCode = 5;
                    }
                    else if (loginResponseString.contains("帐号已停用")) {
                        Log.e("httpLogin", "帐号已停用");
                        // 帐号已停用
                        responseCode = 10;
                    }
                    else if (loginResponseString.contains("您的ip异常，请断开wifi后重新连接")) {
                        Log.e("httpLogin", "ip错误");
                        responseCode = 11;
                    }
                    else {
                        // Any other 200 page, including a portal message not listed above, maps to
                        // 7.
                        Log.e("httpLogin", "登录发生错误");
                        // 登录发生错误
                        responseCode = 7;
                    }
                }
            } else {
                Log.e("httpLogin", "网络连接错误，请检查网络！状态码："
                        + loginResponse.getStatusLine().getStatusCode());
                // Consuming the entity releases the pooled connection back to the manager;
                // otherwise it stays leased and later calls can wait on the pool.
                EntityUtils.consume(loginResponse.getEntity());
            }

        } catch (ConnectTimeoutException e) {
            // ConnectTimeoutException and UnknownHostException are IOException subclasses, so they
            // must be caught before it. A read timeout after connecting is neither and yields 40.
            Log.e("httpLogin", "登陆超时");
            responseCode = 8;
            e.printStackTrace();
        }
        catch (UnknownHostException e) {
            Log.e("httpLogin", "无法解析host");
            responseCode = 39;
            e.printStackTrace();
        }
        catch (IOException e) {
            // ClientProtocolException also lands here, since it extends IOException.
            responseCode = 40;
            e.printStackTrace();
        }
        Log.d("HttpWifiManager", "httpLogin function finished");

        return responseCode;
    }

    // Log out
    public static boolean logout(String username, String password) {
        // True only when NetworkUtils.matches accepts the body against logout_ok; every other
        // reply, a non-200 status or an I/O failure leaves false.
        boolean loggedOut = false;
        try {
            HttpPost httpPost = new HttpPost("https://net.zju.edu.cn/cgi-bin/srun_portal");
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // 设置注销用的参数信息
            params.add(new BasicNameValuePair("action", "logout"));
            params.add(new BasicNameValuePair("uid", "-1"));
            params.add(new BasicNameValuePair("username", username));
            params.add(new BasicNameValuePair("password", password));
            params.add(new BasicNameValuePair("force", "1"));
            params.add(new BasicNameValuePair("type", "2"));

            httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            // 发出登出的http请求
            HttpResponse logoutResponse = httpClient.execute(httpPost);

            // 解析反馈信息
            if (logoutResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String logoutResponseString = EntityUtils.toString(logoutResponse.getEntity(), HTTP.UTF_8);

                if (NetworkUtils.matches(logoutResponseString, "logout_ok")) {
                    loggedOut = true;
                } else if (logoutResponseString.contains("不在线上")) {
                }
            } else {
                Log.e("网络连接错误，请检查网络！状态码：", logoutResponse.getStatusLine()
                        .getStatusCode()
                        + "");
                // Drains the body so the pooled connection is released.
                EntityUtils.consume(logoutResponse.getEntity());
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return loggedOut;
    }

    // 获取网络在线信息
    public static String queryOnlineInfo(String username, String password) {
        // Callers must tell three outcomes apart: the raw body on 200, an error sentence
        // containing the status code otherwise, and null when the request throws.
        String strResult = null;
        try {
            HttpPost httpPost = new HttpPost("https://net.zju.edu.cn/rad_online.php");
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // 设置获取网络在线信息的参数信息
            params.add(new BasicNameValuePair("username", username));
            params.add(new BasicNameValuePair("password", password));
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            // 发出获取网络在线信息的http请求
            HttpResponse response = httpClient.execute(httpPost);
            int postCode = response.getStatusLine().getStatusCode();
            Log.e("HttpWifiManager", "网络连接状态码：" + postCode);
            if (postCode == HttpStatus.SC_OK) {
                strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
            } else {
                Log.e("网络连接错误，请检查网络！状态码：", postCode + "");
                strResult = "网络连接错误,状态码:" + postCode;
                EntityUtils.consume(response.getEntity());
                // 网络连接错误
            }
        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        }
        return strResult;
    }

    // 检查网络访问
    public static boolean checkInternetAccess() {
        // Only a 404 answer sets true. Any other status, including 200 or a redirect, and any I/O
        // failure leave false. The probe therefore assumes the requested page is absent on the
        // real host.
        boolean access = false;
        HttpPost httpRequest = new HttpPost("http://www.baidu.com/impossible.html");
        try {
            HttpResponse response = httpClient.execute(httpRequest);
            int code = response.getStatusLine().getStatusCode();
            // Closing the content stream returns the connection to the pool; it runs before the
            // status test so both outcomes release it.
            response.getEntity().getContent().close();
            if (code == HttpStatus.SC_NOT_FOUND) {
                access = true;
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
        return access;
    }

    public static String fetchRanking(String username, long success_time, long record_time) {
        // "false" doubles as the failure marker: it survives exceptions and non-200 replies and is
        // turned into an empty string at the end.
        String resultString = "false";
        try {
            // The digest is the MD5 of success_time followed by a constant suffix, so the server
            // can check that field.
            String sendUrlString = "http://ranking.example/servlet/GetRankingServlet?username=" + username
                    + "&successtime=" + success_time + "&model=" + Build.MODEL + "&recordtime="
                    + record_time + "&digest=" + Md5Util.md5(success_time + "YOUR_DIGEST_SALT");

            // Only spaces are escaped, for example a model named "Nexus 5" becomes Nexus%205.
            sendUrlString = sendUrlString.replaceAll(" ", "%20");
            HttpGet httpRequest = new HttpGet(sendUrlString);
            httpRequest.setParams(createHttpParams());
            HttpResponse response = httpClient.execute(httpRequest);
            Log.e("http:getranking code=", response.getStatusLine().getStatusCode() + "");
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                resultString = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            } else {
                resultString = "false";
                EntityUtils.consume(response.getEntity());
            }
            Log.e("getRanking   resultString", resultString + "");

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Otherwise Gson reads the body as a JSON string, so a quoted reply such as "12" is
        // unwrapped to 12.
        if (NetworkUtils.matches(resultString, "false")) {
            resultString = "";
        } else {
            resultString = gson.fromJson(resultString, String.class);
        }
        return resultString;
    }
}
