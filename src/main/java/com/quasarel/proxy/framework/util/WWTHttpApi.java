/*
 * Sends GET or POST requests to the SDK server and hands back the parsed JSON. sendForm runs
 * request on a shared cached thread pool, then posts the result to the main looper, where the
 * callback gets either a JSONArray or a JSONObject. request encodes params as a form string or as
 * JSON text, and reads the body from the error stream for status 400 and above. A JSON object or
 * array is returned as is; anything else, and any exception, becomes a failure object holding only
 * msg.
 */
package com.quasarel.proxy.framework.util;

import android.os.Handler;
import android.os.Looper;

import com.quasarel.proxy.framework.utils.http.IHttpRequestJsonCallBack;
import com.quasarel.util.base.WWTLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 与SDK服务器的HTTP请求：在工作线程发出，结果在主线程回调。
 * 回调的对象不会为空；网络失败时对象里没有 "code"，只有 "msg"。
 */
public class WWTHttpApi {

    public enum ProxySdkHttpMethod {
        GET, POST
    }

    /**
     * Applied separately to connecting and to reading.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * Cached pool: idle threads are reused and new ones are created when all are busy, so requests
     * do not queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Posting through this handler runs callbacks on the UI thread, whatever thread called
     * sendForm.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * @param isJson true 时把参数作为JSON正文发送，否则作为表单
     */
    public void sendForm(final ProxySdkHttpMethod method, final String url, final JSONObject params,
                         final boolean isJson, final IHttpRequestJsonCallBack callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Object result = request(method, url, params, isJson);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback still lets the request run; the result is simply
                        // dropped.
                        if (callBack == null) {
                            return;
                        }
                        if (result instanceof JSONArray) {
                            callBack.callBack((JSONArray) result);
                        } else {
                            // Every result that is not an array is a JSONObject, because request
                            // returns only JSON values or failure objects.
                            callBack.callBack((JSONObject) result);
                        }
                    }
                });
            }
        });
    }

    public void sendForm(ProxySdkHttpMethod method, String url, IHttpRequestJsonCallBack callBack) {
        // With no parameters, a GET goes to url unchanged and a POST sends an empty form body.
        sendForm(method, url, null, false, callBack);
    }

    public void postResult(String url, JSONObject params, IHttpRequestJsonCallBack callBack) {
        sendForm(ProxySdkHttpMethod.POST, url, params, false, callBack);
    }

    private static Object request(ProxySdkHttpMethod method, String url, JSONObject params, boolean isJson) {
        HttpURLConnection conn = null;
        try {
            // In JSON mode a null params sends {}; in form mode it sends an empty string.
            String body = isJson ? (params == null ? "{}" : params.toString()) : formEncode(params);
            String target = url;
            if (method == ProxySdkHttpMethod.GET && !body.isEmpty()) {
                // For GET the encoded body goes into the query: url a?x=1 with body k=v becomes
                // a?x=1&k=v, and url a with the same body becomes a?k=v.
                target = url + (url.contains("?") ? "&" : "?") + body;
            }
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(method.name());
            if (method == ProxySdkHttpMethod.POST) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", isJson
                        ? "application/json; charset=utf-8" : "application/x-www-form-urlencoded; charset=utf-8");
                // try-with-resources closes the stream after writing, before the response code is
                // read.
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            // Reading the error stream lets a JSON error body from the server still reach the
            // callback.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = in == null ? "" : readAll(in);
            // nextValue reads only the first value. A body like {"code":0} becomes a JSONObject,
            // while plain text such as OK becomes a String and falls through to the failure below.
            Object value = text.trim().isEmpty() ? null : new JSONTokener(text).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray) {
                return value;
            }
            // For example, status 502 with a non-JSON page gives msg "HTTP 502: " followed by the
            // page text.
            return failure("HTTP " + status + ": " + text);
        } catch (IOException | JSONException | RuntimeException e) {
            WWTLogUtil.d("WWTHttpApi: " + url + " failed: " + e);
            // String.valueOf turns a null exception message into the text "null", so msg is always
            // present.
            return failure(String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                // Runs on both the success and failure paths, after the body has been read.
                conn.disconnect();
            }
        }
    }

    private static JSONObject failure(String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put("msg", msg);
        } catch (JSONException ignored) {
        }
        return result;
    }

    /**
     * Joins keys in keys() order, with each key and value URL-encoded as UTF-8 and pairs separated
     * by &. Null or JSONObject.NULL values become empty; for example, {a:1,b:null} gives a=1&b=.
     */
    private static String formEncode(JSONObject params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = params.opt(key);
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null || value == JSONObject.NULL ? "" : String.valueOf(value), "UTF-8"));
        }
        return sb.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at end of stream, and the > 0 test stops there.
            while ((n = input.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // The bytes are decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        }
    }
}
