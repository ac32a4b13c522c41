/*
 * Abstract base for document event callbacks. Each instance creates its native counterpart at
 * construction, and dispose releases it once. Every callback is a no-op until a subclass overrides
 * it.
 */
package com.twilio.sync;

import com.twilio.sync.internal.LibLoader;

import org.json.JSONObject;

public abstract class DocumentObserver implements Disposable {

    private long nativeHandle;
    private boolean isDisposed = false;

    public DocumentObserver() {
        // Libraries must be loaded first, because nativeInit is a native method.
        LibLoader.loadNativeLibraries();
        nativeHandle = nativeInit();
    }

    public void onOpened(Document document) { }

    public void onRemoved(EventContext eventContext) { }

    public void onUpdated(EventContext eventContext, JSONObject data, JSONObject previous) { }
    public void onErrorOccurred(ErrorInfo errorInfo) { }

    private native long nativeInit();
    private native void nativeDispose();

    @Override
    public void dispose() {
        // A second dispose throws IllegalStateException rather than releasing the native side
        // twice.
        checkDisposed("dispose");
        nativeDispose();
        nativeHandle = 0;
        isDisposed = true;
    }

    private void checkDisposed(String methodName) {
        if (isDisposed) {
            throw new IllegalStateException("Attempt to use a disposed object in DocumentObserver#" + methodName);
        }
    }
}
