package com.twilio.sync;

import com.twilio.sync.internal.LibLoader;

/**
 * Listens to events from a {@link Stream} object.
 */

public abstract class StreamObserver implements Disposable {
  /**
   * Native counterpart, created in the constructor and released only by dispose.
   */
  private long nativeHandle;
  private boolean isDisposed = false;

  /**
   * The libraries must be loaded before nativeInit.
   */
  public StreamObserver() {
    LibLoader.loadNativeLibraries();
    // The native handle exists before the subclass constructor runs, so events may arrive before
    // subclass fields are set.
    nativeHandle = nativeInit();
  }

  /**
   * This method is called after the sync stream has been opened.
   *
   * @param stream An opened sync stream.
   */
  public void onOpened(Stream stream) { }

  /**
   * This method is called after the sync stream has been removed.
   *
   * @param eventContext Context of onRemoved event. Not used by
   * the library, support use only.
   */
  public void onRemoved(EventContext eventContext) { }

  /**
   * This callback is triggered when a message is published.
   *
   * @param eventContext Context of event. Not used by the library, support use only.
   * @param message message object.
   */
  public void onMessagePublished(EventContext eventContext,
      Stream.Message message) { }

  /**
   * This callback is called when an error has occurred.
   *
   * @param errorInfo ErrorInfo describing the error.
   */
  public void onErrorOccurred(ErrorInfo errorInfo) { }


  /**
   * Disposes the object. This method must be called from the same thread as
   * the one that uses this object.
   */
  @Override
  public void dispose() {
    // A second dispose throws IllegalStateException.
    checkDisposed("dispose");

    nativeDispose();

    nativeHandle = 0;
    isDisposed = true;
  }

  private void checkDisposed(String method) {
    if (isDisposed) {
      throw new IllegalStateException("Attempt to use a disposed object in " +
          "StreamObserver#" + method);
    }
  }

  private native long nativeInit();

  private native void nativeDispose();
}
