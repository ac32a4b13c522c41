package com.twilio.sync;

import com.twilio.sync.internal.SuccessListenerForwarder;

import org.json.JSONObject;

/**
 * Map is a TSS object that contains a set of items. Once opened, this object can be used to create,
 * read, update, and delete items in it. TSS stores this data until the Map is deleted.
 */
public class Map implements Disposable {
  /**
   * Opaque pointer to the native map. It is set to zero once dispose has run.
   */
  private long nativeHandle;
  private boolean isDisposed = false;
  /**
   * Zero passed as a TTL drops any TTL set before. This is an instance field, so it needs a Map
   * instance to be read.
   */
  public final int InfiniteDuration = 0;

  /**
   * Protected so that native code can build a wrapper around an existing native handle.
   */
  protected Map(long nativeHandle) {
    this.nativeHandle = nativeHandle;
  }

  /**
   * @return Map SID
   */
  public native String getSid();

  /**
   * @return Unique name, or {@code null} if it's not defined
   */
  public native String getUniqueName();

  /**
   * Retrieves an existing map item by its key. If no such item exists an IllegalArgumentException
   * will be returned in the {@link ErrorInfo} object passed to the listener's {@code onError}
   * method.
   *
   * @param key An item key in a map.
   * @param listener Receives item or error details.
   */
  public void getItem(String key, SuccessListener<Item> listener) {
    // Every public operation checks for disposal first, so a disposed map throws at once instead
    // of passing a zero handle to native code.
    checkDisposed("getItem");
    // The forwarder wraps the caller's listener before it is handed to native code, which invokes
    // the wrapper.
    nativeGetItem(key, new SuccessListenerForwarder<Item>(listener));
  }

  /**
   * Creates a new map item or overrides an existing item in the map
   *
   * @param key An item key in a map.
   * @param data Corresponding map item data
   * @param listener Receives item or error details.
   */
  public void setItem(String key, JSONObject data, SuccessListener<Item> listener) {
    checkDisposed("setItem");
    // A null metadata means no item options such as a TTL are sent with the write.
    nativeSetItem(key, data, null, new SuccessListenerForwarder<Item>(listener));
  }

  /**
   * Creates a new map item or overrides an existing item in the map
   *
   * @param key An item key in a map.
   * @param data Corresponding map item data
   * @param metadata Any additional item metadata, such as TTL period
   * @param listener Receives item or error details.
   */
  public void setItem(String key, JSONObject data, Item.Metadata metadata,
      SuccessListener<Item> listener) {
    checkDisposed("setItem");
    nativeSetItem(key, data, metadata, new SuccessListenerForwarder<Item>(listener));
  }

  /**
   * Replaces an existing item value with a mutator result. If no item with corresponding {@code key}
   * exists an IllegalArgumentException will be returned in the {@link ErrorInfo} object passed to
   * the listener's {@code onError} method.
   *
   * @param key An item key in a map.
   * @param mutator Mutator to produce an item value
   * @param listener Receives item or error details.
   */
  public void mutateItem(String key, Mutator mutator, SuccessListener<Item> listener) {
    checkDisposed("mutateItem");
    // A null metadata leaves the existing item metadata unchanged. Only the overload that takes
    // metadata overrides it.
    nativeMutateItem(key, mutator, null, new SuccessListenerForwarder<Item>(listener));
  }

  /**
   * Replaces an existing item value with a mutator result. Any additional metadata provided along
   * with the mutator will override existing metadata. If no item with corresponding {@code key}
   * exists an IllegalArgumentException will be returned in the {@link ErrorInfo} object passed to
   * the listener's {@code onError} method.
   *
   * @param key An item key in a map.
   * @param mutator Mutator to produce an item value
   * @param metadata Any additional item metadata, such as TTL period
   * @param listener Receives item or error details.
   */
  public void mutateItem(String key, Mutator mutator, Item.Metadata metadata,
      SuccessListener<Item> listener) {
    checkDisposed("mutateItem");
    nativeMutateItem(key, mutator, metadata, new SuccessListenerForwarder<Item>(listener));
  }

  /**
   * Extends a Map lifetime so that it will be deleted after a given TTL period seconds unless
   * new TTL value is provided
   *
   * @param ttl Time-to-live in seconds. {@code InfiniteDuration} is used to drop a
   * previously set TTL.
   * @param listener Receives result of this request.
   */
  public void setTtl(int ttl, SuccessListener<Void> listener) {
    checkDisposed("setTtl");
    // Passing InfiniteDuration, which is zero, removes the map's TTL instead of expiring it
    // immediately.
    nativeSetTtl(ttl, new SuccessListenerForwarder<Void>(listener));
  }

