/*
 * Provides Robolectric shadows for parts of Google Play services. Availability checks report
 * success, and the maps module is answered by dynamic proxies that record added markers in a
 * shared static list. The fused location client is built by the Places detection builder, and
 * fused location calls are forwarded to Android's LocationManager using the GPS provider. Every
 * proxy made by remote sends non-Object calls to answer, which returns one cached child proxy per
 * method name for interface results.
 */
package com.fenlano.android.hayyloapp;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The parts of Google Play services that a device brings and Robolectric, the host here, does not: services
 * present, the maps module (a map that keeps its markers and camera) and the fused location provider for the
 * old GoogleApiClient (a client that connects at once, locations from Android's LocationManager). Robolectric
 * shadows, for tests that name them in their @Config.
 */
public final class PlayServicesHost {
    /**
     * Static and shared by every map proxy; it is cleared each time MapsModule creates a creator.
     */
    private static final List<MarkerOptions> markers = new ArrayList<>();

    private PlayServicesHost() {
    }

    /** The markers put on the map so far. */
    public static List<MarkerOptions> markers() {
        return markers;
    }

    /** Google Play services are installed and up to date. */
    @Implements(GooglePlayServicesUtil.class)
    public static class ServicesPresent {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** The maps module Play services loads into the app: its creator, map fragments and maps, answered in process. */
    @Implements(className = "com.google.android.gms.maps.internal.zzcc")
    public static class MapsModule {
        @Implementation
        protected static Object zza(Context context, MapsInitializer.Renderer renderer) throws Exception {
            // Clearing here drops markers left by an earlier map, so markers() holds only those
            // from the latest map setup.
            markers.clear();
            // The creator is a proxy of the zzf interface, so all of its calls go through answer.
            return remote(Class.forName("com.google.android.gms.maps.internal.zzf"));
        }
    }

    /** Makes a remote interface of the maps module; see {@link #answer}. */
    private static Object remote(Class<?> type) {
        // Each proxy has its own children map, so repeated calls to the same method return the
        // same object; for example, getMap called twice gives one map.
        Map<String, Object> children = new HashMap<>();
        InvocationHandler handler = (proxy, method, args) -> {
            // Object methods are handled here instead of in answer: equals and hashCode use
            // identity, and any other Object method returns a label with the interface name.
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals": return proxy == args[0];
                    case "hashCode": return System.identityHashCode(proxy);
                    default: return type.getSimpleName() + " (maps stand-in)";
                }
            }
            return answer(children, method, args);
        };
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }

    /**
     * A map fragment's view is a plain frame; getMapAsync reports the map on the main thread; addMarker keeps the
     * marker; camera updates wrap their target. Other calls that return an interface get one such object each.
     */
    private static Object answer(Map<String, Object> children, Method method, Object[] args) throws Exception {
        Class<?> returns = method.getReturnType();
        switch (method.getName()) {
            case "onCreateView": {
                // args[0] wraps a LayoutInflater; the frame is built on its context and returned
                // wrapped.
                LayoutInflater inflater = (LayoutInflater) ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                return ObjectWrapper.wrap(new FrameLayout(inflater.getContext()));
            }
            case "getMapAsync": {
                Object callback = args[0];
                // Uses the same child that a getMap call would return, so the callback and any
                // later getMap calls see one map.
                Object map = child(children, "getMap", Class.forName("com.google.android.gms.maps.internal.IGoogleMapDelegate"));
                // The callback's ready method is looked up by the name zzb on the parameter's
                // interface and invoked with the map.
                Method ready = method.getParameterTypes()[0].getMethod("zzb", Class.forName("com.google.android.gms.maps.internal.IGoogleMapDelegate"));
                // Posting to the main looper delivers the map only after getMapAsync has returned,
                // and only once a test lets the looper run.
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        ready.invoke(callback, map);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                });
                return null;
            }
            case "addMarker":
                markers.add((MarkerOptions) args[0]);
                // Each marker gets a fresh proxy rather than a cached child, so separate addMarker
                // calls never share a marker object.
                return remote(returns);
            case "isReady":
                return true;
            default:
                break;
        }
        // Fallbacks by return type: null for void, zero, false or an empty string for those types,
        // and the first argument wrapped (or null with no arguments) for IObjectWrapper. Other
        // interfaces get a cached child, and every remaining type gets null.
        if (returns == void.class) return null;
        if (returns == IObjectWrapper.class) return ObjectWrapper.wrap(args == null || args.length == 0 ? null : args[0]);
        if (returns == boolean.class) return false;
        if (returns == int.class) return 0;
        if (returns == float.class) return 0f;
        if (returns == String.class) return "";
        if (returns.isInterface()) return child(children, method.getName(), returns);
        return null;
    }

    private static Object child(Map<String, Object> children, String name, Class<?> type) {
        // Children are keyed by method name only, so overloads or calls with different arguments
        // share a single child.
        return children.computeIfAbsent(name, k -> remote(type));
    }

    /**
     * GoogleApiClient's clients (the old API): the fused location provider's client connects at once, like the
     * Places stand-in's client; every other API builds its own client as usual.
     */
    @Implements(Api.AbstractClientBuilder.class)
    public static class LegacyClients {
        @RealObject
        private Api.AbstractClientBuilder<Api.Client, Object> real;

        @Implementation
        protected Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options,
                                         GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failed) {
            // real is the builder being asked to build; it is compared by identity with the
            // builder held by LocationServices.API.
            if (real == builder(LocationServices.API)) {
                // The location client is built by the Places detection builder instead, so it
                // connects in the same way that client does.
                return builder(Places.PLACE_DETECTION_API).buildClient(context, looper, settings, options, callbacks, failed);
            }
            // Every other builder runs its own buildClient through the @Direct reflector, which
            // skips this shadow and so does not recurse.
            return reflector(ClientBuilder.class, real).buildClient(context, looper, settings, options, callbacks, failed);
        }

        @SuppressWarnings("unchecked")
        private static Api.AbstractClientBuilder<Api.Client, Object> builder(Api<?> api) {
            try {
                // Takes the first declared field of Api whose type is a client builder and reads
                // its value from the given api.
                for (Field f : Api.class.getDeclaredFields()) {
                    if (Api.AbstractClientBuilder.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        return (Api.AbstractClientBuilder<Api.Client, Object>) f.get(api);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            throw new IllegalStateException("no client builder in " + api);
        }
    }

    @ForType(Api.AbstractClientBuilder.class)
    interface ClientBuilder {
        @Direct
        Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options,
                               GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failed);
    }

    /** LocationServices.FusedLocationApi: the device's locations as Android's LocationManager has them. */
    @Implements(className = "com.google.android.gms.internal.location.zzbd")
    public static class FusedLocation {
        /**
         * Maps each Play services listener to the Android listener made for it, so removal can
         * unregister the exact object that was registered.
         */
        private static final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

        private static LocationManager manager() {
            return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        }

        @Implementation
        protected android.location.Location getLastLocation(GoogleApiClient client) {
            // Only the GPS provider's last known location is returned; the client argument is not
            // used.
            return manager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        @Implementation
        protected PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            android.location.LocationListener forward = listener::onLocationChanged;
            listeners.put(listener, forward);
            // The request's interval becomes the minimum time between updates, with no minimum
            // distance, and updates arrive on the main looper.
            manager().requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f, forward, Looper.getMainLooper());
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Implementation
        protected PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener forward = listeners.remove(listener);
            // A listener that was never registered yields null and nothing is removed; success is
            // reported either way.
            if (forward != null) manager().removeUpdates(forward);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    }
}
