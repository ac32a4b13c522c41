/*
 * Shows a client's profile to a worker and lets the worker call the client or family contacts,
 * open the client's schedule, requests and documents, and share updates. initLayout fills the
 * screen from the parcelled client in the arguments, then posts a family-contact request whose
 * reply fills up to two family rows. The share-update dialog hands selected files back through a
 * listener, which starts UploadSocialFeedService. Progress broadcasts from that service drive a
 * bottom panel and a finish dialog. onActivityResult passes picked or captured media into the open
 * share-update dialog, so that dialog must have been created by the share-update menu first.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.DocumentListRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.FamilyContactList;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ProfileClient;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.DynamicLayoutDialog;
import com.fenlano.android.hayyloapp.service.UploadSocialFeedService;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.util.permission.DexterPermission;
import com.fenlano.android.hayyloapp.util.permission.DexterPermissionInstance;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the contact rows and menu tiles, and registers as the host
 * activity's current fragment when that activity is a BaseActivity.
 */
public class ProfileWorkerFragment extends BaseFragment implements
		FenlanoView.HasActionBarNormal, FenlanoView.HasBack,
		View.OnClickListener {
	private CircularNetworkImageView ivAvatar;
	private TextView txtCustomer;
	private TextView txtCustomerAddress;
	private TextView txtAbout;
	private TextView titleAbout, titleClientContact;
	private View layoutPhoneMobile, layoutPhoneHome;
	private View layoutFamily1, layoutFamily2;
	private TextView txtHomeMobile, txtHomePhone;
	private TextView txtFamily1, txtFamily2;
	/**
	 * Parcelled client from the arguments; every menu tile and both client phone rows read their
	 * ids, names and numbers from it.
	 */
	private ProfileClient profileClient;
	private View layoutMenuSchedule, layoutMenuRequest, layoutMenuDocument,
			layoutMenuShareUpdate;
	private TextView txtTitleMenuSchedule, txtTitleMenuRequest,
			txtTitleMenuDocument;
	private LoadingDialog loadingDialog;
	/**
	 * Family contacts from the server reply; stays null until the request succeeds.
	 */
	private FamilyContactList mFamilyContact;
	private ProgressBar pbUploadPost;
	private LinearLayout llUploadPost;
	private ImageView ivCloseService;
	/**
	 * Created on each share-update click; onActivityResult adds media to whichever instance was
	 * created last.
	 */
	WorkerShareUpdateFragment mWorkerShareUpdateFragment;

	/**
	 * Set from the "menu_client" argument; when true, the share-update tile is made visible.
	 */
	private boolean mIsFromMenuClient = false;

	public static ProfileWorkerFragment newInstance(Bundle bundle) {
		ProfileWorkerFragment fragment = new ProfileWorkerFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Static, so it is shared by every instance of this fragment. When true, the next completion
	 * broadcast runs the closing animation. It is cleared while that animation runs and set again
	 * at its end.
	 */
	private static boolean showUploadPost = false;

	@Override
	protected int setLayoutResourceId() {
		return R.layout.fragment_profile_client;
	}

	@Override
	protected int setImageHeaderResourceId() {
		return android.R.color.white;
	}

	@Override
	public String getTitleActionBar() {
		// Null until a client has been parcelled into the arguments.
		return profileClient != null ? profileClient.getClientName() : null;
	}

	@Override
	protected void initLayout(View view) {
		// Views must be bound before setDataIntent writes to them, so initView comes first.
		initView(view);
		DataForm dataForm = new DataForm(getArguments());
		// Without a client argument no fields are filled and no family request is sent.
		if (dataForm.containsKey("key_profile_client")) {
			profileClient = dataForm
					.getParcelable("key_profile_client");
			setDataIntent();
			getFamilyContacts(profileClient.getClientID());
		}
		mIsFromMenuClient = dataForm.getBoolean("menu_client", false);
		if (mIsFromMenuClient) {
			// Lọc đối tượng để show hide menu
			layoutMenuShareUpdate.setVisibility(View.VISIBLE);
		}
	}

	private void initView(View view) {
		loadingDialog = DialogFactory.createLoadingDialog(getContext(),
				getString(R.string.progress_bar_txt_content));
		ivAvatar = (CircularNetworkImageView) view.findViewById(R.id.ivAvatar);
		txtCustomer = (TextView) view.findViewById(R.id.txtCustomer);
		txtCustomerAddress = (TextView) view
				.findViewById(R.id.txtCustomerAddress);
		txtAbout = (TextView) view.findViewById(R.id.txtAbout);
		titleAbout = (TextView) view.findViewById(R.id.titleAbout);
		titleClientContact = (TextView) view
				.findViewById(R.id.titleClientContact);
		// View Call
		layoutPhoneHome = view.findViewById(R.id.layoutPhoneHome);
		layoutPhoneHome.setOnClickListener(this);
		layoutPhoneMobile = view.findViewById(R.id.layoutPhoneMobile);
		layoutPhoneMobile.setOnClickListener(this);
		layoutFamily1 = view.findViewById(R.id.layoutFamily1);
		layoutFamily1.setOnClickListener(this);
		layoutFamily2 = view.findViewById(R.id.layoutFamily2);
		layoutFamily2.setOnClickListener(this);
		// End
		txtHomePhone = (TextView) view.findViewById(R.id.txtHomePhone);
		txtHomeMobile = (TextView) view.findViewById(R.id.txtHomeMobile);
		txtFamily1 = (TextView) view.findViewById(R.id.txtFamily1);
		txtFamily2 = (TextView) view.findViewById(R.id.txtFamily2);
		// layout schedule
		layoutMenuSchedule = view.findViewById(R.id.layoutMenuSchedule);
		layoutMenuSchedule.setOnClickListener(this);
		txtTitleMenuSchedule = (TextView) layoutMenuSchedule
				.findViewById(R.id.titleMenu);
		((ImageView) layoutMenuSchedule.findViewById(R.id.imgIconMenu))
				.setImageResource(R.drawable.icon_calendar2);
		// layout request
		layoutMenuRequest = view.findViewById(R.id.layoutMenuRequest);
		layoutMenuRequest.setOnClickListener(this);
		txtTitleMenuRequest = (TextView) layoutMenuRequest
				.findViewById(R.id.titleMenu);
		((ImageView) layoutMenuRequest.findViewById(R.id.imgIconMenu))
				.setImageResource(R.drawable.phone);
		// layout Document
		layoutMenuDocument = view.findViewById(R.id.layoutMenuDocument);
		layoutMenuDocument.setOnClickListener(this);
		txtTitleMenuDocument = (TextView) layoutMenuDocument
				.findViewById(R.id.titleMenu);
		txtTitleMenuDocument.setText(getString(R.string.profile_client_faf_menu_document));
		((ImageView) layoutMenuDocument.findViewById(R.id.imgIconMenu))
				.setImageResource(R.drawable.folder);
		// layout shareUpdate
		layoutMenuShareUpdate = view.findViewById(R.id.layoutMenuShareUpdate);
		layoutMenuShareUpdate.setOnClickListener(this);

		((TextView) layoutMenuShareUpdate.findViewById(R.id.titleMenu))
				.setText(getString(R.string.profile_client_faf_menu_share_update));
		((ImageView) layoutMenuShareUpdate.findViewById(R.id.imgIconMenu))
				.setImageResource(R.drawable.icon_sent);
		pbUploadPost = (ProgressBar) view.findViewById(R.id.pbUploadPost);
		llUploadPost = (LinearLayout) view.findViewById(R.id.llUploadPost);

		ivCloseService = (ImageView) view.findViewById(R.id.ivCloseService);

		// Closing the panel stops the upload service right away, instead of waiting for the
		// completion animation.
		ivCloseService.setOnClickListener(v -> {
			stopServiceFeedPost();
			llUploadPost.setVisibility(View.GONE);
			llUploadPost.setTag(true);
		});

		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).setCurrentFragment(this);
		}
	}

	private String getFirstName(String clientName) {
		// Takes the text before the first space, so "Anna Lee" gives "Anna", and a name with no
		// spaces is returned whole.
		return clientName.split(" ")[0];
	}

	private void setDataIntent() {
		txtCustomer.setText(getString(R.string.customer_information,
				profileClient.getClientName(), profileClient.getClientAge()));
		txtCustomerAddress.setText(profileClient.getLocation().trim());
		// The avatar is fetched only once the view has been measured, so the center-crop download
		// can use its real width and height.
		UiUtils.getSizeView(ivAvatar, new UiUtils.Listener() {

			@Override
			public void onGetSizeListener(int height, int totalWidthAfterDraw) {
				Utility.downloadImageScaleCenterCrop(
						profileClient.getClientAvatar(), ivAvatar,
						R.drawable.avatar_default_gray,
						ivAvatar.getWidth(), ivAvatar.getHeight());
			}
		});
		titleAbout.setText(getString(R.string.about_client,
				getFirstName(profileClient.getClientName())));
		txtAbout.setText(profileClient.getClientIntroduce());
		titleClientContact.setText(getString(R.string.profile_client_faf_txt_contact,
				getFirstName(profileClient.getClientName())));
		// The two client phone rows are dialled from profileClient in onClick; these tags only
		// mirror those numbers.
		txtHomePhone.setTag(profileClient.getClientContactNumber());
		txtHomeMobile.setTag(profileClient.getPrimaryContactNumber());
		txtTitleMenuSchedule.setText(getString(
				R.string.profile_client_faf_menu_schedule,
				getFirstName(profileClient.getClientName())));
		txtTitleMenuRequest.setText(getString(
				R.string.profile_client_faf_menu_request,
				getFirstName(profileClient.getClientName())));
	}

	private void setDataFamilyContact() {
		// Before the reply arrives, or if it fails, both family rows keep their layout defaults.
		if (mFamilyContact != null) {
			if (mFamilyContact.contact.size() > 0) {
				// One contact hides the second row. Two or more fill both rows from the first two
				// entries and ignore the rest. An empty list hides both rows.
				if (mFamilyContact.contact.size() == 1) {
					layoutFamily2.setVisibility(View.GONE);
					txtFamily1.setText(mFamilyContact.contact.get(0).fafName);
					// The phone goes in the tag, which onClick reads to dial that entry.
					txtFamily1
							.setTag(mFamilyContact.contact.get(0).fafPhone);
				} else {
					txtFamily1.setText(mFamilyContact.contact.get(0).fafName);
					txtFamily1
							.setTag(mFamilyContact.contact.get(0).fafPhone);
					txtFamily2.setText(mFamilyContact.contact.get(1).fafName);
					txtFamily2
							.setTag(mFamilyContact.contact.get(1).fafPhone);
				}
			} else {
				layoutFamily1.setVisibility(View.GONE);
				layoutFamily2.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layoutFamily1:
				// The tag is set only by setDataFamilyContact; a click before the contacts load,
				// or on an entry with a null phone, does nothing.
				callNumber(txtFamily1.getTag() != null ? txtFamily1.getTag().toString() : null);
				break;
			case R.id.layoutFamily2:
				callNumber(txtFamily2.getTag() != null ? txtFamily2.getTag().toString() : null);
				break;
			case R.id.layoutMenuDocument:

				// The document, request and schedule tiles pass the client's id and name to the
				// Navigator screens, so they need profileClient from initLayout.
				Navigator.openShiftTaskDocument(getContext(), profileClient.getClientID(), profileClient.getClientName());
				break;
			case R.id.layoutMenuRequest:
				Navigator.openRequestSomethingWorkerViewClientActivity(getContext(), profileClient.getClientID(), profileClient.getClientName());
				break;
			case R.id.layoutMenuSchedule:
				Navigator.openScheduleWorkerViewClientActivity(getContext(), profileClient.getClientID(), profileClient.getClientName());
				break;
			case R.id.layoutMenuShareUpdate:
				// A new dialog is built on each click, and the listener is attached so that its
				// chosen files come back to onStartService.
				mWorkerShareUpdateFragment = WorkerShareUpdateFragment.newInstance(profileClient.getClientID(), profileClient.getClientName());
				mWorkerShareUpdateFragment.setUploadSocialFeedServiceListener(uploadSocialFeedServiceListener);
				mWorkerShareUpdateFragment.show(getFragmentManager(), "share_update");
				break;
			case R.id.layoutPhoneHome:

				if(profileClient != null) {
					callNumber(profileClient.getClientContactNumber());
				}
				break;
			case R.id.layoutPhoneMobile:
				if(profileClient != null) {
					callNumber(profileClient.getPrimaryContactNumber());
				}

				break;
			default:
				break;
		}
	}

	/**
	 * Starts the upload service for the given files; due, time and location are only sent for tasks.
	 */
	public void onStartService(ArrayList<String> list, String typeFile, String kindTaskOrPost, String due, String time, String location, String share,
							   String postToType, String postToId) {
		// The static stop flag is cleared before starting, because stopServiceFeedPost sets it to
		// true and it would otherwise still be set from the last stop.
		UploadSocialFeedService.stopService = false;
		Intent intent = new Intent(getContext(), UploadSocialFeedService.class);
		intent.putStringArrayListExtra("list_file", list);
		intent.putExtra("type_file", typeFile);
		intent.putExtra("kind_task_or_post", kindTaskOrPost);
		intent.putExtra("share", share);

		// Only the exact string "task" adds the due, time and location extras.
		if (kindTaskOrPost.equals("task")) {
			intent.putExtra("due", due);
			intent.putExtra("time", time);
			intent.putExtra("location", location);
		}
		intent.putExtra("post_to_type", postToType);
		intent.putExtra("post_to_id", postToId);

		getActivity().startService(intent);
		// Arms the receiver so the next completion broadcast plays the closing animation.
		showUploadPost = true;
	}


	public void stopServiceFeedPost() {
		// Sets the static flag the service can check, then asks the system to stop it.
		UploadSocialFeedService.stopService = true;
		getActivity().stopService(new Intent(getContext(), UploadSocialFeedService.class));
	}

	WorkerShareUpdateFragment.UploadSocialFeedServiceListener uploadSocialFeedServiceListener = new WorkerShareUpdateFragment.UploadSocialFeedServiceListener() {

		@Override
		public void onUploadFilesSocialFeed(List<String> list, String typeFile, String kindTaskOrPost, String due, String time, String location,String share,
											String postToType, String postToId) {
			// The cast needs the dialog to pass an actual ArrayList; any other List type throws
			// ClassCastException. The dialog is dismissed once the service has been started.
			onStartService((ArrayList<String>) list, typeFile, kindTaskOrPost, due, time, location, share, postToType,  postToId);
			if (mWorkerShareUpdateFragment != null) {
				mWorkerShareUpdateFragment.dismiss();
			}

		}
	};

	private BroadcastReceiver uploadSocialFeedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without RESULT_OK in "result_code" are ignored. A missing code counts as
			// 0, which is not RESULT_OK.
			if (intent.getIntExtra("result_code", 0) == Activity.RESULT_OK) {
				LayerDrawable layerDrawable = (LayerDrawable) pbUploadPost.getProgressDrawable();
				if (intent.getBooleanExtra("send_file_success", false)) {
					// Layer 1 of the progress drawable is tinted blue while files are sent, and
					// red below when a send fails.
					layerDrawable.getDrawable(1).setColorFilter(ContextCompat.getColor(getContext(), R.color.fenlano_progress_bar_blue), PorterDuff.Mode.SRC_IN);
					int current = intent.getIntExtra("current_file_size", 0);
					int total = intent.getIntExtra("total_file_size", 0);

					boolean errorPopup = intent.getBooleanExtra("send_error_message", false);
					// Missing size extras both default to 0 and so count as complete. With current
					// 3 and total 5, the panel stays shown and the bar reads 3 of 5.
					if (current == total) {
						if (showUploadPost) {
							// Clearing the flag first keeps repeated completion broadcasts from
							// starting the animation again while it runs.
							showUploadPost = false;
							llUploadPost.setTranslationY(0);
							// Slides the panel down by upload_post_height over 500 ms. Stopping
							// the service, hiding the panel and showing a dialog wait until the
							// slide ends.
							llUploadPost.animate().translationY(getResources().getDimensionPixelSize(R.dimen.upload_post_height)).setDuration(500).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									LogEx.i("uploadSocialFeedReceiver","stopService");
									stopServiceFeedPost();
									LogEx.i("uploadSocialFeedReceiver","llUploadPost.setVisibility(View.GONE)");
									llUploadPost.setVisibility(View.GONE);
									// Re-armed here, so a later upload can animate again.
									showUploadPost = true;
									// The "send_error_message" extra read before the animation
									// chooses between the error alert and the success dialog.
									if (errorPopup) {
										DialogFactory.showAlertDialogOk(getContext(), getString(R.string.feed_popup_message_error_post));
									} else {
										showDialogFinish();
									}
								}
							}).start();
						}
					} else {
						LogEx.i("uploadSocialFeedReceiver","llUploadPost.setVisibility(View.VISIBLE) ");
						llUploadPost.setTranslationY(0);
						// Translation is reset in case an earlier closing slide left the panel
						// moved down.
						llUploadPost.setVisibility(View.VISIBLE);
					}
					LogEx.i("uploadSocialFeedReceiver","totalImageSize " + total + " currentImageSize " + current);
					// The max is set before the progress so that current is measured against this
					// upload's total.
					pbUploadPost.setMax(total);
					pbUploadPost.setProgress(current);
				} else {
					layerDrawable.getDrawable(1).setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
				}
			}
		}
	};

	private void showDialogFinish(){
		DynamicLayoutDialog dialog = DynamicLayoutDialog.newInstance(R.layout.dialog_post_feed_success);

		// The Done button only closes the dialog.
		dialog.setOnClick(R.id.btnDone, () -> {
			dialog.dismiss();
		});

		dialog.show(getChildFragmentManager(), "dialog");
	}


	@Override
	public void onStart() {
		super.onStart();
		// Listens on the local action "action". Registration in onStart is paired with removal in
		// onDestroy.
		IntentFilter intentFilter = new IntentFilter("action");
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(uploadSocialFeedReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(uploadSocialFeedReceiver);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are dropped before any case reads data.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
			// image picked from gallery
			case Constants.BaseFragmentActivity.IMAGE_ACTIVITY_REQUEST_CODE:
				// Each media case adds to mWorkerShareUpdateFragment, so the share-update dialog
				// must have been opened before the picker or camera was launched.
				Uri contentUri = data.getData();
				Pair<String, Boolean> pair = Utility.getRealPathFromURI(contentUri);
				File gallery;

				// When the URI cannot be resolved to a file path, the picture is read through the
				// helper that works from the content URI.
				if (pair == null || pair.first == null) {
					gallery = Utils.pickedExistingPicture(getContext(), contentUri);
				} else {
					gallery = new File(pair.first);
				}
				// The reduced-quality copy is what is added, with type code "2", the same code the
				// camera case uses.
				String path = Utils.reduceQualityImage(getContext(), gallery.getPath());
				mWorkerShareUpdateFragment.addTypeData("2", path, "");
				// The second value of the pair decides whether the resolved source file is deleted
				// from media after the copy is made.
				if (pair != null && pair.second) {
					Utils.deleteFileInMedia(getContext(), pair.first);
				}
				break;
			// photo taken with the camera
			case Constants.BaseFragmentActivity.IMAGE_CAPTURE_REQUEST_CODE:
				// The photo is only reduced if the camera actually wrote a file. The shared path
				// is replaced by the reduced copy's path.
				if (Utils.isImageExist(new File(Navigator.currentPhotoPath))) {
					Navigator.currentPhotoPath = Utils.reduceQualityImage(getContext(), Navigator.currentPhotoPath);
				}
				mWorkerShareUpdateFragment.addTypeData("2", Navigator.currentPhotoPath, "");
				break;
			case Constants.BaseFragmentActivity.VIDEO_CAPTURE_REQUEST_CODE:
				// A recorded video is added with type code "3" only when the shared URI has a
				// non-empty path.
				if (Navigator.fileUri != null && !TextUtils.isEmpty(Navigator.fileUri.getPath())) {
					mWorkerShareUpdateFragment.addTypeData("3", Navigator.fileUri.toString(), "");
				}
				break;
			case Constants.BaseFragmentActivity.VIDEO_ACTIVITY_REQUEST_CODE:
				// The URI string is read in the background, and it is handed to the dialog in
				// onPostExecute on the main thread.
				new AsyncTask<String, Void, String>() {
					@Override
					protected String doInBackground(String... params) {
						return data.getDataString();
					}

					@Override
					protected void onPostExecute(String s) {
						super.onPostExecute(s);
						mWorkerShareUpdateFragment.addTypeData("3", s, "");
					}
				}.execute();
				break;
		}
	}


	private void callNumber(String cellPhone) {
		// Null or empty numbers do nothing. Others are trimmed and dialled, so " 0123 " becomes
		// "tel:0123".
		if (!TextUtils.isEmpty(cellPhone)) {
			final String uriPath
					= "tel:" + cellPhone.trim();
			final Intent intent =
					new Intent(Intent.ACTION_CALL, Uri.parse(uriPath));

			// The call starts only after CALL_PHONE is granted. Denial handling is left to the
			// permission helper, which is anchored to the activity's content view.
			DexterPermission.withListPermission((ViewGroup) getActivity().findViewById(android.R.id.content), new DexterPermissionInstance.PermissionListListenerInstance() {
				@Override
				public void onPermissionGranted() {
					startActivity(intent);
				}
			}, Manifest.permission.CALL_PHONE);
		}
	}

	/**
	 * Loads the family contacts of the given client.
	 *
	 * @param clientUserId
	 */

	private void getFamilyContacts(String clientUserId) {
		// The loading dialog is dismissed on both the success path and the error path.
		loadingDialog.show();
		// POSTs the user and client ids to the family-contact endpoint, and Gson maps the reply to
		// ResponseContainer.
		GsonRequest<ResponseContainer> volleySendRequestFriend = new GsonRequest<>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getContext(), HttpSharedPreference.BaseAPIKind.FAMILY_CONTACT), ResponseContainer.class, null, prepareContactRequest(clientUserId),
				new Response.Listener<ResponseContainer>() {
					@Override
					public void onResponse(ResponseContainer response) {
						try {
							loadingDialog.dismiss();
							// A server-reported error goes to the shared error handler. Otherwise
							// the payload is parsed as FamilyContactList and rendered.
							if (response.hasError()) {
								HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
							} else {
								mFamilyContact = response.getResponse(FamilyContactList.class);
								setDataFamilyContact();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
				HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
			}
		});
		// The request is queued under a fixed tag in the shared Volley queue.
		VolleyHelper.getInstance(getContext()).addToRequestQueue(volleySendRequestFriend, "TAG_NAME_GET_REQUESTS_DETAIL");
	}

	private DocumentListRequest prepareContactRequest(String clientUserId) {
		DocumentListRequest request = new DocumentListRequest();
		
		// Appending "" turns the logged-in user id into the String the request field takes.
		request.setUserID(LoginHelper.getInstance().userId() + "");
		request.setClientUserID(clientUserId);
		return request;
	}

	@Override
	protected BaseFragment getCurrentFragment() {
		// Reports this fragment as the current one to the base class.
		return this;
	}

	@Override
	public void onCommonDialogClick(String dialogTag, String value) {

	}

}
