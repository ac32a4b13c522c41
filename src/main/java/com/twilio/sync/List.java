package com.twilio.sync;

import com.twilio.sync.internal.SuccessListenerForwarder;

import org.json.JSONObject;

/**
 * Native-backed Sync List. Indexes are longs, and every operation reports its result
 * asynchronously through the listener passed in.
 */
public class List implements Disposable {

    public static class Item {
        /**
         * An instance field with value 0, kept for symmetry with Document.InfiniteDuration.
         */
        public final int InfiniteDuration = 0;

        private long index;
        private JSONObject data;

        public Item(long index, JSONObject data) {
            this.index = index;
            this.data = data;
        }

        /**
         * Options for item writes. A null metadata passed to the native calls means no TTL for
         * that call.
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

        public long getIndex(){
            return this.index;
        }

        public JSONObject getData() {
            return data;
        }
    }

    /**
     * The int values are what travels across the native boundary, so keep them stable.
     */
    public enum QueryOrder {
        ASCENDING(0),
        DESCENDING(1);

        private final int value;

        QueryOrder(int value) {
            this.value = value;
        }

        private int getValue() {
            return this.value;
        }

        /**
         * Returns null for any value outside 0 and 1, so callers must handle null.
         */
        private static QueryOrder fromInt(int value) {
            for (QueryOrder t : QueryOrder.values()) {
                if (t.getValue() == value) {
                    return t;
                }
            }
            return null;
        }
    }

    /**
     * Kept separate from QueryOrder even though the values match. One sets the query direction and
     * the other sets the order inside a page.
     */
    public enum PageSort {
        ASCENDING(0),
        DESCENDING(1);

        private final int value;

        PageSort(int value) {
            this.value = value;
        }

        private int getValue() {
            return this.value;
        }

        /**
         * Returns null for unknown values, as QueryOrder.fromInt does.
         */
        private static PageSort fromInt(int value) {
            for (PageSort t : PageSort.values()) {
                if (t.getValue() == value) {
                    return t;
                }
            }
            return null;
        }
    }

    /**
     * A mutable builder. Each with-method changes this instance and returns it, so one options
     * object shared by two queries shares every setting. The defaults are start unset, ascending
     * order, ascending page sort and a page size of 100.
     */
    public static class QueryOptions {
        private long startPosition = 0;
        /**
         * Kept separately because startPosition 0 is a real position. The flag tells an explicit 0
         * apart from the default.
         */
        private boolean startPositionSet = false;
        private QueryOrder queryOrder = QueryOrder.ASCENDING;
        private PageSort pageSort = PageSort.ASCENDING;
        private long pageSize = 100;

        private QueryOptions() {}

        public QueryOptions withStartPosition(long startPosition) {
            if (this.startPosition < 0) {
                throw new IllegalArgumentException("Invalid start position " + startPosition + " requested");
            }

            this.startPosition = startPosition;
            this.startPositionSet = true;
            return this;
        }

        public QueryOptions withQueryOrder(QueryOrder queryOrder) {
            this.queryOrder = queryOrder;
            return this;
        }

        public QueryOptions withPageSize(long pageSize) {
            // Zero and negative page sizes are rejected at once, before any query is sent.
            if (pageSize <= 0) {
                throw new IllegalArgumentException("Invalid page size " + pageSize + " requested");
            }

            this.pageSize = pageSize;
            return this;
        }

        public QueryOptions withPageSort(PageSort pageSort) {
            this.pageSort = pageSort;
            return this;
        }

        private long getStartPosition() {
            return this.startPosition;
        }

        private boolean hasStartPosition() {
            return this.startPositionSet;
        }

        /**
         * The int enum value is widened to long for the native side. For example, DESCENDING gives
         * 1L.
         */
        private long getQueryOrder() {
            return this.queryOrder.getValue();
        }

        private long getPageSort() { return this.pageSort.getValue(); }

        private long getPageSize() { return this.pageSize; }
    }

    public native String getUniqueName();
    public native String getSid();
    private native void nativeAddItem(JSONObject data, Item.Metadata metadata, SuccessListener<Item> successListener);
    private native void nativeGetItem(long index, SuccessListener<Item> successListener);
    private native void nativeSetItem(long index, JSONObject data, Item.Metadata metadata, SuccessListener<Item> successListener);
    private native void nativeMutateItem(long index, Mutator mutator, Item.Metadata metadata, SuccessListener<Item> successListener);
    private native void nativeRemoveItem(long index, SuccessListener<Void> successListener);
    private native void nativeGetItems(SuccessListener<ListIterator> successListener);
    private native void nativeQueryItems(QueryOptions queryOptions, SuccessListener<ListPaginator> successListener);
    private native void nativeSetTtl(int ttl, SuccessListener<Void> successListener);
    private native void nativeSetItemTtl(long index, int ttl, SuccessListener<Void> successListener);
    private native void nativeRemoveList(SuccessListener<Void> successListener);
    private native void nativeDispose();

    private long nativeHandle;
    private boolean isDisposed = false;

