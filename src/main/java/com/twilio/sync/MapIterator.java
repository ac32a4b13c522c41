package com.twilio.sync;

/**
 * Iterator for an item collection.
 *
 * <p>This object can be obtained through {@link Map#getItems(SuccessListener)}
 */
public class MapIterator implements Disposable {
  /**
   * Native pointer. It is zero after dispose.
   */
  private long nativeHandle;
  private boolean isDisposed = false;

  /**
   * Private, so iterators are made only from native code, which passes in a live handle.
   */
  private MapIterator(long nativeHandle) {
    this.nativeHandle = nativeHandle;
  }

  /**
   * @return Item this iterator points to.
   */
  public native Map.Item getItem();

  /**
   * Moves to the next item in the collection.
   *
   * @param listener Receives move confirmation or an error including {@code IndexOutOfBounds}
   */
  public native void requestNextItem(SuccessListener<MapIterator> listener);

  /**
   * Disposes the object. This method must be called from the same thread as the one that uses this
   * object.
   */
  @Override
  public void dispose() {
    // A second dispose throws instead of freeing the native iterator twice.
    checkDisposed("dispose");

    nativeDispose();

    // The handle is cleared only after the native release has run. The native methods do not check
    // for disposal.
    nativeHandle = 0;
    isDisposed = true;
  }

  private native void nativeDispose();

  private void checkDisposed(String method) {
    if (isDisposed) {
      throw new IllegalStateException("Attempt to use a disposed object in MapIterator#"
          + method);
    }
  }
}