  /**
   * Sets a new TTL value for an existing item.
   *
   * @param key An item key in a map.
   * @param ttl Time-to-live in seconds. {@code InfiniteDuration} is used to drop a
   * previously set TTL.
   * @param listener Receives result of this request. If there is no item with the given key
   * an IllegalArgumentException will be returned in the {@link ErrorInfo} object passed to
   * the listener's {@code onError} method.
   */
  public void setItemTtl(String key, int ttl, SuccessListener<Void> listener) {
    checkDisposed("setItemTtl");
    nativeSetItemTtl(key, ttl, new SuccessListenerForwarder<Void>(listener));
  }

  /**
   * Removes an existing item from the map.  Does nothing (uses callback) if no item with the given
   * key exists.
   *
   * @param key An item key in a map.
   * @param listener Receives result of this request.
   */
  public void removeItem(String key, SuccessListener<Void> listener) {
    checkDisposed("removeItem");
    nativeRemoveItem(key, new SuccessListenerForwarder<Void>(listener));
  }

  /**
   * Retrieves map items sorted by keys in ascending order. Call {@link MapIterator#requestNextItem}
   * to get the first and next items.
   *
   * <p>This method can be used as an alternative to querying paginated items in the map if
   * the {@code MapIterator} is used in a single thread and only read-only access to the items is
   * needed.
   *
   * @param listener Receives map iterator instance or an error details.
   */
  public void getItems(SuccessListener<MapIterator> listener) {
    checkDisposed("getItems");
    // The returned iterator is disposable and must be disposed before or together with this map.
    nativeGetItems(new SuccessListenerForwarder<MapIterator>(listener));
  }

  /**
   * Creates query options with default settings:
   * <ul>
   *   <li>Query order: Ascending (by item keys)</li>
   *   <li>Start position: first item</li>
   *   <li>Page sort order: Ascending</li>
   *   <li>Page size: 100</li>
   * </ul>
   *
   * @return New query options instance
   */
  public QueryOptions queryOptions() {
    // A fresh options object is created on every call, so changing one query's options does not
    // affect another.
    return new QueryOptions();
  }

  /**
   * Queries items by {@code options}. The result is represented by a paginator of items.
   *
   * @param options Query options set with {@link Map#queryOptions()}
   * @param listener Receives paginator instance or an error details.
   */
  public void queryItems(QueryOptions options, SuccessListener<MapPaginator> listener) {
    checkDisposed("queryItems");
    // The options are read by native code through the private getters of QueryOptions, so those
    // getters must keep their names and signatures.
    nativeQueryItems(options, new SuccessListenerForwarder<MapPaginator>(listener));
  }

  /**
   * Closes and deletes a map together with all items within it. All paginators and iterators
   * retrieved from the map must be disposed as well.
   *
   * @param listener Receives removal confirmation or error information.
   */
  public void removeMap(SuccessListener<Void> listener) {
    checkDisposed("removeMap");
    nativeRemoveMap(new SuccessListenerForwarder<Void>(listener));
  }

  /**
   * Disposes the object. This method must be called from the same thread as the one that uses this
   * object.
   */
  @Override
  public void dispose() {
    // Paginators and iterators obtained from this map hold their own native handles and are not
    // disposed here.
    checkDisposed("dispose");

    nativeDispose();

    // Zero marks the native peer as gone. isDisposed is then set so the public methods refuse
    // further use.
    nativeHandle = 0;
    isDisposed = true;
  }

  private native void nativeGetItem(String key, SuccessListener<Item> listener);

  private native void nativeMutateItem(String key, Mutator mutator,
      Item.Metadata metadata, SuccessListener<Item> listener);

  private native void nativeSetItem(String key, JSONObject data,
      Item.Metadata metadata, SuccessListener<Item> listener);

  private native void nativeSetTtl(int ttl, SuccessListener<Void> listener);

  private native void nativeSetItemTtl(String key, int ttl,
      SuccessListener<Void> listener);

  private native void nativeRemoveItem(String key, SuccessListener<Void> listener);

  private native void nativeRemoveMap(SuccessListener<Void> listener);

  private native void nativeGetItems(SuccessListener<MapIterator> listener);

  private native void nativeQueryItems(QueryOptions options,
      SuccessListener<MapPaginator> listener);

  private native void nativeDispose();

  private void checkDisposed(String method) {
    if (isDisposed) {
      throw new IllegalStateException("Attempt to use a disposed object in Map#" + method);
    }
  }

  /**
   * The integer values are what cross the native boundary, so they must not be renumbered.
   */
  public enum QueryOrder {
    ASCENDING(0),
    DESCENDING(1);

    private final int value;

    QueryOrder(int value) {
      this.value = value;
    }

    private int getValue() {
      return value;
    }

    /**
     * Returns null rather than throwing for an unknown value. The enums in Options throw instead.
     */
    private static QueryOrder fromInt(int value) {
      for (QueryOrder qo: QueryOrder.values()) {
        if (qo.getValue() == value) {
          return qo;
        }
      }

      return null;
    }
  }

