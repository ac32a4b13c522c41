/*
 * Shows one user's profile screen, either a client (user type 6) or a FAF (user type 8) loaded by
 * id, or a worker profile handed over whole in the arguments. initView binds every view first.
 * With a worker Profile present, it fills the fields at once and never reads the id or type.
 * Otherwise getData reads userId and userType, and the inherited onLoadData runs, where getCache
 * and getAPI both end in setupLayout. userId and userType are shared by every request, visibility
 * rule, avatar save and title choice. The About me text is edited in place: the tag on btnEdit
 * switches between edit and save, and a save posts the text and reloads the screen.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.ProfileRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.ProfileUploadRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.UpdateProfileRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.FAFProfile;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.Profile;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.DynamicContentDialog;
import com.fenlano.android.hayyloapp.dialog.IntroduceCRProfileDialog;
import com.fenlano.android.hayyloapp.dialog.PermissionContentDialog;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.PreferenceHelper;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.permission.DexterPermission;
import com.fenlano.android.hayyloapp.util.permission.DexterPermissionInstance;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;

/**
 * Inherits loading, progress, refresh and avatar upload from ProfileFragment and overrides the
 * hooks for this screen; also acts as the click listener for the avatar, the edit button, the
 * document menu and the worker phone number.
 */
public class ProfileClientFafFragment extends ProfileFragment implements View.OnClickListener {

    private CircularNetworkImageView ivUserImage;
    protected TextView txtUserName;
    protected AppCompatEditText edtAboutMe;
    protected TextView lbAboutMe;
    protected AppCompatButton btnEdit;
    protected AppCompatButton btnEditDummy;
    private TextView lbCareRecipient;
    private TextView txtCareRecipient;
    private TextView lbPrimaryContact;
    private TextView txtPrimaryContact;
    private TextView lbPrimaryContactPhone;
    private TextView txtPrimaryContactPhone;
    private TextView lbEmail;
    private TextView txtEmail;
    private TextView lbSkill;
    private TextView txtSkill;
    protected ConstraintLayout lnAboutMe;
    protected ConstraintLayout clDetail;
    private ViewGroup rootView;
    private View layoutMenuDocument;
    private TextView txtTitleMenuDocument;

    private PermissionContentDialog mInformPermissionDialog;
    private DynamicContentDialog mSuccessDialog;

    /**
     * Both stay at -1 until getData runs, and getData runs only on the non-worker path. On the
     * worker path, update and upload requests therefore send "-1", and the title and avatar-save
     * checks compare against -1.
     */
    private int userId = -1;
    private int userType = -1;
    private TextView lbPhoneNumber;
    private TextView txtPhoneNumber;
    private TextView lbAddress;
    private TextView txtAddress;
    @NonNull
    public static ProfileClientFafFragment newInstance(int userId, int userType) {
        ProfileClientFafFragment f = new ProfileClientFafFragment();

        Bundle bundle = new Bundle(2);

        bundle.putInt("key_profile_user_id", userId);
        bundle.putInt("key_profile_user_type", userType);
        f.setArguments(bundle);

        return f;
    }

    @NonNull
    public static ProfileClientFafFragment newInstance(@Nullable Bundle bundle) {
        ProfileClientFafFragment f = new ProfileClientFafFragment();

        f.setArguments(bundle);
        return f;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_profile_client_faf;
    }

    @Override
    protected void initLayout(View view) {
        initView(view);
    }

