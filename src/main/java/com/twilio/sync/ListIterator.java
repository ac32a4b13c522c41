/*
 * Wraps a native list cursor. getItem reads the current item, requestNextItem reports a
 * ListIterator to its listener, and dispose releases the native side once.
 */
package com.twilio.sync;

public class ListIterator implements Disposable {

    public native List.Item getItem();
    public native void requestNextItem(SuccessListener<ListIterator> successListener);
    private native void nativeDispose();

    private long nativeHandle;
    private boolean isDisposed = false;

    /**
     * Private, so no Java code outside this class can construct one.
     */
    private ListIterator(long nativeHandle) { this.nativeHandle = nativeHandle; }

    @Override
    public void dispose() {
        // A repeated dispose throws instead of releasing twice.
        checkDisposed("dispose");
        nativeDispose();
        nativeHandle = 0;
        isDisposed = true;
    }

    private void checkDisposed(String methodName) {
        if (isDisposed) {
            throw new IllegalStateException("Attempt to use a disposed object in ListIterator#" + methodName);
        }
    }
}
