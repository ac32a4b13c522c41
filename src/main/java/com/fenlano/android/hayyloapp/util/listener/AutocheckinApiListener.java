/*
 * Two-method callback: onSuccess receives the ResponseContainer, and onFail carries no detail.
 */
package com.fenlano.android.hayyloapp.util.listener;

import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;

public interface AutocheckinApiListener {
    void onSuccess(ResponseContainer response);
    void onFail();
}
