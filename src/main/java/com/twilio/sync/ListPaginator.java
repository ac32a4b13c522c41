package com.twilio.sync;

import java.util.ArrayList;

/**
 * Paginated collection of list items.
 *
 * <p>A paginator is obtained through {@link List#queryItems(List.QueryOptions, SuccessListener)}
 */
public class ListPaginator implements Disposable {
  /**
   * Opaque pointer to the native peer. It is zero after dispose, so native methods must not be
   * reached once it has been cleared.
   */
  private long nativeHandle;
  private boolean isDisposed = false;

  /**
   * Private, so instances are made only through reflection or JNI from native code, which passes
   * in an existing native handle.
   */
  private ListPaginator(long nativeHandle) {
    this.nativeHandle = nativeHandle;
  }

  /**
   * Listener that receives calls on page fetch related events
   */
  public interface Listener {
    void onPageLoaded(ListPaginator paginator);

    void onError(ErrorInfo errorInfo);
  }

  /**
   * @return Items of the current page retrieved.
   */
  public native ArrayList<List.Item> getItems();

  /**
   * @return {@code true} if the paginator has an initial page fetched and the next page is
   * available.
   */
  public native boolean hasNextPage();

  /**
   * @return {@code true} if the paginator has an initial page fetched and the previous page is
   * available.
   */
  public native boolean hasPreviousPage();

  /**
   * @return Number of items per page, or {@code 0} if a paginator is not ready for use.
   */
  public native long getPageSize();

  /**
   * Requests the next page of items. Ensures the paginator is ready for use and the next page is
   * available.
   *
   * @param listener Receives results of the next page fetch request.
   */
  public native void requestNextPage(Listener listener);

  /**
   * Requests the previous page of items. Ensures the paginator is ready for use and the previous
   * page is available.
   *
   * @param listener Receives results of the previous page fetch request.
   */
  public native void requestPreviousPage(Listener listener);

  /**
   * Disposes the object. This method must be called from the same thread as the one that uses this
   * object.
   */
  @Override
  public void dispose() {
    // A second dispose throws IllegalStateException rather than freeing the native peer twice.
    checkDisposed("dispose");

    // The native peer is released before the handle is cleared, so nativeDispose can still read
    // the handle field.
    nativeDispose();

    // Clearing the handle keeps later native calls from reaching freed memory. The native methods
    // here do not call checkDisposed themselves.
    nativeHandle = 0;
    isDisposed = true;
  }

  private native void nativeDispose();

  private void checkDisposed(String method) {
    if (isDisposed) {
      throw new IllegalStateException("Attempt to use a disposed object in ListPaginator#"
          + method);
    }
  }
}
