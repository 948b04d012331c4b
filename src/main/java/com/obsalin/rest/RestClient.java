/*
 * Wraps one shared Apache HttpClient for the app's HTTP calls. createHttpClient builds it at
 * construction with a thread-safe connection manager, the shared redirect handler and a
 * proxy-aware route planner, so the synchronous methods and the pool threads of the asynchronous
 * ones can use it together. Synchronous get, post, postJson and head set per-request timeouts and
 * turn the reply into a RestResponse through parseResponseWithCharset, taking the address left by
 * the redirect handler as the response URI. Most failures come back as responses with status 500
 * rather than exceptions; postJson returns null instead, and the asynchronous variants queue a
 * RequestTask that reports through the callback.
 */
package com.obsalin.rest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.obsalin.di.Inject;
import com.obsalin.di.Injector;
import com.obsalin.provider.LogFileRepository;
import com.obsalin.entity.AuthErrorLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * Rest client implementation.
 */
public class RestClient {

    /**
     * Default timeouts in milliseconds for get and post: 10 seconds to connect and 10 seconds
     * between reads.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int SOCKET_TIMEOUT = 10000;

    /**
     * One-second limits used only by head, so a connectivity probe fails fast.
     */
    private static final int HEAD_CONNECT_TIMEOUT = 1000;
    private static final int HEAD_SOCKET_TIMEOUT = 1000;

    private static final int ASYNC_CONNECT_TIMEOUT = 10000;
    private static final int ASYNC_SOCKET_TIMEOUT = 10000;