    /**
     * Protected raw-handle constructor, used only by code that already owns the native list.
     */
    protected List(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    /**
     * Adds the item to Sync List.
     *
     * @param data JSON data to add to the list.
     *
     * @param successListener Success/Error listener.
     */
    public void addItem(JSONObject data, SuccessListener<Item> successListener) {
        checkDisposed("addItem");
        nativeAddItem(data, null, new SuccessListenerForwarder<>(successListener));
    }

    /**
     * Adds the item to Sync List.
     *
     * @param data JSON data to add to the list.
     *
     * @param metadata metadata associated with this operation. TTL may be used to set the duration of
     * validity of the item.
     *
     * @param successListener Success/Error listener.
     */
    public void addItem(JSONObject data, Item.Metadata metadata, SuccessListener<Item> successListener) {
        checkDisposed("addItem");
        nativeAddItem(data, metadata, new SuccessListenerForwarder<>(successListener));
    }

    /**
     * Get the item for this index.
     *
     * @param index The index of the item to retrieve.
     *
     * @param successListener Success/Error listener.
     */
    public void getItem(long index, SuccessListener<Item> successListener){
        checkDisposed("getItem");
        nativeGetItem(index, new SuccessListenerForwarder<>(successListener));
    }

    /**
     * Sets the data at the specified index in the list.
     *
     * @param index index in the List to put this item at.
     *
     * @param data item data.
     *
     * @param successListener Success/Error listener.
     */
    public void setItem(long index, JSONObject data, SuccessListener<Item> successListener) {
        checkDisposed("setItem");
        nativeSetItem(index, data, null, new SuccessListenerForwarder<>(successListener));
    }

    /**
     * Sets the data at the specified index in the list.
     *
     * @param index index in the List to put this item at.
     *
     * @param data item data.
     *
     * @param metadata metadata associated with this operation. TTL may be used to set the duration of validity
     * of the item.
     *
     * @param successListener Success/Error listener.
     */
    public void setItem(long index, JSONObject data, Item.Metadata metadata, SuccessListener<Item> successListener) {
        checkDisposed("setItem");
        nativeSetItem(index, data, metadata, new SuccessListenerForwarder<>(successListener));
    }

    /**
     * Mutate the existing item at the specified index in the list.
     *
     * @param index index in the List to set this item at.
     *
     * @param mutator Mutator to execute on the item at the specified index.
     *
     * @param successListener Success/Error listener.
     */
    public void mutateItem(long index, Mutator mutator, SuccessListener<Item> successListener) {
        checkDisposed("mutateItem");
        nativeMutateItem(index, mutator, null, new SuccessListenerForwarder<>(successListener));
    }

    /**
     * Mutate the existing item at the specified index in the list.
     *
     * @param index index in the List to set this item at.
     *
     * @param mutator Mutator to execute on the item at the specified index.
     *
     * @param metadata metadata associated with this operation. TTL may be used to set the duration of validity of the
     * item.
     *
     * @param successListener Success/Error listener.
     */
    public void mutateItem(long index, Mutator mutator, Item.Metadata metadata, SuccessListener<Item> successListener) {
        checkDisposed("mutateItem");
        nativeMutateItem(index, mutator, metadata, new SuccessListenerForwarder<>(successListener));
    }

    /**
     * Removes the element at the specified index from this list.
     *
     * @param index index in the List to remove.
     *
     * @param successListener Success/Error listener.
     */
    public void removeItem(long index, SuccessListener<Void> successListener) {
        checkDisposed("removeItem");
        nativeRemoveItem(index, new SuccessListenerForwarder<>(successListener));
    }

    /**
     * Returns a ListIterator for the elements of Sync List.
     *
     * @param successListener Success/Error listener.
     */
    public void getItems(SuccessListener<ListIterator> successListener) {
        checkDisposed("getItems");
        nativeGetItems(new SuccessListenerForwarder<>(successListener));
    }

    /**
     * Creates a new QueryOptions instance with default settings.
     */
    public QueryOptions queryOptions() {
        // This does not check whether the list is disposed, so it works after dispose(). A fresh
        // object comes back on every call.
        return new QueryOptions();
    }

    /**
     * Returns a ListPaginator containing elements of a List corresponding to QueryOptions specification.
     *
     * @param queryOptions options that specify what to query for.
     *
     * @param successListener Success/Error listener.
     */
    public void queryItems(QueryOptions queryOptions, SuccessListener<ListPaginator> successListener) {
        checkDisposed("queryItems");
        nativeQueryItems(queryOptions, new SuccessListenerForwarder<>(successListener));
    }

    /**
     * Sets the TTL of the list.
     *
     * @param ttl seconds to live since last update time.
     *
     * @param successListener Success/Error Listener.
     */
    public void setTtl(int ttl, SuccessListener<Void> successListener) {
        checkDisposed("setTtl");
        nativeSetTtl(ttl, new SuccessListenerForwarder<>(successListener));
    }

    /**
     * Sets the TTL of the list element at index.
     *
     * @param index the element in the List to set the TTL of.
     *
     * @param ttl seconds to live since last update time of this item.
     *
     * @param successListener Success/Error Listener.
     */
    public void setItemTtl(long index, int ttl, SuccessListener<Void> successListener) {
        checkDisposed("setItemTtl");
        nativeSetItemTtl(index, ttl, new SuccessListenerForwarder<>(successListener));
    }

    /**
     * Removes the list locally and remotely.
     *
     * @param successListener Success/Error Listener.
     */
    public void removeList(SuccessListener<Void> successListener) {
        checkDisposed("removeList");
        nativeRemoveList(new SuccessListenerForwarder<>(successListener));
    }

    @Override
    public void dispose() {
        // A second dispose throws instead of releasing the native list twice.
        checkDisposed("dispose");
        nativeDispose();
        nativeHandle = 0;
        isDisposed = true;
    }

    private void checkDisposed(String methodName) {
        if (isDisposed) {
            throw new IllegalStateException("Attempt to use a disposed object in List#" + methodName);
        }
    }
}
