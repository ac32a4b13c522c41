package com.twilio.sync;

import java.util.ArrayList;

/**
 * Paginated collection of map items.
 *
 * <p>A paginator is obtained through {@link Map#queryItems(Map.QueryOptions, SuccessListener)}
 */
public class MapPaginator implements Disposable {
  /**
   * Native pointer. It is zero after dispose.
   */
  private long nativeHandle;
  private boolean isDisposed = false;

  /**
   * Private, so paginators are made only from native code, which passes in an existing handle.
   */
  private MapPaginator(long nativeHandle) {
    this.nativeHandle = nativeHandle;
  }

  /**
   * Listener that receives calls on page fetch related events
   */
  public interface Listener {
    void onPageLoaded(MapPaginator paginator);

    void onError(ErrorInfo errorInfo);
  }

  /**
   * @return Items of the current page retrieved.
   */
  public native ArrayList<Map.Item> getItems();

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
    // A second dispose throws instead of freeing the native paginator twice.
    checkDisposed("dispose");

    nativeDispose();

    // Native methods such as getItems do not call checkDisposed, so they must not be used after
    // this point.
    nativeHandle = 0;
    isDisposed = true;
  }

  private native void nativeDispose();

  private void checkDisposed(String method) {
    if (isDisposed) {
      throw new IllegalStateException("Attempt to use a disposed object in MapPaginator#"
          + method);
    }
  }
}
