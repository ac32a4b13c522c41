package com.twilio.sync;

import com.twilio.sync.internal.SuccessListenerForwarder;

import org.json.JSONObject;

/**
 * A Stream object broadcasts messages posted in it to all observers subscribed to it.
 */

public class Stream implements Disposable {
  /**
   * Native pointer. It is zero after dispose.
   */
  private long nativeHandle;
  private boolean isDisposed = false;
  /**
   * Zero used as a TTL drops any previous TTL. It is an instance field, like the one on Map.
   */
  public final int InfiniteDuration = 0;

  /**
   * Protected so that native code can wrap an existing native stream handle.
   */
  protected Stream(long nativeHandle) {
    this.nativeHandle = nativeHandle;
  }

  /**
   * @return Stream SID
   */
  public native String getSid();

  /**
   * @return Unique name, or {@code null} if it's not defined
   */
  public native String getUniqueName();

  /**
   * Posts a message with a stream.
   *
   * @param message JSON message.
   * @param listener Receives the message SID or error.
   */
  public void publishMessage( JSONObject message, SuccessListener<String> listener) {
    // Disposal is checked first so that a zero handle never reaches native code.
    checkDisposed("publishMessage");
    // The forwarder wraps the caller's listener before it is handed to native code, which invokes
    // the wrapper. On success it receives the SID of the new message.
    nativePublishMessage(message, new SuccessListenerForwarder<String>(listener));
  }

  /**
   * Extends a Stream lifetime so that it will be deleted after a given TTL period seconds unless
   * new TTL value is provided
   *
   * @param ttl Time-to-live in seconds. {@code InfiniteDuration} is used to drop a
   * previously set TTL.
   * @param listener Receives result of this request.
   */
  public void setTtl(int ttl, SuccessListener<Void> listener) {
    checkDisposed("setTtl");
    // A TTL of zero, which is InfiniteDuration, removes the expiry.
    nativeSetTtl(ttl, new SuccessListenerForwarder<Void>(listener));
  }

  /**
   * Deletes a stream including all its messages.
   *
   * @param listener Receives deletion confirmation or error details.
   */
  public void removeStream(SuccessListener<Void> listener) {
    checkDisposed("removeStream");
    nativeRemoveStream(new SuccessListenerForwarder<Void>(listener));
  }

  /**
   * Disposes the object. This method must be called from the same thread as the one that uses this
   * object.
   */
  @Override
  public void dispose() {
    // A second dispose throws instead of releasing the native stream twice.
    checkDisposed("dispose");

    nativeDispose();

    nativeHandle = 0;
    isDisposed = true;
  }
  private native void nativePublishMessage(JSONObject message, SuccessListener<String> listener);

  private native void nativeRemoveStream(SuccessListener<Void> listener);

  private native void nativeSetTtl(int ttl, SuccessListener<Void> listener);

  private native void nativeDispose();

  private void checkDisposed(String method) {
    if (isDisposed) {
      throw new IllegalStateException("Attempt to use a disposed object in Stream#"
          + method);
    }

  }
  /**
   * Represents a message posted on a Stream object.
   */
  public static class Message {
    /**
     * Create an instance basing on a specified message.
     *
     * @param sid Message SID.
     * @param data Message JSON data
     */
    public Message(String sid, JSONObject data) {
      // Both values are stored by reference without copying.
      this.sid = sid;
      this.data = data;
    }

    /**
     * Get the SID of a Message object.
     *
     * @return a string representing the SID of a message.
     */
    public String getSid() {
      return sid;
    }

    /**
     * Get the JSON data carried by the message.
     *
     * @return data carried by the message.
     */
    public JSONObject getData() {
      return data;
    }

    private String sid;
    private JSONObject data;
  }


}
