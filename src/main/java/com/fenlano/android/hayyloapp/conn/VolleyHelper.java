/*
 * Builds one RequestQueue on first use and hands the same instance to every caller, so all
 * requests share one disk cache and one set of dispatcher threads. Each request gets a tag before
 * it is added, and each add is logged with its tag and URL.
 */
package com.fenlano.android.hayyloapp.conn;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.util.LogEx;

/**
 * Process-wide holder of the one Volley RequestQueue, built from the application context so no
 * activity is kept alive by it. Every API call of the app goes through addToRequestQueue.
 */
public class VolleyHelper {

    private static final String TAG = VolleyHelper.class.getSimpleName();

    /**
     * Null until the first getInstance call; later calls return this instance and ignore their
     * context.
     */
    private static VolleyHelper sInstance;

    private final RequestQueue mRequestQueue;

    private VolleyHelper(Context context) {
        // Built as Volley.newRequestQueue does on every supported SDK: a disk cache and HttpURLConnection.
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
        // Responses are cached in a "volley" folder under the app's cache directory, and requests
        // go over HttpURLConnection through HurlStack.
        mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        // The queue handles nothing until it is started; start launches its cache and network
        // dispatcher threads.
        mRequestQueue.start();
    }

    /**
     * The first caller's context is only used for its application context. A null context (for
     * example a detached fragment's getActivity()) falls back to the application.
     */
    public static synchronized VolleyHelper getInstance(Context context) {
        // The method is synchronized, so two threads arriving together cannot both see null and
        // build two queues.
        if (sInstance == null) {
            sInstance = new VolleyHelper(context != null ? context : FenlanoApplication.getContext());
        }
        return sInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // The one-argument form always uses the class-name tag.
        addToRequestQueue(request, TAG);
    }

    /**
     * The tag is set on the request so a group of requests can be told apart in the queue; an
     * empty tag falls back to this class's name.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // addToRequestQueue(r, null) and addToRequestQueue(r, "") both end up tagged
        // "VolleyHelper".
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        LogEx.d(TAG, "add request " + request.getTag() + ": " + request.getUrl());
        mRequestQueue.add(request);
    }
}
