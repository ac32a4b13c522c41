/*
 * Lets the user pick a place on a Google map and send a manual check-in for it, optionally tied to
 * one of the client locations held by SocialFeedLiveListHelper. initLayout starts the async map
 * load, binds the views and builds the category picker from the client list, and the map callback
 * then starts location requests. A location comes either from the place-search result in
 * onActivityResult or through getPlaceLocation, and is kept in latLng together with a marker. The
 * check-in button sends latLng with the client chosen in the picker, and a loading dialog stays up
 * until the request succeeds or fails.
 */
package com.fenlano.android.hayyloapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.TrackerActivity;
import com.fenlano.android.hayyloapp.adapter.CategoryAdapter;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationData;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.fragment.CategoryFragment;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.SocialFeedLiveListHelper;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.listener.AutocheckinApiListener;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class ManualActivity extends TrackerActivity implements OnMapReadyCallback, View.OnClickListener, CategoryAdapter.Listener {
	/**
	 * Null until onMapReady runs, and the marker and camera calls need it.
	 */
	private GoogleMap map;


	private CircularNetworkImageView ivAvatar;
	private ArimoRegularTextView txtNameAvatar;
	private ImageView ibClose;
	private EditText etSearch;
	private ImageView ivSearch;
	private ArimoRegularButton btCheckIn;
	private TextView txtCategory;
	private TextView txtArticlePostto;

	/**
	 * Client locations in the same order as the names given to the category picker, so a picker
	 * position indexes straight into this list.
	 */
	private List<ClientLocationData> clientLocationDataList;

	/**
	 * Last chosen place. It stays null until a place is picked, and while it is null the check-in
	 * button does nothing.
	 */
	private LatLng latLng;
	/**
	 * Marker for latLng. onActivityResult removes the previous one before adding a new one.
	 */
	private Marker markerName;
	private CategoryFragment categoryFragment;
	private Dialog loadingDialog;

	@Override
	public BaseActivity.ActivityAnimation setTransition() {
		return BaseActivity.ActivityAnimation.NONE;
	}

	@Override
	public void initLayout() {
		// initView must run before initRecycleView, which writes the default category into
		// txtCategory.
		initilizeMap();
		initView();
		initRecycleView();
		loadingDialog = DialogFactory.creatCheckinLoadingDialog(this);
	}

	public void initRecycleView() {
		clientLocationDataList = SocialFeedLiveListHelper.getInstance(this).getLocationList();
		// Only the first client's name is shown as the default, matching the picker's starting
		// selection of 0. An empty list or a blank name leaves the layout's own text.
		if (clientLocationDataList.size() > 0 && !TextUtils.isEmpty(clientLocationDataList.get(0).getClientName())) {
			txtCategory.setText(clientLocationDataList.get(0).getClientName());
		}

		List<String> strings = new ArrayList<>();
		for (ClientLocationData clientLocationData : clientLocationDataList) {
			strings.add(clientLocationData.getClientName());
		}
		// The 0 is the starting selection, which the check-in path reads back through
		// getSelection.
		categoryFragment = CategoryFragment.newInstance(strings, 0);
		categoryFragment.setListener(this);
	}

	@Override
	protected void onLocationChange() {

	}

	private void initilizeMap() {
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
	}


	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		// Location requests and the API client start only once the map is stored, so later
		// location results have a map to draw on.
		runLocationChangeRequest();
		runGoogleApiClient();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ibClose) {
			// Calls the superclass back handling directly.
			super.onBackPressed();
		} else if (v.getId() == R.id.etSearch || v.getId() == R.id.ivSearch) {
			Navigator.openManualCheckInAPI(this);
		} else if (v.getId() == R.id.txtCategory) {
			categoryFragment.show(getFragmentManager(), "categoryFragment");
		} else if (v.getId() == R.id.btCheckIn) {
			// The picker position picks a client by index. With three clients, position 2 sends
			// the third client's ID, while position 3 or an empty list leaves clientId null and
			// the check-in is sent without a client.
			int position = categoryFragment.getSelection();
			String clientId = null;
			if (clientLocationDataList.size() > 0 && clientLocationDataList.size() > position) {
				clientId = clientLocationDataList.get(position).getClientID();
			}
			if (latLng != null) {
				loadingDialog.show();
				// Longitude is passed before latitude, the order requestCheckinApi takes them
				// here.
				Utility.requestCheckinApi(this, String.valueOf(latLng.longitude), String.valueOf(latLng.latitude), clientId, true, new AutocheckinApiListener() {
					@Override
					public void onSuccess(ResponseContainer container) {
						// On success the screen closes. On failure only the dialog goes away, so
						// the user stays on the screen and can press check-in again.
						finish();
						loadingDialog.dismiss();

					}

					@Override
					public void onFail() {
						loadingDialog.dismiss();
					}
				});
			}
		}
	}


	private void initView() {
		ivAvatar = (CircularNetworkImageView) findViewById(R.id.ivAvatar);
		int sizeAvatar = getResources().getDimensionPixelSize(R.dimen.header_size_avatar);
		Utility.downloadImageScaleCenterCrop(LoginHelper.userIcon(), ivAvatar, R.drawable.avatar_default_gray, sizeAvatar, sizeAvatar);

		txtNameAvatar = (ArimoRegularTextView) findViewById(R.id.txtNameAvatar);
		txtNameAvatar.setText(LoginHelper.userName());

		ibClose = (ImageView) findViewById(R.id.ibClose);
		ibClose.setOnClickListener(ManualActivity.this);

		etSearch = (EditText) findViewById(R.id.etSearch);
		etSearch.setOnClickListener(ManualActivity.this);

		btCheckIn = (ArimoRegularButton) findViewById(R.id.btCheckIn);
		btCheckIn.setOnClickListener(ManualActivity.this);

		txtArticlePostto = (TextView) findViewById(R.id.txt_article_postto);
		txtCategory = (TextView) findViewById(R.id.txtCategory);
		txtCategory.setOnClickListener(ManualActivity.this);

		// user type 8 hides the post-to label and category picker
		boolean hideArtleOnMap = LoginHelper.getInstance().userType() 	== 8;
		txtArticlePostto.setVisibility(hideArtleOnMap?View.GONE:View.VISIBLE);
		txtCategory.setVisibility(hideArtleOnMap?View.GONE:View.VISIBLE);

		// search icon opens the place search
		ivSearch = (ImageView) findViewById(R.id.ivSearch);
		ivSearch.setOnClickListener(ManualActivity.this);
	}

	@Override
	protected void getPlaceLocation(Place place) {
			// Marks and centres the given place, fills the search box with its address, then stops
			// location updates.
			latLng = place.getLatLng();
			markerName = map.addMarker(new MarkerOptions().position(latLng)
					.title(String.valueOf(place.getAddress())));
			etSearch.setText(place.getAddress());
			pointToPosition(latLng);
			stopLocationUpdates();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for the place-autocomplete request is handled. A cancelled search
		// leaves latLng and the marker unchanged.
		if (resultCode == Activity.RESULT_OK && requestCode == Constants.Manual.PLACE_AUTO_COMPLETE_REQUEST_CODE) {
			Place place = PlaceAutocomplete.getPlace(this, data);

			etSearch.setText(place.getAddress());
			latLng = place.getLatLng();
			// The address and latLng are stored even when the map is not ready, so check-in can
			// still go ahead. Only the marker and camera wait for the map.
			if (map != null) {
				// Removing the old marker first keeps a single search marker on the map.
				if (markerName != null) {
					markerName.remove();
					markerName = null;
				}
				markerName = map.addMarker(new MarkerOptions().position(latLng)
						.title(String.valueOf(place.getAddress())));
				pointToPosition(latLng);
			}

			LogEx.i("ManualActivity", "Place Selected: " + place.getName());
		}
	}

	private void pointToPosition(LatLng position) {
		// The camera always moves to zoom level 16, centred on the given position.
		CameraPosition pos = new CameraPosition.Builder().target(position).zoom(16).build();
		map.animateCamera(CameraUpdateFactory.newCameraPosition(pos));
	}

	@Override
	public int setLayoutResourceId() {
		return R.layout.activity_manual;
	}

	@Override
	public void onClickCategory(String message) {
		// Guards against a category click arriving before initRecycleView has built the picker.
		if (categoryFragment == null)
			return;
		categoryFragment.dismiss();
		// The label only shows the chosen name. Check-in reads the index from the picker itself.
		txtCategory.setText(message);
	}

	@Override
	public void onCommonDialogClick(String action, String data) {

	}
}
