/*
 * Builds a Handler bound to the calling thread's Looper, falling back to the main thread's Looper
 * when the caller has none.
 */
package com.twilio.sync.internal;

import android.os.Handler;
import android.os.Looper;

public final class HandlerUtil {
    public static Handler setupListenerHandler() {
        Handler handler = null;
        Looper looper = Looper.myLooper();
        if (looper != null) {
            handler = new Handler(looper);
        } else {
            looper = Looper.getMainLooper();
            if (looper != null) {
                handler = new Handler(looper);
            } else {
                // Reached only when neither Looper exists.
                throw new IllegalArgumentException("Listener must have a Looper.");
            }
        }
        return handler;
    }
}
