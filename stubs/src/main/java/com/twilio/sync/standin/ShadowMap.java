/*
 * Stand-in for the native side of the Twilio Sync SDK's Map (libsync-sdk-native, which no registry
 * here serves and which has no build for this machine): a Robolectric shadow that reads, sets and
 * mutates the items of a map of the in-memory service of this package.
 */
package com.twilio.sync.standin;

import com.twilio.sync.ErrorInfo;
import com.twilio.sync.Map;
import com.twilio.sync.Mutator;
import com.twilio.sync.SuccessListener;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Map natives under Robolectric. Item metadata (TTL) is accepted and not kept. Natives the video
 * call does not reach (remove, TTL, iterators, queries) are not stood in for and do nothing.
 */
@Implements(value = Map.class, isInAndroidSdk = false)
public class ShadowMap {

    private InMemorySyncService.MapState state;
    private InMemorySyncService.Subscription subscription;
    private long clientHandle;

    /** Called by ShadowSyncClient when it opens the map. */
    void bind(InMemorySyncService.MapState state, InMemorySyncService.Subscription subscription,
            long clientHandle) {
        this.state = state;
        this.subscription = subscription;
        this.clientHandle = clientHandle;
    }

    /** Stops telling this map's observer about changes. */
    void close() {
        if (state != null) {
            InMemorySyncService.unsubscribe(state, subscription);
        }
    }

    @Implementation
    protected String getSid() {
        return state.sid;
    }

    @Implementation
    protected String getUniqueName() {
        return state.uniqueName;
    }

    @Implementation
    protected void nativeGetItem(String key, SuccessListener<Map.Item> listener) {
        if (!checkMap(listener)) {
            return;
        }
        JSONObject data = InMemorySyncService.get(state, key);
        if (data == null) {
            listener.onError(noItem(key));
        } else {
            listener.onSuccess(new Map.Item(key, data));
        }
    }

    @Implementation
    protected void nativeSetItem(String key, JSONObject data, Map.Item.Metadata metadata,
            SuccessListener<Map.Item> listener) {
        if (!checkMap(listener)) {
            return;
        }
        if (data == null) {
            listener.onError(new ErrorInfo(InMemorySyncService.ERROR_BAD_REQUEST,
                    "IllegalArgumentException: item data must not be null"));
            return;
        }
        listener.onSuccess(new Map.Item(key, InMemorySyncService.setItem(state, key, data, clientHandle)));
    }

    /**
     * Gives the mutator a copy of the item's data; a null result leaves the item as it is, any
     * other result replaces it.
     */
    @Implementation
    protected void nativeMutateItem(String key, Mutator mutator, Map.Item.Metadata metadata,
            SuccessListener<Map.Item> listener) {
        if (!checkMap(listener)) {
            return;
        }
        JSONObject current = InMemorySyncService.get(state, key);
        if (current == null) {
            listener.onError(noItem(key));
            return;
        }
        JSONObject mutated;
        try {
            // Here the mutator runs exactly once, on the calling thread, while the SDK may call it
            // again when a concurrent change to the item conflicts.
            mutated = mutator.onApplied(InMemorySyncService.copy(current));
        } catch (RuntimeException e) {
            listener.onError(new ErrorInfo(InMemorySyncService.ERROR_BAD_REQUEST,
                    "Mutator failed: " + e));
            return;
        }
        if (mutated == null) {
            listener.onSuccess(new Map.Item(key, current));
        } else {
            listener.onSuccess(new Map.Item(key, InMemorySyncService.setItem(state, key, mutated, clientHandle)));
        }
    }

    @Implementation
    protected void nativeDispose() {
        close();
    }

    private boolean checkMap(SuccessListener<?> listener) {
        if (InMemorySyncService.exists(state)) {
            return true;
        }
        listener.onError(new ErrorInfo(InMemorySyncService.ERROR_NOT_FOUND,
                "Map " + state.uniqueName + " has been removed"));
        return false;
    }

    private static ErrorInfo noItem(String key) {
        return new ErrorInfo(InMemorySyncService.ERROR_NOT_FOUND,
                "IllegalArgumentException: no item with key " + key);
    }
}
