/*
 * Sends a Volley request with form-encoded headers and parameters and turns the JSON reply into an
 * object of a given class. Both constructors store the method, target class and listener, then add
 * the app's fixed headers and a long retry policy; the second one also flattens arbitrary header
 * and parameter objects into string maps through JSON. Volley reads getHeaders and getParams to
 * build the call, and on reply parseNetworkResponse decodes the body, logs it outside release
 * builds and deserializes it before deliverResponse hands the result to the listener.
 */
package com.fenlano.android.hayyloapp.conn;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.fenlano.android.hayyloapp.BuildMode;
import com.fenlano.android.hayyloapp.util.JsonUtil;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Utility;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GsonRequest<T> extends Request<T> {
    // Debugging
    private String TAG = getClass().getSimpleName();

    public static final String API_COMPANY_ID_VALUE = "YOUR_COMPANY_ID";

    private static final String API_KEY = "apiKey";
    private static final String API_CONTENT_TYPE = "Content-Type";
    private static final String API_ACCESS_USER_TOKEN = "accessUserToken";
    private static final String API_KEY_VALUE = "YOUR_API_KEY";
    private static final String API_COMPANY_ID = "companyID";
    private static final String API_CONTENT_TYPE_VALUE = "application/x-www-form-urlencoded";
    private static final String API_VERSION = "Version";

    private final String ENCODING = "UTF-8";
    private final int TIME_OUT_MS = 300000; // 5 minutes
    private Response.Listener<T> listener;
    private Class<T> clazz;
    private int mMethod;
    private HashMap<String, String> mParams;
    private Map<String, String> mHeaders;

    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mMethod = method;
        this.clazz = clazz;
        this.listener = listener;
        addDefaultHeader();
        setRetryPolicy(getAppDefaultRetryPolicy());
    }

    public GsonRequest(int method, String url, Class<T> clazz, Object mHeaders, Object mParams, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mMethod = method;
        this.clazz = clazz;
        this.listener = listener;

        if (mHeaders != null) {
            this.mHeaders = null; // Init it
            // The caller's object is converted to a JSON tree and then to a string map, so its
            // fields become header names; addDefaultHeader runs afterwards, so its keys replace
            // any same-named entries the caller passed.
            this.mHeaders = JsonUtil.fromJsonToMap(JsonUtil.toJsonObj(mHeaders));
        }

        if (mParams != null) {
            this.mParams = null; // Init it
            this.mParams = JsonUtil.fromJsonToMap(JsonUtil.toJsonObj(mParams));
        }

        addDefaultHeader();
        setRetryPolicy(getAppDefaultRetryPolicy());
    }

    private DefaultRetryPolicy getAppDefaultRetryPolicy() {
        // One retry with Volley's default backoff multiplier of 1: the first attempt waits 300000
        // ms and the retry's timeout grows to 600000 ms.
        return new DefaultRetryPolicy(TIME_OUT_MS, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    private void addDefaultHeader() {
        if (mHeaders == null) mHeaders = new HashMap<>();
        mHeaders.put(API_KEY, API_KEY_VALUE);
        mHeaders.put(API_CONTENT_TYPE, API_CONTENT_TYPE_VALUE);
        // The token is read when the request is constructed, so the header holds whatever
        // userAccessToken returns at that moment.
        mHeaders.put(API_ACCESS_USER_TOKEN, LoginHelper.getInstance().userAccessToken()); // Use userAccessToken
        mHeaders.put(API_VERSION, Utility.getAppVersionName());
        // The companyID header is added only when the constant is non-empty.
        if (!TextUtils.isEmpty(API_COMPANY_ID_VALUE)) {
            mHeaders.put(API_COMPANY_ID, API_COMPANY_ID_VALUE);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Both constructors call addDefaultHeader, so this returns that map with the defaults
        // merged in.
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Drops entries whose value is null or empty, e.g. {a="1", b=""} becomes {a="1"}, and
        // stores the filtered map back in mParams so later logging shows it; returns null when no
        // parameter object was given.
        if (mParams != null) {
            Map<String, String> newParams = new HashMap<>();
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(value)) {
                    newParams.put(key, value);
                }
            }
            mParams = (HashMap<String, String>) newParams;
        }
        return mParams;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is decoded as UTF-8 regardless of any charset named in the response
            // headers.
            String json = new String(response.data, ENCODING);
            printJsonResponse(json);
            // The cache entry is built from the response headers; a JsonSyntaxException becomes a
            // ParseError sent to the error listener, while other exceptions are not caught here.
            return Response.success(JsonUtil.fromJsonToObj(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    private void printJsonResponse(String responseData) {
        if (BuildMode.isRelease()) return; // Release mode not need
        StringBuilder builder = new StringBuilder();
        builder.append("\n");
        builder.append("+--<").append(getClass().getSimpleName()).append(">---").append("\n");
        builder.append("| ").append("METHOD  :").append(mMethod).append("\n");
        builder.append("| ").append("HTTP URL:").append(getUrl()).append("\n");
        builder.append("| ").append("Encoding:").append(ENCODING).append("\n");

        if (mHeaders != null) {
            builder.append("|---Headers").append("\n");
            Set<String> sets = mHeaders.keySet();
            for (String key : sets) {
                // Credentials are masked so they never reach the log
                String value = API_KEY.equals(key) || API_ACCESS_USER_TOKEN.equals(key) ? "***" : mHeaders.get(key);
                builder.append("| ").append(key + "=" + value).append("\n");
            }
        }

        if (mParams != null) {
            builder.append("\n");
            builder.append("|---Params").append("\n");
            Set<String> sets = mParams.keySet();
            for (String key : sets) {
                builder.append("| ").append(key + "=" + mParams.get(key)).append("\n");
            }
        }

        try {
            // The reply is flattened to a string map only for logging; if that fails, the
            // assembled block is discarded and only the raw body is logged as an error, and
            // parsing in parseNetworkResponse still goes on because the exception is caught here.
            Map<String, String> response = JsonUtil.fromJsonToMap(responseData);
            if (response != null) {
                builder.append("|---Response").append("\n");
                Set<String> sets = response.keySet();
                for (String key : sets) {
                    builder.append("| ").append(key + "=" + response.get(key)).append("\n");
                }
            }
            LogEx.i(TAG, builder.append("+-------------------").toString());
        } catch (Exception e) {
            LogEx.e(TAG, responseData);
            e.printStackTrace();
        }
    }
}
