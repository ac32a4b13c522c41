/*
 * Adds login headers to page loads. loadUrl(url) refreshes a shared header map with the current
 * access token and user id from LoginHelper and sends it, while loadUrl(url, headers) merges that
 * map into headers passed in by the caller.
 */
package com.fenlano.android.hayyloapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.fenlano.android.hayyloapp.util.LoginHelper;

import java.util.HashMap;
import java.util.Map;

public class FenlanoWebView extends WebView {

    public FenlanoWebView(Context context) {
        super(context);
    }

    public FenlanoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FenlanoWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FenlanoWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected Map<String, String> mHttpHeaders = new HashMap<>();

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        // With null headers the stored map is sent as is. Otherwise the stored entries are copied
        // into the caller's map, which changes it and overwrites keys of the same name. This path
        // does not refresh the token, so it sends whatever the last loadUrl(url) stored.
        if(headers == null){
            headers = mHttpHeaders;
        } else if(mHttpHeaders.size() > 0){
            headers.putAll(mHttpHeaders);
        }
        super.loadUrl(url, headers);
    }

    @Override
    public void loadUrl(String url) {
        addHeader();
        if(mHttpHeaders.size() > 0) {
            super.loadUrl(url, mHttpHeaders);
        }
        else {
            super.loadUrl(url);
        }
    }

    // Getters
    public Map<String, String> getHttpHeaders() {
        // Returns the live map, so entries a caller puts in it are sent with later loads.
        return mHttpHeaders;
    }

    private void addHeader(){
        if (mHttpHeaders == null) {
            mHttpHeaders = new HashMap<>();
        }

        mHttpHeaders.put("accessUserToken", LoginHelper.getInstance().userAccessToken());
        mHttpHeaders.put("userID", "" + LoginHelper.getInstance().userId());
    }

}