  /**
   * Page order for paginator navigation, kept separate from the item query order.
   */
  public enum PageSort {
    ASCENDING(0),
    DESCENDING(1);

    private final int value;

    PageSort(int value) {
      this.value = value;
    }

    private int getValue() {
      return value;
    }

    /**
     * An unknown value yields null, so a caller must handle the null.
     */
    private static PageSort fromInt(int value) {
      for (PageSort ps: PageSort.values()) {
        if (ps.getValue() == value) {
          return ps;
        }
      }

      return null;
    }
  }

  /**
   * Query options used to create a paginator.
   */
  public static class QueryOptions {
    /**
     * The empty default is never sent as a position. Native code is expected to consult
     * hasStartPosition first.
     */
    private String startPosition = "";
    /**
     * This flag, not the string, decides whether a start key is in use.
     */
    private boolean startPositionSet = false;
    private QueryOrder queryOrder = QueryOrder.ASCENDING;
    private PageSort pageSort = PageSort.ASCENDING;
    private long pageSize = 100;

    private QueryOptions() {
    }

    /**
     * Sets an item key to start iterating by.
     *
     * @param startPosition An item key that belongs to a map. If {@code null} is given, the first
     * item is used for starting iteration.
     */
    public QueryOptions withStartPosition(String startPosition) {
      // A null or empty key clears the flag but keeps the previous string, which is then ignored
      // because the flag is false.
      if (startPosition == null || startPosition.isEmpty()) {
        this.startPositionSet = false;
      } else {
        this.startPosition = startPosition;
        this.startPositionSet = true;
      }
      return this;
    }

    /**
     * Sets an order in which items will be iterated: from the beginning of the list by a key
     * ({@code QueryOrder.ASCENDING}) or from the end of the list ({@code QueryOrder.DESCENDING})
     *
     * @param queryOrder Order for iterating items
     * @return This object instance
     */
    public QueryOptions withQueryOrder(QueryOrder queryOrder) {
      // A null order is stored as given and would throw a NullPointerException later, in
      // getQueryOrder.
      this.queryOrder = queryOrder;
      return this;
    }

    /**
     * Sets the number of items a single page will contain.
     *
     * @param pageSize A positive number that defines how many items are contained in a single page
     * @return This object instance
     */
    public QueryOptions withPageSize(long pageSize) {
      // Zero and negative sizes are rejected here. Large values are not bounded.
      if (pageSize <= 0) {
        throw new IllegalArgumentException("Invalid page size " + pageSize + " requested");
      }
      this.pageSize = pageSize;
      return this;
    }

    /**
     * Sets an order in which pages will be returned when calling
     * {@link MapPaginator#requestNextPage(MapPaginator.Listener)} or
     * {@link MapPaginator#requestPreviousPage(MapPaginator.Listener)}
     *
     * @param pageSort Defines the order in which pages are iterated.
     * @return This object instance
     */
    public QueryOptions withPageSort(PageSort pageSort) {
      // A null pageSort makes getPageSort throw a NullPointerException when the options are read.
      this.pageSort = pageSort;
      return this;
    }

    private String getStartPosition() {
      return startPosition;
    }

    private boolean hasStartPosition() {
      return startPositionSet;
    }

    /**
     * Widened to long, apparently for the native side; the value is still the enum's int value, 0
     * or 1.
     */
    private long getQueryOrder() {
      return queryOrder.getValue();
    }

    private long getPageSort() {
      return pageSort.getValue();
    }

    private long getPageSize() {
      return pageSize;
    }
  }

  /**
   * Map Item that represents a key to JSON value relation.
   */
  public static class Item {
    /**
     * Both fields are stored by reference. The JSONObject is not copied, so later changes to it
     * are visible through getData.
     */
    private String key;
    private JSONObject data;

    /**
     * Creates an item with the given key and data
     */
    public Item(String key, JSONObject data) {
      this.key = key;
      this.data = data;
    }

    /**
     * @return A key in a map this item represents
     */
    public String getKey() {
      return key;
    }

    /**
     * Provides access to the item's data
     * @return The data associated with a key
     */
    public JSONObject getData() {
      return data;
    }

    /**
     * Contains settings that define map item options
     */
    public static class Metadata {
      /**
       * Read only by native code. The only way to create a Metadata is withTtl.
       */
      private int ttl;
      private Metadata(int ttl) {
        this.ttl = ttl;
      }

      public static Metadata withTtl(int ttl) {
        return new Metadata(ttl);
      }
    }

    /**
     * A separate per-instance copy of the zero TTL constant, with the same meaning as
     * Map.InfiniteDuration.
     */
    public final int InfiniteDuration = 0;
  }
}
