/*
 * Wraps a SuccessListener so that its success and error callbacks run on the Handler picked during
 * construction: the constructing thread's Looper, or else the main Looper. Each callback posts a
 * Runnable, so delivery is asynchronous and follows the Looper's queue order.
 */
package com.twilio.sync.internal;

import android.os.Handler;

import com.twilio.sync.ErrorInfo;
import com.twilio.sync.SuccessListener;

public class SuccessListenerForwarder<T> extends SuccessListener<T> {
    final SuccessListener<T> listener;
    final Handler handler = HandlerUtil.setupListenerHandler();

    public SuccessListenerForwarder(SuccessListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(final T result) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // A null wrapped listener turns callbacks into no-ops, but they are still posted.
                if (SuccessListenerForwarder.this.listener != null) {
                    SuccessListenerForwarder.this.listener.onSuccess(result);
                }
            }
        });
    }

    @Override
    public void onError(final ErrorInfo errorInfo) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (SuccessListenerForwarder.this.listener != null) {
                    SuccessListenerForwarder.this.listener.onError(errorInfo);
                }
            }
        });
    }
}
