package com.twilio.sync;

import com.twilio.sync.internal.SuccessListenerForwarder;

import org.json.JSONObject;

/**
 * Wraps a native document addressed by nativeHandle. Every public operation checks the disposed
 * flag first, so calls after dispose() fail in Java instead of reaching the native layer with a
 * zeroed handle.
 */
public final class Document implements Disposable {

    /**
     * Per-operation options passed to the native set and mutate calls. It can only be built
     * through withTtl, so the ttl is always set explicitly.
     */
    public static class Metadata {
        private int ttl;

        private Metadata(int ttl) {
            this.ttl = ttl;
        }

        public static Metadata withTtl(int ttl) {
            return new Metadata(ttl);
        }
    }

    /**
     * This is an instance field, not static, so it has to be read from a Document object. A ttl of
     * 0 is the value the setTtl docs treat as no expiry.
     */
    public final int InfiniteDuration = 0;

    public native String getUniqueName();
    public native String getSid();
    public native JSONObject getData();
    private native void nativeSetData(JSONObject data, Metadata metadata, SuccessListener<JSONObject> listener);
    private native void nativeMutateData(Mutator mutator, Metadata metadata, SuccessListener<JSONObject> listener);
    private native void nativeSetTtl(int ttl, SuccessListener<Void> listener);
    private native void nativeRemoveDocument(SuccessListener<Void> listener);
    private native void nativeDispose();

    /**
     * Opaque pointer owned by the native side. It is zeroed on dispose, and 0 then means no native
     * object.
     */
    private long nativeHandle;
    private boolean isDisposed = false;

    /**
     * Protected and taking a raw handle, so instances are created only by code that already holds
     * a native object.
     */
    protected Document(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    /**
     * Sets the JSON data associated with this document.
     *
     * onSuccess will include the newly set data.
     *
     * @param data The data to set.
     *
     * @param successListener Success/Error listener.
     */
    public void setData(JSONObject data, SuccessListener<JSONObject> successListener) {
        checkDisposed("setData");
        // A null metadata means no TTL was given for this operation, which is what separates this
        // overload from the one taking metadata.
        nativeSetData(data, null, new SuccessListenerForwarder<>(successListener));
    }
    /**
     * Sets the JSON data associated with this document.
     *
     * onSuccess will include the newly set data.
     *
     * @param data The data to set.
     *
     * @param metadata metadata associated with this operation. TTL may be used to set the duration of
     * validity of the document.
     *
     * @param successListener Success/Error listener.
     */
    public void setData(JSONObject data, Metadata metadata, SuccessListener<JSONObject> successListener) {
        checkDisposed("setData");
        nativeSetData(data, metadata, new SuccessListenerForwarder<>(successListener));
    }

    /**
     * Mutates the JSON data associated with this document.
     *
     * @param mutator Mutator to execute on the current document data.
     *
     * @param successListener Success/Error Listener.
     */
    public void mutateData(Mutator mutator, SuccessListener<JSONObject> successListener) {
        checkDisposed("mutateData");
        nativeMutateData(mutator, null, new SuccessListenerForwarder<>(successListener));
    }

    /**
     * Mutates the JSON data associated with this document.
     *
     * @param mutator Mutator to execute on the current document data.
     *
     * @param metadata metadata associated with this operation. TTL may be used to set the duration of validity
     * of the document.
     *
     * @param successListener Success/Error Listener.
     */
    public void mutateData(Mutator mutator, Metadata metadata, SuccessListener<JSONObject> successListener) {
        checkDisposed("mutateData");
        nativeMutateData(mutator, metadata, new SuccessListenerForwarder<>(successListener));
    }

    /**
     * Sets the TTL of the document.
     *
     * @param ttl seconds to live since last update time. Document.InfiniteDuration indicates this document should
     * live forever.
     *
     * @param successListener Success/Error Listener.
     */
    public void setTtl(int ttl, SuccessListener<Void> successListener) {
        checkDisposed("setTtl");
        nativeSetTtl(ttl, new SuccessListenerForwarder<>(successListener));
    }

    /**
     * Removes the document locally and remotely.
     *
     * @param successListener Success/Error Listener.
     */
    public void removeDocument(SuccessListener<Void> successListener) {
        checkDisposed("removeDocument");
        nativeRemoveDocument(new SuccessListenerForwarder<>(successListener));
    }

    /**
     * Releases the native object exactly once. A second call throws from checkDisposed before
     * nativeDispose can run again on a released handle.
     */
    @Override
    public void dispose() {
        checkDisposed("dispose");
        nativeDispose();
        // The handle is cleared only after nativeDispose returns, because the native call still
        // needs it to find the object.
        nativeHandle = 0;
        isDisposed = true;
    }

    /**
     * Guard shared by every public method. The method name only serves to make the exception
     * message identify the call that was made too late.
     */
    private void checkDisposed(String methodName) {
        if (isDisposed) {
            throw new IllegalStateException("Attempt to use a disposed object in Document#" + methodName);
        }
    }
}
