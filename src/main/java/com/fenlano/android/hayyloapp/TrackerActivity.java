/*
 * Abstract base activity that gets the device location and current place from Google Play services
 * and passes them to subclasses through onLocationChange and getPlaceLocation. A subclass calls
 * runLocationChangeRequest, which checks Play services, builds the GoogleApiClient and creates the
 * location request. onStart then connects when autoGoogleApiClient is true, and onConnected reads
 * the last location, starts periodic updates and queries the current place once. While resumed, a
 * receiver watches location-provider changes and shows a dialog when location services are off.
 * Results from the Play services recovery dialog and the location settings screen come back
 * through onActivityResult and reconnect the client.
 */
package com.fenlano.android.hayyloapp;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceLikelihood;
import com.google.android.gms.location.places.PlaceLikelihoodBuffer;
import com.google.android.gms.location.places.Places;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.Utils;

public abstract class TrackerActivity extends BaseActivity
		implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

	//  Constants
	private static int REQUEST_CODE_RECOVER_PLAY_SERVICES = 900;

	private AlertDialog dialogLocationServices;
	/**
	 * When false, onStart skips connecting and the subclass must call runGoogleApiClient itself.
	 */
	private boolean autoGoogleApiClient = true;

	private final String TAG = "TrackerActivity ";

	/* check that Google Play Services are available */
	private boolean checkGooglePlayServices() {
		LogEx.d(TAG, "checkGooglePlayServices");
		int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (errorCode != ConnectionResult.SUCCESS) {
			// The dialog's result returns to onActivityResult under
			// REQUEST_CODE_RECOVER_PLAY_SERVICES.
			GooglePlayServicesUtil.getErrorDialog(errorCode, this, REQUEST_CODE_RECOVER_PLAY_SERVICES).show();
			return false;
		}
		return true;
	}

	/**
	 * check location service has opened or closed
	 */
	private boolean hasLocationService() {
		if (!Utils.hasLocationServices(FenlanoApplication.getContext())) {
			LogEx.d(TAG, "GPS turn on");
			// The isShowing check keeps repeated provider broadcasts from opening the dialog more
			// than once.
			if (!dialogLocationServices.isShowing()) {
				dialogLocationServices.show();
			}
			return false;
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before hasLocationService runs, because that method shows this dialog.
		dialogLocationServices = DialogFactory.dialogLocationServices(this).create();

		hasLocationService();
	}

	@Override
	protected void onResume() {
		super.onResume();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.location.PROVIDERS_CHANGED");
		// Registered here and unregistered in onPause, so the receiver only runs while the
		// activity is in the foreground.
		registerReceiver(mMessageReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogEx.d(TAG, "onPause");
		unregisterReceiver(mMessageReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogEx.d(TAG, "onActivityResult");
		/* Google play ------------------------- */
		if (requestCode == REQUEST_CODE_RECOVER_PLAY_SERVICES) {
			if (resultCode == RESULT_OK) {
				if (mGoogleApiClient != null) {
					// Skips connect while a connection is in progress or already established.
					if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
						mGoogleApiClient.connect();
					}
				}
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, "Google Play Services must be installed.", Toast.LENGTH_SHORT).show();
				finish();
			}
		/* Location ---------------- */
		} else if (requestCode == Constants.BaseFragmentActivity.LOCATION_SOURCE_REQUEST_CODE) {
			// With location now on, connecting leads to onConnected, which queries the place; an
			// already connected client queries it directly.
			if (hasLocationService()) {
				if (!mGoogleApiClient.isConnected()) {
					mGoogleApiClient.connect();
				} else {
					getCurrentPlace();
				}
			}
		}
	}



	// #######################  Location Data and Place

	private GoogleApiClient mGoogleApiClient;
	protected Location mLastLocation;
	private LocationRequest mLocationRequest;

	protected synchronized void buildGoogleApiClient() {
		LogEx.d(TAG, "buildGoogleApiClient");
		// Must be built before onStart, or runGoogleApiClient finds a null client and skips
		// connecting.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.addApi(Places.GEO_DATA_API)
				.addApi(Places.PLACE_DETECTION_API)
				.build();
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}

	@Override
	public void onConnected(Bundle bundle) {
		LogEx.d(TAG, "onConnected");
		// Without fine location permission, connecting yields no last location, no updates and no
		// place lookup.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			return;
		}
		mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		startLocationUpdates();

		// The place lookup starts right away, before any periodic update has arrived.
		getCurrentPlace();
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogEx.d(TAG, "onStart");
		// onStart follows onCreate, so a subclass that calls runLocationChangeRequest in onCreate
		// has its client connected here.
		if (autoGoogleApiClient) {
			runGoogleApiClient();
		}
	}

	protected void runGoogleApiClient(){
		if (mGoogleApiClient != null) {
			LogEx.d(TAG, "connect");
			mGoogleApiClient.connect();
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
	}

	protected void startLocationUpdates() {
		LogEx.d(TAG, "startLocationUpdates");
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// Uses the request built in createLocationRequest; updates arrive in onLocationChanged.
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
				mLocationRequest, this);
	}

	protected void createLocationRequest() {
		mLocationRequest = new LocationRequest();
		// 10000 ms is the preferred interval; with a 5000 ms fastest interval, this listener gets
		// at most one update every 5 seconds even when other clients request faster ones.
		mLocationRequest.setInterval(10000);
		mLocationRequest.setFastestInterval(5000);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		LogEx.d(TAG, "createLocationRequest");
	}

	@Override
	public void onLocationChanged(Location location) {
		// Stored first so the subclass reads the new value from mLastLocation inside
		// onLocationChange.
		mLastLocation = location;
		onLocationChange();
		LogEx.d(TAG, "onLocationChanged");
	}

	protected abstract void onLocationChange();

	protected void stopLocationUpdates() {
		// Does nothing if no client was ever built.
		if (mGoogleApiClient != null) {
			LocationServices.FusedLocationApi.removeLocationUpdates(
					mGoogleApiClient, this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogEx.d(TAG, "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogEx.d(TAG, "onDestroy");
		if (mGoogleApiClient != null) {
			// Disconnects the client that onStart or onActivityResult connected.
			mGoogleApiClient.disconnect();
		}
	}

	/**
	 * Set once a lookup returns at least one place and cleared by runLocationChangeRequest, so
	 * each request delivers at most one place to getPlaceLocation.
	 */
	private boolean isRecievePlace;

	public void getCurrentPlace() {
		if (isRecievePlace) {
			return;
		}
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// A null filter places no restriction on place types.
		PendingResult<PlaceLikelihoodBuffer> result = Places.PlaceDetectionApi.getCurrentPlace(mGoogleApiClient, null);
		result.setResultCallback(new ResultCallback<PlaceLikelihoodBuffer>() {
			@Override
			public void onResult(PlaceLikelihoodBuffer likelyPlaces) {
				// Only the most likely place is passed on; an empty result leaves the flag false,
				// so a later call retries.
				if (likelyPlaces.getCount() > 0) {
					getPlaceLocation(likelyPlaces.get(0).getPlace());
					isRecievePlace = true;
				}
				for (PlaceLikelihood placeLikelihood : likelyPlaces) {
					Log.i(TAG, String.format("Place '%s' has likelihood: %g",
							placeLikelihood.getPlace().getName(),
							placeLikelihood.getLikelihood()));
				}
				// Released only after the loop, which still reads entries from the buffer.
				likelyPlaces.release();
			}
		});
	}

	/* Message LocationService From BroadCastReceiver------------------------------------------------------------- */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Matches the action string registered in onResume's filter.
			if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
				hasLocationService();
			}
		}
	};

	protected void runLocationChangeRequest(boolean autoGoogleApiClient) {
		// Set before building the client so the next onStart follows the new setting.
		this.autoGoogleApiClient = autoGoogleApiClient;
		runLocationChangeRequest();
	}

	protected void runLocationChangeRequest() {
		// Cleared so the next connection runs a fresh place lookup.
		isRecievePlace = false;
		LogEx.d(TAG, "runLocationChangeRequest");

		if (checkGooglePlayServices()) {
			buildGoogleApiClient();
			LogEx.d(TAG, "checkGooglePlayServices =  true");
			createLocationRequest();
		}
	}

	protected abstract void getPlaceLocation(Place place);


}
