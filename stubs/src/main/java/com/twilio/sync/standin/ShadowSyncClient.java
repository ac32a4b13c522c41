/*
 * Stand-in for the native side of the Twilio Sync SDK's SyncClient (libsync-sdk-native, which no
 * registry here serves and which has no build for this machine): a Robolectric shadow that
 * connects the client to the in-memory service of this package and opens its maps.
 */
package com.twilio.sync.standin;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.twilio.sync.ErrorInfo;
import com.twilio.sync.Map;
import com.twilio.sync.MapObserver;
import com.twilio.sync.Options;
import com.twilio.sync.SuccessListener;
import com.twilio.sync.SyncClient;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

/**
 * SyncClient natives under Robolectric. A client with a token is CONNECTED at once (the service is
 * in this process); a client without one is DENIED. Natives the video call does not reach (token
 * update, documents, lists, streams, reconnect) are not stood in for and do nothing.
 */
@Implements(value = SyncClient.class, isInAndroidSdk = false)
public class ShadowSyncClient {

    @RealObject
    private SyncClient realClient;

    private long handle;
    private SyncClient.ConnectionState connectionState = SyncClient.ConnectionState.DISCONNECTED;
    private final List<Map> openMaps = new ArrayList<>();

    @Implementation
    protected static void nativeSetLogLevel(int logLevel) {
        // The Java Logger already holds the level; there is no native log to configure.
    }

    @Implementation
    protected long nativeInit(String token, String region, String sdkVersion,
            @ClassName("com.twilio.sync.SyncClient$ClientMetadata") Object metadata,
            SharedPreferences prefs, String certStore, SuccessListener<SyncClient> successListener) {
        handle = InMemorySyncService.newHandle();
        connectionState = TextUtils.isEmpty(token)
                ? SyncClient.ConnectionState.DENIED
                : SyncClient.ConnectionState.CONNECTED;
        successListener.onSuccess(realClient);
        return handle;
    }

    @Implementation
    protected SyncClient.ConnectionState getConnectionState() {
        return connectionState;
    }

    @Implementation
    protected void nativeSetConnectionListener(SyncClient.ConnectionStateListener listener) {
        // The state never changes on its own here: SyncClient reports the current state to the
        // listener itself when it is set.
    }

    @Implementation
    protected void nativeOpenMap(Options options, final MapObserver observer,
            SuccessListener<Map> listener) {
        if (connectionState != SyncClient.ConnectionState.CONNECTED) {
            listener.onError(new ErrorInfo(InMemorySyncService.ERROR_BAD_REQUEST,
                    "Client is not connected: " + connectionState));
            return;
        }
        InMemorySyncService.MapState state =
                InMemorySyncService.openOrCreate(options.getSidOrUniqueName(), options.getTtl());
        final Map map = newMap(InMemorySyncService.newHandle());
        ShadowMap shadowMap = Shadow.extract(map);
        shadowMap.bind(state, InMemorySyncService.subscribe(state, handle, observer), handle);
        openMaps.add(map);
        if (observer != null) {
            InMemorySyncService.post(new Runnable() {
                @Override
                public void run() {
                    observer.onOpened(map);
                }
            });
        }
        listener.onSuccess(map);
    }

    @Implementation
    protected void nativeShutdown() {
        for (Map map : openMaps) {
            ShadowMap shadowMap = Shadow.extract(map);
            shadowMap.close();
        }
        openMaps.clear();
        connectionState = SyncClient.ConnectionState.DISCONNECTED;
    }

    @Implementation
    protected void nativeDispose() {
        // Nothing left to release once shut down; the handle is cleared by SyncClient.
    }

    /** Map's only constructor is protected, for the native layer. */
    private static Map newMap(long nativeHandle) {
        try {
            java.lang.reflect.Constructor<Map> constructor = Map.class.getDeclaredConstructor(long.class);
            constructor.setAccessible(true);
            return constructor.newInstance(nativeHandle);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