    /**
     * Sent as User-Agent on get, post, postJson and the asynchronous requests; head sends none.
     */
    private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 4.2.1; en-us; Nexus 4 Build/JOP40D) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19";

    @Inject
    private Context context;
    /**
     * Receives I/O failures from get and RequestTask through writeLog and exceptions from post
     * through logError.
     */
    @Inject
    LogFileRepository errorReporter;

    private static final String LOG_TAG = "REST_CLIENT";

    /**
     * Unbounded cached pool: each async request reuses an idle thread or starts a new one.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Must be declared before httpClient: the initializer of httpClient runs createHttpClient,
     * which registers this handler, so reordering the two fields would register null.
     */
    private final FinalUriRedirectHandler redirectHandler = new FinalUriRedirectHandler();

    final DefaultHttpClient httpClient = createHttpClient();

    public RestClient() {
    }

    public RestClient(Context context) {
        this.context = context;
        // Looks up the log repository from the injector instead of relying on field injection.
        errorReporter = Injector.getInstance().resolve(LogFileRepository.class);
    }

    /*
     * 同步直接下载 Image 到本地
     * @return true if download success
     */
    public boolean downloadImage(URI uri, OutputStream out) {
        boolean isSuccess = true;
        HttpGet request = new HttpGet(uri);
        try {
            HttpResponse response = httpClient.execute(request);
            final String contentType = response.getEntity().getContentType().getValue();
            final long contentLength = response.getEntity().getContentLength();
            long writedTotal = 0;
            // Anything but an image type is thrown into the catch below, which aborts the request
            // and returns false.
            if (contentType.contains("image")) {
                InputStream is = response.getEntity().getContent();
                BufferedInputStream bis = new BufferedInputStream(is);
                byte buf[] = new byte[10240];
                int rsz = 0;
                // The first pass writes zero bytes; each later pass writes what the previous read
                // returned, until read gives -1.
                while (rsz != -1) {
                    writedTotal += rsz;
                    out.write(buf, 0, rsz);
                    rsz = bis.read(buf, 0, buf.length);
                }
                // Success needs at least Content-Length bytes; e.g. 5000 written of a declared
                // 5000 passes, 4096 fails, and an unknown length of -1 passes any total.
                isSuccess = writedTotal >= contentLength;
                // Only the input stream is closed; out stays open for the caller.
                bis.close();
            } else {
                throw new Exception("Not an image, " + contentType);
            }
        } catch (Exception ex) {
            isSuccess = false;
            request.abort();
            ex.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Used by RequestTask; with no charset override, the response's own charset or UTF-8 applies.
     */
    RestResponse parseResponse(HttpResponse response, URI finalUri) throws IOException {
        return parseResponseWithCharset(response, finalUri, null);
    }

    private RestResponse parseResponseWithCharset(HttpResponse response, URI finalUri, String charsetOverride) throws IOException {
        // With no entity, as for a HEAD reply, the result is an empty body with status, URI and
        // headers.
        if (response.getEntity() == null) {
            return new RestResponse("", response.getStatusLine()
                    .getStatusCode(), finalUri, response.getAllHeaders());
        } else if (response.getEntity().getContentType() == null) {
            // An entity without a content type is drained so the pooled connection can be reused,
            // then treated as an empty body.
            EntityUtils.consume(response.getEntity());
            return new RestResponse("", response.getStatusLine()
                    .getStatusCode(), finalUri, response.getAllHeaders());
        }
        RestResponse resp;
        String contentType = response.getEntity().getContentType().getValue();
        // Text or JSON types become a string body; every other type is decoded as an image.
        if (contentType.contains("text") || contentType.contains("json")) {
            // An override wins over the header's charset; e.g. text/html; charset=GBK decodes as
            // UTF-8 with a UTF-8 override and as GBK with none, and UTF-8 applies when neither
            // gives a charset.
            String encoding = charsetOverride == null ? EntityUtils.getContentCharSet(response.getEntity()) : charsetOverride;
            Log.d(LOG_TAG, "encoding: " + encoding);
            if (encoding == null)
                encoding = "UTF-8";
            String responseText = EntityUtils.toString(response.getEntity(), encoding);
            Log.d("REQ TEXT", responseText);
            resp = new RestResponse(responseText, response.getStatusLine()
                    .getStatusCode(), finalUri, response.getAllHeaders());
        } else {
            // Buffers the whole entity before decoding; a body that does not decode to a bitmap
            // yields null, so the synchronous methods can return null here.
            Bitmap bitmap = BitmapFactory.decodeStream((new BufferedHttpEntity(response.getEntity())).getContent());
            if (bitmap != null) {
                // Image responses keep only the bitmap and headers: status is fixed at 200, and
                // body and uri stay null.
                resp = new RestResponse(bitmap, response.getAllHeaders());
            } else {
                resp = null;
            }
        }
        return resp;
    }

    private RestResponse executeRequestWithCharset(HttpUriRequest method, String charset) throws IOException {
        Log.d("REQ", "REQUEST " + method.getURI());
        return parseResponseWithCharset(httpClient.execute(method), resolveFinalUri(httpClient, method), charset);
    }

    private RestResponse executeRequest(HttpUriRequest method) throws IOException {
        Log.d("REQ", "REQUEST " + method.getURI());
        return parseResponseWithCharset(httpClient.execute(method), resolveFinalUri(httpClient, method), null);
    }

    /**
     * Prefers the address recorded by the redirect handler; without one, the request's own URI is
     * used.
     */
    URI resolveFinalUri(DefaultHttpClient client, HttpUriRequest method) {
        URI finalUri = redirectHandler.getFinalUri();
        if (finalUri != null) {
            Log.d("REQ REDIRECT FINAL", finalUri.toString());
        } else {
            finalUri = method.getURI();
        }
        return finalUri;
    }

    /**
     * Only the User-Agent header is added; no per-request timeouts are set, so async requests run
     * with the client's own parameters.
     */
    private void executeAsync(HttpUriRequest method, ResponseCallback<RestResponse> callback) throws IOException {
        method.addHeader("User-Agent", USER_AGENT);
        executor.execute(new RequestTask(this, method, callback));
    }

    private URI appendQuery(URI uri, List<NameValuePair> params) {
        if (params != null) {
            String queryString = URLEncodedUtils.format(params, RestConstants.CHARSET);
            try {
                return new URI(uri.toString() + "?" + queryString);
            } catch (URISyntaxException ex) {
                // fall back to the uri without query
            }
        }
        return uri;
    }

    public void getAsync(URI uri,
            ResponseCallback<RestResponse> callback,
            List<NameValuePair> params) {
        uri = appendQuery(uri, params);
        HttpGet method = new HttpGet(uri);
        try {
            executeAsync(method, callback);
        } catch (IOException e) {
            // executeAsync only queues the task, so request failures reach the caller through the
            // callback instead.
            Log.e(LOG_TAG, "DO GET SYNC IO FAILURE", e);
        }
    }

    public RestResponse get(URI uri, List<NameValuePair> params) {
        return getWithCharset(uri, params, null);
    }

    public RestResponse getWithCharset(URI uri, List<NameValuePair> params, String charset) {
        RestResponse restResponse;
        uri = appendQuery(uri, params);
        HttpGet method = new HttpGet(uri);
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
        method.setParams(httpParams);
        method.addHeader("User-Agent", USER_AGENT);
        try {
            restResponse = executeRequestWithCharset(method, charset);
        } catch (IOException e) {
            Log.e(LOG_TAG, "DO GET SYNC IO FAILURE", e);
            // On I/O failure callers get a fixed error text with status 500 and no headers, and
            // the exception is written to the error log.
            restResponse = new RestResponse("网络异常", 500, uri, null);
            errorReporter.writeLog(new AuthErrorLog(e, null));
        }
        return restResponse;
    }

    public RestResponse post(URI uri, List<NameValuePair> params, String charset, Map<String, String> headers) {
        HttpPost method = new HttpPost(uri);
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
        method.setParams(httpParams);
        method.addHeader("User-Agent", USER_AGENT);
        // Caller headers are added after User-Agent with addHeader, so a User-Agent entry here is
        // sent alongside the default rather than replacing it.
        if (headers != null) {
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                method.addHeader(key, value);
                Log.d("REQ HEADER", "ADD HEADER " + key + ":" + value);
            }
        }
        try {
            // Null params send the POST with no body.
            if (params != null) {
                HttpEntity entity = new UrlEncodedFormEntity(params, RestConstants.CHARSET);
                Log.d("REQ ENTITY", "length " + entity.getContentLength());
                Log.d("REQ CONTENTY TYPE", entity.getContentType().getValue());
                method.setEntity(entity);
            }
            return executeRequestWithCharset(method, charset);
        } catch (Exception e) {
            Log.e(LOG_TAG, "DO POST SYNC TO FAILURE", e);
            errorReporter.logError(e);
            return new RestResponse(e.getMessage(), 500, uri, null);
        }
    }

    public RestResponse postForm(URI uri, List<NameValuePair> params, String charset) {
        return post(uri, params, charset, null);
    }

    public RestResponse postJson(URI uri, String content, String charset) {
        HttpPost method = new HttpPost(uri);
        HttpParams httpParams = new BasicHttpParams();
        // Five-second limits, shorter than those of get and post.
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, 5000);
        method.setParams(httpParams);
        method.addHeader("User-Agent", USER_AGENT);
        // setHeader replaces any Content-Type already on the request.
        method.setHeader("Content-Type", "application/json");
        try {
            method.setEntity(new StringEntity(content, charset));
            return executeRequestWithCharset(method, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every failure ends here with null, so callers of postJson must check for it.
        return null;
    }

    public RestResponse postFormDefault(URI uri, List<NameValuePair> params) {
        return postForm(uri, params, null);
    }

    public void postAsync(URI uri, ResponseCallback<RestResponse> callback, List<NameValuePair> params) {
        HttpPost method = new HttpPost(uri);
        if (params != null) {
            try {
                method.setEntity(new UrlEncodedFormEntity(params, RestConstants.CHARSET));
            } catch (UnsupportedEncodingException e) {
                Log.e(LOG_TAG, "", e);
            }
        }
        try {
            executeAsync(method, callback);
        } catch (Exception ex) {
            Log.e(LOG_TAG, "DO POST ASYNC FAIL", ex);
        }
    }

    /**
     * Sends no User-Agent and uses one-second limits; any failure returns status 500 with the
     * exception message.
     */
    public RestResponse head(URI uri) {
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, HEAD_CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, HEAD_SOCKET_TIMEOUT);
        HttpHead method = new HttpHead(uri);
        method.setParams(httpParams);
        try {
            return executeRequest(method);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new RestResponse(ex.getMessage(), 500, uri, null);
        }
    }

    /**
     * Counts as online only when the fixed probe host answers HEAD with 200 and a Server header
     * whose lower-cased value contains bws; a 200 from any other server, or a timeout turned into
     * 500 by head, gives false.
     */
    public boolean hasInternetAccess() {
        try {
            RestResponse response = head(new URI("http://www.baidu.com"));
            if (response.statusCode == HttpStatus.SC_OK) {
                for (Header header : response.getHeaders()) {
                    if (header.getName().equals("Server")) {
                        if (header.getValue().toLowerCase().contains("bws")) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        }
    }

    public DefaultHttpClient createHttpClient() {
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, RestConstants.CHARSET);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            // The thread-safe manager lets the single client serve the synchronous callers and the
            // pool threads at once.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            DefaultHttpClient httpClient = new DefaultHttpClient(ccm, params);
            // Lets resolveFinalUri read where redirects ended.
            httpClient.setRedirectHandler(redirectHandler);
            // Routes through the proxy that the http(s).proxyHost/http(s).proxyPort settings name, if any.
            httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(registry, ProxySelector.getDefault()));
            return httpClient;
        } catch (Exception e) {
            // The fallback client has neither the redirect handler nor the proxy route planner.
            return new DefaultHttpClient();
        }
    }
}
