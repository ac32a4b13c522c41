package com.twilio.sync;

import com.twilio.sync.internal.LibLoader;

import org.json.JSONObject;

/**
 * Listens to events from a {@link Map} object.
 */

public abstract class MapObserver implements Disposable {
  /**
   * Native counterpart, created eagerly in the constructor. It is released only by dispose.
   */
  private long nativeHandle;
  private boolean isDisposed = false;

  /**
   * The native libraries must be loaded before nativeInit, or the native method cannot be linked.
   */
  public MapObserver() {
    LibLoader.loadNativeLibraries();
    // Subclasses get a live native handle before their own constructor body runs, so callbacks may
    // arrive before subclass fields are initialized.
    nativeHandle = nativeInit();
  }

  /**
   * This method is called after the sync map has been opened.
   *
   * @param map An opened sync map.
   */
  public void onOpened(Map map) { }

  /**
   * This callback is triggered when an item is added.
   *
   * @param eventContext Context of an add item event. Not used by
   * the library, support use only.
   * @param item Added item.
   */
  public void onItemAdded(EventContext eventContext, Map.Item item) { }

  /**
   * This callback is triggered whenever an item in the collection is updated.
   *
   * @param eventContext Context of an update item event. Not used by
   * the library, support use only.
   * @param item Updated item.
   * @param oldData JSON data before the update
   */
  public void onItemUpdated(EventContext eventContext, Map.Item item,
                            JSONObject oldData) { }

  /**
   * This callback is called when an item is removed from the map.
   *
   * @param eventContext Context of a remove item event. Not used by
   * the library, support use only.
   * @param key Key of the removed item.
   * @param oldData JSON data stored in the removed item
   */
  public void onItemRemoved(EventContext eventContext, String key,
                            JSONObject oldData) { }


  /**
   * This callback is called when the underlying map collection has been
   * removed.
   *
   * @param eventContext Context of a collection removal event. Not used by
   * the library, support use only.
   */
  public void onCollectionRemoved(EventContext eventContext) { }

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
    // A second dispose throws. The observer cannot be reused once disposed.
    checkDisposed("dispose");

    nativeDispose();

    nativeHandle = 0;
    isDisposed = true;
  }

  private void checkDisposed(String method) {
    if (isDisposed) {
      throw new IllegalStateException("Attempt to use a disposed object in " +
          "MapObserver#" + method);
    }
  }

  private native long nativeInit();

  private native void nativeDispose();
}
