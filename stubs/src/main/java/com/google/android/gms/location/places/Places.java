/*
 * Stand-in for the old Google Places API's entry point Places (com.google.android.gms.location
 * .places, no longer served by any registry): the two Api values that TrackerActivity adds to its
 * GoogleApiClient, and the current-place detection. Nothing is looked up: the device is at no known
 * place unless a test says where it is (setCurrentPlaceLikelihoods).
 */
package com.google.android.gms.location.places;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Places APIs for GoogleApiClient, and the current-place detection.
 */
public final class Places {

    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = new Api<>(
            "Places.GEO_DATA_API", new LocalClientBuilder(), new Api.ClientKey<LocalClient>());

    public static final Api<Api.ApiOptions.NoOptions> PLACE_DETECTION_API = new Api<>(
            "Places.PLACE_DETECTION_API", new LocalClientBuilder(), new Api.ClientKey<LocalClient>());

    /** Answers with the places a test set, or with none, at once and with a success status. */
    public static final PlaceDetectionApi PlaceDetectionApi = new PlaceDetectionApi() {
        @Override
        public PendingResult<PlaceLikelihoodBuffer> getCurrentPlace(GoogleApiClient client, PlaceFilter filter) {
            // Client and filter are ignored, and the status is always success. The library asks
            // Google Play services, which can fail or take time; here the result is ready at once
            // and holds the places a test last set, or none.
            return PendingResults.immediatePendingResult(
                    new PlaceLikelihoodBuffer(Status.RESULT_SUCCESS, getCurrentPlaceLikelihoods()));
        }
    };

    private static List<PlaceLikelihood> currentPlaceLikelihoods = Collections.emptyList();

    private Places() {
    }

    /** For tests: where the device is, most likely first; null or empty means nowhere known. */
    public static synchronized void setCurrentPlaceLikelihoods(List<PlaceLikelihood> likelihoods) {
        currentPlaceLikelihoods = likelihoods == null
                ? Collections.<PlaceLikelihood>emptyList()
                : new ArrayList<>(likelihoods);
    }

    private static synchronized List<PlaceLikelihood> getCurrentPlaceLikelihoods() {
        return currentPlaceLikelihoods;
    }

    /** Builds the client GoogleApiClient asks of every Api it holds. */
    private static final class LocalClientBuilder
            extends Api.AbstractClientBuilder<LocalClient, Api.ApiOptions.NoOptions> {

        @Override
        public LocalClient buildClient(Context context, Looper looper, ClientSettings settings,
                Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                GoogleApiClient.OnConnectionFailedListener failedListener) {
            return new LocalClient(looper, callbacks);
        }
    }

    /**
     * The Places client of a GoogleApiClient: the stand-in has no service to bind, so connecting
     * succeeds at once and needs neither Google Play services nor an account.
     */
    private static final class LocalClient implements Api.Client {

        private final Handler handler;
        private final GoogleApiClient.ConnectionCallbacks callbacks;
        private volatile boolean connecting;
        private volatile boolean connected;

        LocalClient(Looper looper, GoogleApiClient.ConnectionCallbacks callbacks) {
            this.handler = new Handler(looper);
            this.callbacks = callbacks;
        }

        /**
         * Binding succeeds at once; the client is connected when GoogleApiClient then asks for
         * the remote service. Both are reported on the GoogleApiClient's looper, as it requires.
         */
        @Override
        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks progressCallbacks) {
            connecting = true;
            // No service is bound, unlike the library's clients, which bind to Google Play
            // services. Success is posted, so it reaches progressCallbacks on the looper after
            // connect has returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressCallbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                }
            });
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (connecting) {
                        connecting = false;
                        connected = true;
                        callbacks.onConnected(null);
                    }
                }
            });
        }

        @Override
        public void disconnect() {
            connecting = false;
            connected = false;
        }

        @Override
        public void disconnect(String reason) {
            disconnect();
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return connecting;
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks signOutCallbacks) {
            signOutCallbacks.onSignOutComplete();
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            writer.append(prefix).append("Places stand-in client, connected=").println(connected);
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            // The library's clients need Google Play services; this one answers false, so it
            // connects without them.
            return false;
        }

        @Override
        public String getEndpointPackageName() {
            return null;
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }

        @Override
        public Set<Scope> getScopesForConnectionlessNonSignIn() {
            return Collections.emptySet();
        }

        @Override
        public String getLastDisconnectMessage() {
            return null;
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }
    }
}