    /**
     * Posts the new introduction for userId to the client/FAF update endpoint. The loading dialog
     * is shown before queuing and hidden in both the success and the error callback. An API-level
     * error goes to the shared error handler, and a clean response opens the done dialog.
     */
    @Override
    public void callUpdateProfile(String message) {
        // call API
        displayDialogLoading(true);
        String url = HttpSharedPreference.getAppFrontAPI(mActivity, HttpSharedPreference.BaseAPIKind.UPDATE_CLIENT_FAF_PROFILE);
        GsonRequest<ResponseContainer> request = new GsonRequest<>(Request.Method.POST, url,
                ResponseContainer.class,
                null,
                prepareUpdateProfileRequest(message),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        displayDialogLoading(false);
                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(mActivity, response);
                            } else {
                                showDoneDialog();
                            }
                        } catch (Exception e) {
                            // Any exception while handling the response is only printed, so the
                            // loading dialog has already been hidden and the screen stays as it
                            // was.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        displayDialogLoading(false);
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(mActivity, error);
                    }
                });
        VolleyHelper.getInstance(mActivity).addToRequestQueue(request, "TAG_NAME_CALL_UPDATE_PROFILE");
    }

    /**
     * Confirms a saved profile. Closing the dialog is the only step here that leaves edit mode
     * after a save, so until the user taps the button the field stays in save mode.
     */
    private void showDoneDialog() {
        mSuccessDialog = DynamicContentDialog.newInstance();
        mSuccessDialog.setDrawableDone(getContext(), R.drawable.icon_succes2);
        mSuccessDialog.setTextContent(getString(R.string.profile_edit_success_message));
        mSuccessDialog.setButtonName(getString(R.string.mobile_btn_next).toUpperCase());
        mSuccessDialog.setListener(new DynamicContentDialog.Listener() {
            @Override
            public void onFinishListener() {
                // Disables the field and puts back the Edit label and tag, so the next click on
                // btnEdit edits again instead of saving.
                optionEdit(false, R.string.care_recipient_btn_edit);
                // Reloads through the inherited onLoadData so the screen shows what the server
                // stored, not what was typed.
                ProfileClientFafFragment.this.onLoadData();
            }
        });
        mSuccessDialog.show(mActivity.getFragmentManager(), "doneDialogFragment");
    }

    private UpdateProfileRequest prepareUpdateProfileRequest(String message) {
        UpdateProfileRequest request = new UpdateProfileRequest();
        // String concatenation turns the int id into text, so the default -1 is sent as "-1".
        request.setUserID("" + userId);
        request.setIntroduce(message);
        return request;
    }

    protected void initView(View v) {
        // The activity content view is used as the anchor for the call-phone permission prompt,
        // which has no other view to attach to.
        rootView = getActivity().findViewById(android.R.id.content);
        // The content stays hidden until the worker branch or setupLayout makes it visible.
        // getCache with nothing stored keeps it hidden.
        mRootView.setVisibility(View.GONE);
        ivUserImage = v.findViewById(R.id.ivUserImage);
        txtUserName = v.findViewById(R.id.txtUserName);

        lbEmail = v.findViewById(R.id.lbEmail);
        txtEmail = v.findViewById(R.id.txtEmail);

        lbAddress = v.findViewById(R.id.lbAddress);
        txtAddress = v.findViewById(R.id.txtAddress);

        lbPhoneNumber = v.findViewById(R.id.lbPhoneNumber);
        txtPhoneNumber = v.findViewById(R.id.txtPhoneNumber);

        lbAboutMe = v.findViewById(R.id.lbAboutMe);
        edtAboutMe = v.findViewById(R.id.edtAboutMe);
        // Changes only the input type reported to the keyboard, without changing any other state
        // of the field.
        edtAboutMe.setRawInputType(InputType.TYPE_CLASS_TEXT);

        lbCareRecipient = v.findViewById(R.id.lbCareRecipient);
        txtCareRecipient = v.findViewById(R.id.txtCareRecipient);

        lbPrimaryContact = v.findViewById(R.id.lbPrimaryContact);
        txtPrimaryContact = v.findViewById(R.id.txtPrimaryContact);

        lbSkill = v.findViewById(R.id.lbSkill);
        txtSkill = v.findViewById(R.id.txtSkill);

        btnEdit = v.findViewById(R.id.btnEdit);
        btnEditDummy = v.findViewById(R.id.btnEditDummy);

        lnAboutMe = v.findViewById(R.id.lnAboutMe);
        clDetail = v.findViewById(R.id.clDetail);

        // The initial tag is not profile_btn_save, so the first click on btnEdit always takes the
        // edit branch of editPerformClick.
        btnEdit.setTag(R.string.profile_client_faf_btn_edit_info);

        lbPrimaryContactPhone = v.findViewById(R.id.lbPrimaryContactPhone);
        txtPrimaryContactPhone = v.findViewById(R.id.txtPrimaryContactPhone);

        layoutMenuDocument = v.findViewById(R.id.layoutMenuDocument);
        layoutMenuDocument.setOnClickListener(this);
        txtTitleMenuDocument = layoutMenuDocument.findViewById(R.id.titleMenu);
        txtTitleMenuDocument.setText(getString(R.string.profile_client_faf_menu_document));
        ImageView imgSetting = layoutMenuDocument.findViewById(R.id.imgIconMenu);
        imgSetting.setImageResource(R.drawable.folder);


        ivUserImage.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        // Init dialog
        mInformPermissionDialog = PermissionContentDialog.newInstance(R.layout.dialog_permission_confirm_camera_photo,
                R.id.btnNext,
                false, getString(R.string.permission_camera_photo));
        DataForm dataForm = new DataForm(getArguments());
        // Worker path: everything comes from the parcelable Profile, so getData, the cache and the
        // API are skipped. Email, address, care recipient and primary contact rows are hidden.
        // This is the only path that makes the phone number clickable.
        if(dataForm.containsKey("key_profile_worker")){
            mRootView.setVisibility(View.VISIBLE);
            displayRowDetailView(R.id.txtEmail, false);
            displayRowDetailView(R.id.txtAddress, false);
            displayRowDetailView(R.id.txtCareRecipient, false);
            displayRowDetailView(R.id.txtPrimaryContact, false);
            final Profile model = (Profile) dataForm.getParcelable("key_profile_worker");
            txtUserName.setText(model.getWorkerName());
            txtPhoneNumber.setText(model.getPhoneNumber());
            // Skills are joined with ", ". For example, a list of two skills A and B shows "A, B".
            txtSkill.setText(TextUtils.join(", ", model.getSkillList()));
            updateUserImage(model.getAvatar());
            String aboutMe = model.getIntroduce();
            lnAboutMe.setVisibility(View.VISIBLE);
            lbAboutMe.setText(String.format(getString(R.string.profile_client_faf_txt_about_me), model.getWorkerName()));
            edtAboutMe.setText(aboutMe);
            txtPhoneNumber.setOnClickListener(this);
            // Keeps the keyboard closed on entry even though About me holds text.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            // After a 1000 ms delay, the window switches to resize mode for the keyboard. The null
            // checks cover the fragment being detached or the activity gone by the time the
            // runnable fires.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(getActivity() != null && getActivity().getWindow() != null) {
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }
                }
            }, 1000);
            getData();
            onLoadData();
            // Runs only when a logged-in client (6) opens a FAF (8). The first-login and
            // introduction flags must also be set before the care-recipient introduction dialog
            // appears.
            if (userType == 8 && LoginHelper.getInstance().userType() == 6) { // is Clientside
                // Client taps a FAF's profile -> on-boarding of the care recipient profile
                if (UiUtils.isClientOrFaf()
                        && LoginHelper.isFirstLogin()
                        && LoginHelper.isIntroductionCrProfile()) {
                    new IntroduceCRProfileDialog().show(getActivity().getSupportFragmentManager(), "dialog");
                }
            }
            // Hint choice: a FAF viewing a FAF gets the generic hint, and any logged-in client
            // gets a hint built from the client's first name. Every other case clears the hint.
            if(LoginHelper.getInstance().userType() == 8 && userType == 8) {
                edtAboutMe.setHint(R.string.profile_edt_hint_describe_content);
            } else if(LoginHelper.getInstance().userType() == 6) {
                edtAboutMe.setHint(String.format(getString(R.string.profile_client_faf_edt_hint_describe_content), LoginHelper.getInstance().clientFirstName()));
            } else {
                edtAboutMe.setHint(null);
            }
        }
    }

    private void getData() {
        // Missing or empty arguments are treated as fatal: the error is logged and a
        // NullPointerException is thrown, so the screen never loads without an id.
        if (getArguments() == null || getArguments().isEmpty()) {
            LogEx.e(ProfileClientFafFragment.class.getSimpleName(), "Data empty");
            throw new NullPointerException("Data null");
        }
        // Bundle.getInt returns 0 for a missing key, so a bundle with only one of the two keys
        // yields 0 for the other.
        userId = getArguments().getInt("key_profile_user_id");
        userType = getArguments().getInt("key_profile_user_type");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnEdit:
                editPerformClick();
                break;
            case R.id.ivUserImage:
                DexterPermission.withListPermission(v, getActivity(), mInformPermissionDialog, getChildFragmentManager(), new DexterPermissionInstance.PermissionListListenerInstance() {
                    @Override
                    public void onPermissionGranted() {
                        avatarPerformClick();
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                break;
            case R.id.layoutMenuDocument:
                // Opens the document screen for the displayed user, passing the id as text and the
                // name currently shown.
                Navigator.openShiftTaskDocument(getContext(), String.valueOf(userId), txtUserName.getText().toString());
                break;
            case R.id.txtPhoneNumber:
                // An empty number returns before any permission prompt, so no call intent is ever
                // built from blank text.
                if (TextUtils.isEmpty(txtPhoneNumber.getText().toString())) {
                    return;
                }
                DexterPermission.withListPermission(rootView, new DexterPermissionInstance.PermissionListListenerInstance() {
                    @Override
                    public void onPermissionGranted() {
                        Navigator.openPhoneTel(getContext(), txtPhoneNumber.getText().toString().trim());
                    }
                }, Manifest.permission.CALL_PHONE);
                break;
            default:
                break;
        }
    }

    private void editPerformClick() {
        // The tag holds a string resource id, boxed as an Integer, and is compared as text parsed
        // back to an int. After turnAboutMeEditable(true) the tag equals profile_btn_save, so the
        // next click saves. Otherwise the click enters edit mode.
        if (Integer.parseInt(btnEdit.getTag().toString()) == R.string.profile_btn_save) { // Save
            // Hide keyboard
            UiUtils.hideSoftKeyboard(getActivity());

            // Call API Update profile
            callUpdateProfile(edtAboutMe.getText().toString());
        } else { // Edit
            turnAboutMeEditable(true);
            edtAboutMe.requestFocus();
            UiUtils.showSoftKeyboard(getActivity(), edtAboutMe);
            // Places the cursor after the last character. For example, with 12 characters the
            // selection is set to 12.
            edtAboutMe.setSelection(edtAboutMe.getText().toString().length());
        }
    }

    private void turnAboutMeEditable(boolean isEnable) {
        // true maps to the Save label and false to the Edit label. The chosen id also becomes the
        // tag that editPerformClick tests.
        optionEdit(isEnable, !isEnable ? R.string.care_recipient_btn_edit : R.string.profile_btn_save);
    }

    @Override
    protected void  optionEdit(boolean isEnable, @StringRes int textId) {
        // Keeps the field's enabled state, the tag and both button labels in step. btnEditDummy
        // mirrors the label only and carries no tag.
        edtAboutMe.setEnabled(isEnable);
        btnEdit.setTag(textId);
        btnEdit.setText(textId);
        btnEditDummy.setText(textId);
    }

    private void avatarPerformClick() {
        // photoDialog is an inherited field. Each choice dismisses it first and then opens the
        // camera or the gallery, with the fragment's context cast to Activity.
        photoDialog = DialogFactory.createPhoToDialog(getContext(), new DialogFactory.ListenerPhoto() {
            @Override
            public void onClickTakePhoto() {
                // Close dialog
                photoDialog.dismiss();
                // Open Take image
                Navigator.openTakeImage((Activity) getContext());
            }

            @Override
            public void onClickPhotoLibrary() {
                // Close dialog
                photoDialog.dismiss();
                // Open Gallery
                Navigator.openImageLibrary((Activity) getContext());
            }
        });
        photoDialog.show();
    }

    @Override
    protected void getCache() {
        // The stored JSON is wrapped in a ResponseContainer so it is parsed exactly like a network
        // response. The key is the same one getAPI writes to.
        String json = PreferenceHelper.getInstance().getInfo(PreferenceHelper.KEY_PROFILE);
        if (!TextUtils.isEmpty(json)) {
            ResponseContainer responseCache = new ResponseContainer();
            responseCache.setResultData(json);
            FAFProfile fafProfile = responseCache.getResponse(FAFProfile.class);
            setupLayout(fafProfile);
        } else {
            // No cache
            showProgressBar(false);
            // With nothing stored, the progress bar is stopped and the content stays hidden until
            // the API answer arrives.
            mRootView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void getAPI() {
        // Progress and refresh are ended in both callbacks before anything else, so a failed or
        // errored load never leaves a spinner running.
        showProgressBar(true);
        GsonRequest<ResponseContainer> request = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mActivity, HttpSharedPreference.BaseAPIKind.PROFILE_CLIENT_FAF),
                ResponseContainer.class,
                null,
                prepareProfileRequest(),
                response -> {
                    try {
                        showProgressBar(false);
                        endRefreshing();
                        if (response.hasError()) {
                            HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(mActivity, response);
                        } else {
                            // The raw result is cached before parsing, so the next getCache sees
                            // this exact payload. If parsing then throws, the exception is only
                            // printed and the layout is not updated.
                            PreferenceHelper.getInstance().saveInfo(mContext, PreferenceHelper.KEY_PROFILE, response.getResultData().toString());
                            FAFProfile fafProfile = response.getResponse(FAFProfile.class);
                            setupLayout(fafProfile);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showProgressBar(false);
                        endRefreshing();
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(mActivity, error);
                    }
                });
        VolleyHelper.getInstance(mActivity).addToRequestQueue(request, "TAG_NAME_PROFILE");
    }

    private ProfileRequest prepareProfileRequest() {
        ProfileRequest request = new ProfileRequest();
        // Only the user id is sent, and its text form is what the profile endpoint receives.
        request.setUserID(String.valueOf(userId));
        return request;
    }

    /**
     * Fills the screen from a parsed profile, whether it came from the cache or the network. Type
     * 6 shows email, care recipient and the contact number as the phone. Type 8 shows email,
     * address, primary contact, the phone and the introduction. Any other type leaves every row
     * except skill as it was.
     */
    protected void setupLayout(FAFProfile fafProfile) {
        showProgressBar(false);
        mRootView.setVisibility(View.VISIBLE);
        // Skill row is always hidden here
        displayRowDetailView(R.id.txtSkill, false);
        switch (userType) {
            case 6: // client
                displayRowDetailView(R.id.txtEmail, true);
                displayRowDetailView(R.id.txtAddress, false);
                displayRowDetailView(R.id.txtCareRecipient, true);
                displayRowDetailView(R.id.txtPrimaryContact, false);
                lnAboutMe.setVisibility(View.GONE);
                txtUserName.setText(fafProfile.getUserName());
                txtCareRecipient.setText(fafProfile.getCareRecipientName());
                txtEmail.setText(fafProfile.getEmail());
                displayRowDetailView(R.id.txtPhoneNumber, true);
                // For clients, the phone row's label is replaced, and its value is the contact
                // number rather than the phone number.
                lbPhoneNumber.setText(R.string.profile_client_faf_txt_phone);
                txtPhoneNumber.setText(fafProfile.getContactNumber());
                break;
            case 8: // FAF
                displayRowDetailView(R.id.txtEmail, true);
                txtEmail.setText(fafProfile.getEmail());
                displayRowDetailView(R.id.txtAddress, true);
                displayRowDetailView(R.id.txtCareRecipient, false);
                displayRowDetailView(R.id.txtPrimaryContact, true);
                txtUserName.setText(fafProfile.getUserName());
                txtAddress.setText(fafProfile.getAddress());
                edtAboutMe.setText(fafProfile.getIntroduce());
                displayRowDetailView(R.id.txtPhoneNumber, true);
                txtPhoneNumber.setText(fafProfile.getPhoneNumber());
                txtPrimaryContact.setText(fafProfile.getPrimaryContactName());
                // The FAF's primary contact phone comes from the same contact-number field that
                // the client case shows as its phone.
                txtPrimaryContactPhone.setText(fafProfile.getContactNumber());
                break;
            default:
                break;
        }
        // Runs for every user type, including unknown ones.
        updateUserImage(fafProfile.getAvatar());
        // show more data
        if (userType != 6) {
            // Another user's FAF profile is titled with the logged-in client's name. Only a
            // primary FAF gets the document menu. On one's own profile the menu visibility is left
            // as it was.
            if (LoginHelper.userId() != userId) { // Other
                lbAboutMe.setText(String.format(getString(R.string.profile_client_faf_txt_about_me), LoginHelper.clientName()));
                // Show menu document of Care recipient if login user is Primary FAF
                if (LoginHelper.getInstance().isPrimaryFaf()) {
                    layoutMenuDocument.setVisibility(View.VISIBLE);
                } else {
                    layoutMenuDocument.setVisibility(View.GONE);
                }
            } else { // Me
                lbAboutMe.setText(String.format(getString(R.string.profile_client_faf_txt_about_me), "me"));
            }
            // Any non-client profile can be edited from here, whether it is one's own or another
            // FAF's.
            btnEdit.setVisibility(View.VISIBLE);
        } else { // Client side tap Care Recipient
            btnEdit.setVisibility(View.GONE);
            layoutMenuDocument.setVisibility(View.GONE);
            lbAboutMe.setText(String.format(getString(R.string.profile_client_faf_txt_about_me), fafProfile.getUserName()));
        }
    }

    @Override
    public void updateUserImage(String imageLink) {
        // The same dimension is used for width and height, so the avatar is cropped to a centered
        // square, with the gray default shown in its place.
        final int size = getResources().getDimensionPixelSize(R.dimen.header_user_image_width_height);
        Utility.downloadImageScaleCenterCrop(imageLink, ivUserImage, R.drawable.avatar_default_gray,
                size, size);
        // Save avatar for the logged-in user
        if (LoginHelper.userId() == userId) {
            LoginHelper.getInstance().saveIcon(getActivity(), imageLink);
        }
    }

    /**
     * Maps a value view id to its whole row, label and value together. The primary contact id also
     * toggles the contact phone label and value, four views in all. Ids not listed are ignored.
     */
    private void displayRowDetailView(@IdRes int viewId, boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        switch (viewId) {
            case R.id.txtEmail:
                lbEmail.setVisibility(visibility);
                txtEmail.setVisibility(visibility);
                break;
            case R.id.txtAddress:
                lbAddress.setVisibility(visibility);
                txtAddress.setVisibility(visibility);
                break;
            case R.id.txtPhoneNumber:
                lbPhoneNumber.setVisibility(visibility);
                txtPhoneNumber.setVisibility(visibility);
                break;
            case R.id.txtSkill:
                lbSkill.setVisibility(visibility);
                txtSkill.setVisibility(visibility);
                break;
            case R.id.txtCareRecipient:
                lbCareRecipient.setVisibility(visibility);
                txtCareRecipient.setVisibility(visibility);
                break;
            case R.id.txtPrimaryContact:
                lbPrimaryContact.setVisibility(visibility);
                txtPrimaryContact.setVisibility(visibility);
                lbPrimaryContactPhone.setVisibility(visibility);
                txtPrimaryContactPhone.setVisibility(visibility);
                break;
            default:
                break;
        }
    }

    @Override
    protected ProfileUploadRequest prepareProfileUploadRequest(String bytesString, String fileName) {
        // Takes the base upload request and adds the id of the profile being shown.
        ProfileUploadRequest request = super.prepareProfileUploadRequest(bytesString, fileName);
        request.setUserID("" + userId);
        return request;
    }

    @Override
    protected String getUploadAvatarUrl() {
        // The upload endpoint is chosen by the module for this profile's user type, so the type
        // must be set before an upload.
        String moduleName = HttpSharedPreference.getModuleName(this.userType);
        return HttpSharedPreference.getAppFrontAPI(mActivity, moduleName, HttpSharedPreference.BaseAPIKind.PROFILE_UPLOAD);
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        // Returns this instance for the base class to work with.
        return ProfileClientFafFragment.this;
    }

    @Override
    public void onCommonDialogClick(String viewId, String contentText) {
        // No-Op
    }

    @Override
    public String getTitleActionBar() {
        // Another user's profile gets the care-recipient title, filled with the worker's name when
        // a worker profile was passed and with the client's name otherwise. One's own profile gets
        // the plain profile title.
        if(userId!=LoginHelper.userId()){
            DataForm dataReceiver = new DataForm(getArguments());
            if (dataReceiver.containsKey("key_profile_worker")){
                Profile profile = (Profile) dataReceiver.getParcelable("key_profile_worker");
                return getString(R.string.leftmenu_care_recipient, profile.getWorkerName());
            }
            else
                return getString(R.string.leftmenu_care_recipient, LoginHelper.clientName());
        }
        return getString(R.string.title_profile_client_faf);
    }
}
