/*
 * Stand-in for the Twilio Sync service that the SDK's native library (libsync-sdk-native, which no
 * registry here serves and which has no build for this machine) talks to. It keeps every map in
 * memory, in this process, and tells the observers of a map about each change. The Robolectric
 * shadows in this package route the SDK's native calls here.
 */
package com.twilio.sync.standin;

import android.os.Handler;
import android.os.Looper;

import com.twilio.sync.EventContext;
import com.twilio.sync.Map;
import com.twilio.sync.MapObserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * In-memory sync service: maps by unique name, each a set of JSON items, with the observers of
 * every open copy of a map. The public static methods are for tests, which play the other side of
 * the conversation (the party that sets up a call, for example); the package-private ones serve
 * the shadows.
 */
public final class InMemorySyncService {

    /** Error code given for a missing map or item. */
    public static final int ERROR_NOT_FOUND = 404;
    /** Error code given for a call the service cannot take (not connected, bad argument). */
    public static final int ERROR_BAD_REQUEST = 400;

    private static final Object LOCK = new Object();
    private static final LinkedHashMap<String, MapState> MAPS = new LinkedHashMap<>();
    private static final AtomicLong HANDLES = new AtomicLong();

    private InMemorySyncService() {
    }

    // ---- test side ----

    /**
     * Creates or replaces an item as another party would, creating the map if needed; open copies
     * of the map are told with a non-local event.
     */
    public static void putItem(String mapUniqueName, String key, JSONObject data) {
        MapState map;
        synchronized (LOCK) {
            map = MAPS.get(mapUniqueName);
            if (map == null) {
                map = createMap(mapUniqueName, 0);
            }
        }
        setItem(map, key, data, 0L);
    }

    /** Returns a copy of an item's data, or null when the map or the item does not exist. */
    public static JSONObject getItem(String mapUniqueName, String key) {
        synchronized (LOCK) {
            MapState map = MAPS.get(mapUniqueName);
            return map == null ? null : copy(map.items.get(key));
        }
    }

    /** Deletes a map with its items, as another party would; its observers are told. */
    public static void removeMap(String mapUniqueName) {
        MapState map;
        synchronized (LOCK) {
            map = MAPS.remove(mapUniqueName);
            if (map == null) {
                return;
            }
            map.removed = true;
        }
        for (Subscription subscription : subscriptionsOf(map)) {
            final MapObserver observer = subscription.observer;
            final EventContext context = eventContext(false);
            post(new Runnable() {
                @Override
                public void run() {
                    observer.onCollectionRemoved(context);
                }
            });
        }
    }

    /** Forgets every map, so that each test starts from an empty service. */
    public static void reset() {
        synchronized (LOCK) {
            for (MapState map : MAPS.values()) {
                map.removed = true;
                map.subscriptions.clear();
            }
            MAPS.clear();
        }
    }

    // ---- shadow side ----

    /** A new non-zero handle for a native peer. */
    static long newHandle() {
        return HANDLES.incrementAndGet();
    }

    /**
     * Opens the map with this unique name, creating it when it does not exist; an empty name
     * creates a map with a generated name.
     */
    static MapState openOrCreate(String uniqueName, int ttl) {
        synchronized (LOCK) {
            if (uniqueName == null || uniqueName.isEmpty()) {
                uniqueName = UUID.randomUUID().toString();
            }
            MapState map = MAPS.get(uniqueName);
            if (map == null) {
                map = createMap(uniqueName, ttl);
            } else if (ttl > 0) {
                map.ttl = ttl;
            }
            return map;
        }
    }

    static Subscription subscribe(MapState map, long clientHandle, MapObserver observer) {
        Subscription subscription = new Subscription(clientHandle, observer);
        synchronized (LOCK) {
            if (observer != null) {
                map.subscriptions.add(subscription);
            }
        }
        return subscription;
    }

    static void unsubscribe(MapState map, Subscription subscription) {
        synchronized (LOCK) {
            map.subscriptions.remove(subscription);
        }
    }

    /** A copy of the item's data, or null when there is no such item. */
    static JSONObject get(MapState map, String key) {
        synchronized (LOCK) {
            return copy(map.items.get(key));
        }
    }

    static boolean exists(MapState map) {
        synchronized (LOCK) {
            return !map.removed;
        }
    }

    /**
     * Stores a copy of the data under the key and tells the observers; origin is the handle of the
     * client that made the change (0 for the test side). Returns the stored copy.
     */
    static JSONObject setItem(MapState map, final String key, JSONObject data, long origin) {
        final JSONObject stored = copy(data);
        final JSONObject old;
        synchronized (LOCK) {
            old = map.items.put(key, stored);
        }
        for (Subscription subscription : subscriptionsOf(map)) {
            final MapObserver observer = subscription.observer;
            final EventContext context = eventContext(origin != 0 && subscription.clientHandle == origin);
            final Map.Item item = new Map.Item(key, copy(stored));
            final JSONObject oldData = copy(old);
            post(new Runnable() {
                @Override
                public void run() {
                    if (oldData == null) {
                        observer.onItemAdded(context, item);
                    } else {
                        observer.onItemUpdated(context, item, oldData);
                    }
                }
            });
        }
        return copy(stored);
    }

    /** Runs a task on the main thread, where the app's observers expect to be called. */
    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static JSONObject copy(JSONObject data) {
        if (data == null) {
            return null;
        }
        try {
            return new JSONObject(data.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static MapState createMap(String uniqueName, int ttl) {
        // The map SID is made here in the process, "MP" plus the 32 lowercase hex digits of a
        // random UUID, rather than being assigned by the Sync service.
        String sid = "MP" + UUID.randomUUID().toString().replace("-", "").toLowerCase(Locale.ROOT);
        MapState map = new MapState(sid, uniqueName, ttl);
        MAPS.put(uniqueName, map);
        return map;
    }

    private static List<Subscription> subscriptionsOf(MapState map) {
        synchronized (LOCK) {
            return new ArrayList<>(map.subscriptions);
        }
    }

    /** EventContext has only a private constructor, meant for the native layer. */
    private static EventContext eventContext(boolean local) {
        try {
            java.lang.reflect.Constructor<EventContext> constructor =
                    EventContext.class.getDeclaredConstructor(boolean.class);
            constructor.setAccessible(true);
            return constructor.newInstance(local);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One map of the service. */
    static final class MapState {
        final String sid;
        final String uniqueName;
        final LinkedHashMap<String, JSONObject> items = new LinkedHashMap<>();
        final List<Subscription> subscriptions = new ArrayList<>();
        /** Time to live in seconds as asked at opening; kept, not enforced. */
        int ttl;
        boolean removed;

        MapState(String sid, String uniqueName, int ttl) {
            this.sid = sid;
            this.uniqueName = uniqueName;
            this.ttl = ttl;
        }
    }

    /** An observer of a map, opened by one client. */
    static final class Subscription {
        final long clientHandle;
        final MapObserver observer;

        Subscription(long clientHandle, MapObserver observer) {
            this.clientHandle = clientHandle;
            this.observer = observer;
        }
    }
}
