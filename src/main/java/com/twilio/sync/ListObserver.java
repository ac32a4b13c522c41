/*
 * Abstract base for list event callbacks. Construction loads the native libraries and creates a
 * native counterpart, and dispose releases it once. Each callback is a no-op until overridden.
 */
package com.twilio.sync;

import com.twilio.sync.internal.LibLoader;

import org.json.JSONObject;

public abstract class ListObserver implements Disposable {

    private long nativeHandle;
    private boolean isDisposed = false;

    public ListObserver() {
        // Loading must come first, because nativeInit is a native method.
        LibLoader.loadNativeLibraries();
        nativeHandle = nativeInit();
    }

    public void onOpened(List list) { }

    public void onCollectionRemoved(EventContext eventContext) {}

    public void onItemAdded(EventContext eventContext, List.Item item) { }

    public void onItemUpdated(EventContext eventContext, List.Item item, JSONObject previous) { }

    /**
     * Removal passes the index and the previous data instead of a List.Item.
     */
    public void onItemRemoved(EventContext eventContext, long index, JSONObject previous) { }

    public void onErrorOccurred(ErrorInfo errorInfo) { }

    private native long nativeInit();

    private native void nativeDispose();

    @Override
    public void dispose() {
        // Calling dispose twice throws, and nativeHandle is zeroed only after the native release.
        checkDisposed("dispose");
        nativeDispose();
        nativeHandle = 0;
        isDisposed = true;
    }

    private void checkDisposed(String methodName) {
        if (isDisposed) {
            throw new IllegalStateException("Attempt to use a disposed object in ListObserver#" + methodName);
        }
    }
}
