/*
 * Shows the signed-in user's profile, loaded from the PROFILE endpoint when online or from the
 * last response cached in preferences when offline, and renders it in one of three layouts picked
 * by user type. initLayout binds every view and wires the listeners, then calls onLoadData;
 * onRefresh and a successful profile update call onLoadData again. The API listener stores the raw
 * result before parsing it, so getCache can parse the stored copy by the same user-type rules. The
 * edit button's tag carries the string resource it shows, and this switches it between entering
 * edit mode and saving the about-me text. Tapping the avatar asks for camera and storage
 * permission and then offers a camera or library picker, while uploadImage posts image data and
 * refreshes the avatar.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.ProfileGroupAdapter;
import com.fenlano.android.hayyloapp.adapter.ProfileSkillAdapter;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.ProfileRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.ProfileUploadRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.UpdateProfileRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.FAFProfile;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.GroupInfo;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ManagerProfile;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.Profile;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ProfileUpload;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.User;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.PermissionContentDialog;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.PreferenceHelper;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.permission.DexterPermission;
import com.fenlano.android.hayyloapp.util.permission.DexterPermissionInstance;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;
import com.fenlano.android.hayyloapp.view.CustomRatingBar;
import com.fenlano.android.hayyloapp.view.GeneralSwipeRefreshLayout;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.util.List;

/**
 * Every view field is bound in initLayout, so the other methods that touch them assume initLayout
 * has already run.
 */
public class ProfileFragment extends BaseFragment implements FenlanoView.HasMenu, FenlanoView.HasActionBarNormal, FenlanoView.HasRefresh, FenlanoView.HasProfile, FenlanoView.ChangeResourceFrameLayoutContainer {

    private ViewGroup rootView;
    private String TAG = this.getClass().getName();
    private CustomRatingBar ratingBar;
    private TextView statsHours, statsShifts, statsRating;
    private TextView profileSkillLabel;
    private RecyclerView recyclerView;

    private LinearLayout layoutIDCheck, layoutPoliceCheck, layoutVerification;
    private LinearLayout layoutAboutMe;
    private EditText aboutMe;
    private CircularNetworkImageView userImage;
    private Button btnEdit;
    /**
     * Created lazily on the first call to displayDialogLoading and reused for each show and
     * dismiss after that.
     */
    private LoadingDialog loadingDialog;
    /**
     * Built at the end of initLayout, after the avatar listener is registered; the listener reads
     * this field only when clicked, so by then it sees the built instance.
     */
    private PermissionContentDialog mInformPermissionDialog;
    /**
     * Kept in a field so the picker's own callbacks can dismiss the dialog they were opened from.
     */
    protected Dialog photoDialog;

    private NestedScrollView svProfile;

    @Override
    protected void initLayout(final View root) {
        // The root stays hidden until one of the setupLayout overloads has a profile to show, or
        // for good if neither the API nor the cache supplies one.
        mRootView.setVisibility(View.GONE);
        mActivity.setCurrentFragment(getCurrentFragment());
        rootView = mActivity.getViewGroup();

        userImage = root.findViewById(R.id.user_image);
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both CAMERA and WRITE_EXTERNAL_STORAGE are requested together, and the photo
                // picker opens only from onPermissionGranted.
                DexterPermission.withListPermission(root, getActivity(), mInformPermissionDialog, getChildFragmentManager(),
                        new DexterPermissionInstance.PermissionListListenerInstance() {
                            @Override
                            public void onPermissionGranted() {
                                processOnClickAvatar();
                            }
                        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
        ratingBar = root.findViewById(R.id.ratingbar);

        svProfile = (NestedScrollView) root.findViewById(R.id.svProfile);
        // The swipe-refresh layout treats the child as able to scroll up while the scroll view is
        // not at its top (direction -1 means upward), so pull-to-refresh starts only when the
        // profile is scrolled to the top.
        getRefreshing().setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
            @Override
            public boolean canChildScrollUp() {
                return svProfile != null && svProfile.canScrollVertically(-1);
            }
        });


        btnEdit = (Button) root.findViewById(R.id.btnEdit);
        // The tag always holds the string resource the button currently shows, starting with edit;
        // the click handler reads it to choose between saving and entering edit mode, and
        // optionEdit keeps tag and label in step.
        btnEdit.setTag(R.string.profile_btn_edit);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In save mode the current text is posted, and the button stays in save mode until
                // the update succeeds, so a failed save can be retried.
                if ((int) btnEdit.getTag() == R.string.profile_btn_save) {
                    callUpdateProfile(aboutMe.getText().toString());
                } else {
                    // The about-me section can be hidden, for example when the loaded introduce
                    // text was empty. It is faded in over 300 ms first, and edit mode, focus, the
                    // keyboard and the caret placed at the end of the text follow only once the
                    // fade ends.
                    if (layoutAboutMe.getVisibility() == View.GONE) {
                        layoutAboutMe.setVisibility(View.VISIBLE);
                        layoutAboutMe.setAlpha(0.0f);
                        layoutAboutMe.animate().alpha(1.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                optionEdit(true, R.string.profile_btn_save);
                                aboutMe.requestFocus();
                                UiUtils.showSoftKeyboard(getActivity(), aboutMe);
                                aboutMe.setSelection(aboutMe.getText().toString().length());
                            }
                        });
                    } else {
                        optionEdit(true, R.string.profile_btn_save);
                        aboutMe.requestFocus();
                        UiUtils.showSoftKeyboard(getActivity(), aboutMe);
                        aboutMe.setSelection(aboutMe.getText().toString().length());
                    }

                }
            }
        });
        statsHours = (TextView) root.findViewById(R.id.stats_hours);
        statsShifts = (TextView) root.findViewById(R.id.stats_shifts);
        statsRating = (TextView) root.findViewById(R.id.stats_rating);
        layoutIDCheck = (LinearLayout) root.findViewById(R.id.layout_id_check);

        layoutPoliceCheck = (LinearLayout) root.findViewById(R.id.layout_police_check);
        layoutVerification = (LinearLayout) root.findViewById(R.id.layout_verification);

        aboutMe = (EditText) root.findViewById(R.id.about_me);
        layoutAboutMe = (LinearLayout) root.findViewById(R.id.layout_about_me);
        profileSkillLabel = (TextView) root.findViewById(R.id.profile_skill_label);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerview);

        // Layout setting for softkeyboard
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Only user type 5 gets a hint in the empty about-me field; every other type gets no hint.
        if (LoginHelper.getInstance().userType() == 5) {
            aboutMe.setHint(R.string.profile_edt_hint_describe_content);
        } else {
            aboutMe.setHint(null);
        }

        mInformPermissionDialog = PermissionContentDialog.newInstance(R.layout.dialog_permission_confirm_camera_photo, R.id.btnNext, false, this.getString(R.string.permission_camera_photo));

        // Loading starts only after all views are bound, because the response handlers write to
        // them.
        onLoadData();
    }

    /**
     * Enables or disables the about-me field and sets the button's tag and label to the same
     * resource, which the edit click handler relies on to tell save from edit.
     */
    protected void optionEdit(boolean enable, @StringRes int id) {
        aboutMe.setEnabled(enable);
        btnEdit.setTag(id);
        btnEdit.setText(id);
    }

    /**
     * When online only the API call runs, because of the early return. When offline the user is
     * told, any refresh spinner is stopped and the cached profile is shown instead.
     */
    protected void onLoadData() {
        //If internet connection is available
        if (Utility.isNetworkConnected()) {
            getAPI();
            return;
        }

        // No internet available
        mActivity.noInternet();
        endRefreshing();
        getCache();
    }

    protected void getCache() {
        // The cache always holds the most recent successful PROFILE response. It is parsed by
        // user type, in the same way as the API response.
        String cache = PreferenceHelper.getInstance().getInfo(PreferenceHelper.KEY_PROFILE);
        if (!TextUtils.isEmpty(cache)) {
            ResponseContainer responser = new ResponseContainer();
            responser.setResultData(cache);
            int userType = LoginHelper.getInstance().userType();
            // This branch repeats the one in getAPI, so a change to how user types map to profile
            // classes must be made in both. For example type 3 goes to ManagerProfile, type 8 to
            // FAFProfile, and any other type, such as 4 or 5, to Profile.
            if (userType == 2 || userType == 3) {
                setupLayout(responser.getResponse(ManagerProfile.class));
            } else if (userType == 6 || userType == 8) {
                setupLayout(responser.getResponse(FAFProfile.class));
            } else {
                Profile profile = responser.getResponse(Profile.class);
                setupLayout(profile); // Setup layout from Data profile.
            }
            return;
        }

        // With no cached profile the progress bar is cleared and the root stays hidden, so the
        // screen shows no profile until a later load succeeds.
        showProgressBar(false);
        mRootView.setVisibility(View.GONE);
    }

    /**
     * Posts the current user and worker IDs to the PROFILE endpoint and hands the response to the
     * matching setupLayout overload. The request is queued under the tag "TAG_NAME_PROFILE".
     */
    protected void getAPI() {
        showProgressBar(true);
        GsonRequest<ResponseContainer> request = new GsonRequest<ResponseContainer>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mActivity, HttpSharedPreference.BaseAPIKind.PROFILE),
                ResponseContainer.class,
                null,
                prepareProfileRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        // Any exception while parsing or rendering is only printed, which leaves
                        // the screen as it was before the response arrived.
                        try {
                            showProgressBar(false);
                            endRefreshing();
                            // An API-level error goes to the shared handler, and both the cache
                            // and the layout are left unchanged.
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(mActivity, response);
                            } else {
                                // Cache Results
                                PreferenceHelper.getInstance().saveInfo(mContext, PreferenceHelper.KEY_PROFILE, response.getResultData().toString());
                                // The cache has already been overwritten before parsing, so
                                // getCache later sees this same result data.
                                int userType = LoginHelper.getInstance().userType();
                                if (userType == 2 || userType == 3) {
                                    ManagerProfile managerProfile = response.getResponse(ManagerProfile.class);
                                    setupLayout(managerProfile); // Setup layout from Data profile.
                                } else if (userType == 6 || userType == 8) {
                                    FAFProfile fafProfile = response.getResponse(FAFProfile.class);
                                    setupLayout(fafProfile); // Setup layout from Data profile.
                                } else {
                                    Profile profile = response.getResponse(Profile.class);
                                    setupLayout(profile); // Setup layout from Data profile.
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showProgressBar(false);
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(mActivity, error);
                    }
                });
        VolleyHelper.getInstance(mActivity).addToRequestQueue(request, "TAG_NAME_PROFILE");
    }

    @NonNull
    private ProfileRequest prepareProfileRequest() {
        ProfileRequest profileRequest = new ProfileRequest();
        profileRequest.setUserID("" + LoginHelper.getInstance().userId());
        profileRequest.setWorkerID("" + LoginHelper.getInstance().workerId());
        return profileRequest;
    }

    /**
     * Setup Layout for a FAFProfile.
     */
    private void setupLayout(FAFProfile profile) {
        // Already received profile information so mRootView to see.
        showProgressBar(false);
        mRootView.setVisibility(View.VISIBLE);
        updateUserImage(profile.getAvatar());

        // In this layout the rating bar, skill list, rating row, verification, about-me and
        // skill-rate sections are all set hidden, and the two stat slots are relabelled to show
        // connections and active-since in place of hours and shifts.
        hideRatingBar();

        // Hide Skill List
        recyclerView.setVisibility(View.GONE);
        mRootView.findViewById(R.id.rating_layout).setVisibility(View.GONE);
        ((TextView) mRootView.findViewById(R.id.textview_hours)).setText("CONNECTION");
        // The value is concatenated with an empty string so setText receives a String rather than
        // an int, which would be treated as a resource ID.
        statsHours.setText("" + profile.getConnections());
        ((TextView) mRootView.findViewById(R.id.textview_shifts)).setText("ACTIVE SINCE");
        statsShifts.setText("" + profile.getSinceActive());
        // Hide Verification and About Me and SkillRate
        mRootView.findViewById(R.id.layout_verification).setVisibility(View.GONE);
        mRootView.findViewById(R.id.layout_about_me).setVisibility(View.GONE);
        mRootView.findViewById(R.id.layout_skill_rate).setVisibility(View.GONE);
    }

    /**
     * Setup Layout for a ManagerProfile.
     */
    private void setupLayout(ManagerProfile profile) {
        // Already received profile information so mRootView to see.
        showProgressBar(false);
        mRootView.setVisibility(View.VISIBLE);
        updateUserImage(profile.getAvatar());

        // Shares the stat relabelling with the FAF layout, but keeps the list and the skill-rate
        // section visible and fills the list with the manager's groups under the group label.
        hideRatingBar();

        // Group List for manager
        recyclerView.setVisibility(View.VISIBLE);
        profileSkillLabel.setText(mActivity.getResources().getString(R.string.profile_manager_group_label));
        mRootView.findViewById(R.id.rating_layout).setVisibility(View.GONE);
        ((TextView) mRootView.findViewById(R.id.textview_hours)).setText("CONNECTION");
        statsHours.setText("" + profile.getConnections());
        ((TextView) mRootView.findViewById(R.id.textview_shifts)).setText("ACTIVE SINCE");
        statsShifts.setText("" + profile.getSinceActive());
        // Hide Verification and About Me
        mRootView.findViewById(R.id.layout_verification).setVisibility(View.GONE);
        mRootView.findViewById(R.id.layout_about_me).setVisibility(View.GONE);
        mRootView.findViewById(R.id.layout_skill_rate).setVisibility(View.VISIBLE);
        setupRecyclerView(profile.getGroupList());
    }

    /**
     * Setup Layout for a Profile.
     */
    private void setupLayout(Profile profile) {
        //Already received profile information so mRootView to see.
        showProgressBar(false);
        mRootView.setVisibility(View.VISIBLE);
        // These four sections are first made visible, because the checks further down may hide
        // some of them again depending on the data.
        mRootView.findViewById(R.id.rating_layout).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.layout_verification).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.layout_about_me).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.layout_skill_rate).setVisibility(View.VISIBLE);
        updateUserImage(profile.getAvatar());
        // The rating is used twice: the star bar gets it as a fill count, and statsRating shows it
        // as text such as "4/5".
        updateRatingBar(profile.getRating());

        // A whole number of hours prints with no decimals, and any other value prints in full. For
        // example 12.0 casts to 12, the two compare equal and "%d" gives "12", while 7.5 casts to
        // 7, they differ and "%s" gives "7.5".
        String totalHour = profile.getTotalHour() == (long) profile.getTotalHour() ? String.format("%d", (long) profile.getTotalHour()) : String.format("%s", profile.getTotalHour());
        statsHours.setText(totalHour);
        statsShifts.setText("" + profile.getTotalShift());
        statsRating.setText(profile.getRating() + "/5");

        int policeCheck = profile.getPoliceCheck();
        int idCheck = profile.getIdCheck();
        // A check's row shows only when its flag is 1. Otherwise it is INVISIBLE rather than GONE,
        // so it keeps its space and the other row does not move. For example police 1 and ID 0
        // shows the police row, leaves a blank ID slot and keeps the section.
        layoutPoliceCheck.setVisibility(policeCheck == 1 ? View.VISIBLE : View.INVISIBLE);
        layoutIDCheck.setVisibility(idCheck == 1 ? View.VISIBLE : View.INVISIBLE);
        // The whole verification section is removed only when both flags are 0.
        if(policeCheck == 0 && idCheck == 0) {
            layoutVerification.setVisibility(View.GONE);
        }
        int userType = LoginHelper.getInstance().userType();
        String aboutMeContent = profile.getIntroduce();
        aboutMe.setText(aboutMeContent);
        // An empty introduce hides the about-me section, which the edit button later fades back
        // in.
        if (TextUtils.isEmpty(aboutMeContent)) {
            layoutAboutMe.setVisibility(View.GONE);
        }
        // Only user type 4 gets the edit button.
        btnEdit.setVisibility(userType == 4 ? View.VISIBLE : View.GONE);
        //Setup Skill List
        int workerType = LoginHelper.getInstance().workerType();
        // Worker types other than paid and free leave the label as it was.
        if (workerType == User.WORKER_TYPE_PAID) {
            profileSkillLabel.setText(mActivity.getResources().getString(R.string.profile_skill_paid_label));
        } else if (workerType == User.WORKER_TYPE_FREE) {
            profileSkillLabel.setText(mActivity.getResources().getString(R.string.profile_skill_free_label));
        }
        setupRecyclerView(profile.getSkillList(), profile.getSkillRate());
    }


    /**
     * Sets the list's height to exactly the number of rows times the row height, so an empty list
     * gets height 0 and skillList must be non-null. getDimension returns a float that is truncated
     * before multiplying, so 3 skills with a 48.5 px row height gives 3 × 48 = 144 px.
     */
    private void setupRecyclerView(List<String> skillList, List<String> rateList) {
        recyclerView.setHasFixedSize(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, skillList.size() * (int) getResources().getDimension(R.dimen.profile_skill_row_height));
        recyclerView.setLayoutParams(layoutParams);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        ProfileSkillAdapter adapter = new ProfileSkillAdapter(getActivity(), skillList, rateList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Uses the same row-count sizing as the skill list, but the group adapter is built from the
     * inflater and gets its data through setDatas.
     */
    private void setupRecyclerView(List<GroupInfo> groupList) {
        recyclerView.setHasFixedSize(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, groupList.size() * (int) getResources().getDimension(R.dimen.profile_skill_row_height));
        recyclerView.setLayoutParams(layoutParams);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        ProfileGroupAdapter adapter = new ProfileGroupAdapter(getActivity().getLayoutInflater());
        adapter.setDatas(groupList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCommonDialogClick(String btn, String tag) {
        switch (btn) {
            case "positive": {
                break;
            }

            case "negative":
                break;
        }
    }

    @Override
    public void uploadImage(String base64Data, String mimeType) {
        // Posts base64 image data and its MIME type to the URL from getUploadAvatarUrl, which
        // subclasses may override. On success the avatar is redrawn from the returned path and
        // that path is saved as the login icon.
        showProgressBar(true);
        GsonRequest<ResponseContainer> request = new GsonRequest<ResponseContainer>(
                Request.Method.POST,
                getUploadAvatarUrl(),
                ResponseContainer.class,
                null,
                prepareProfileUploadRequest(base64Data, mimeType),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            showProgressBar(false);
                            endRefreshing();	//This is the code to finish the initial refresh.
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(mActivity, response);
                            } else {
                                showProgressBar(false);
                                ProfileUpload profileUpload = response.getResponse(ProfileUpload.class);
                                updateUserImage(profileUpload.getProfileImage()); // Setup layout from Data profile.
                                // Save the new avatar to the login info
                                LoginHelper.getInstance().saveIcon(mContext, profileUpload.getProfileImage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showProgressBar(false);
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(mActivity, error);
                    }
                });
        VolleyHelper.getInstance(mActivity).addToRequestQueue(request, "TAG_NAME_PROFILE_UPLOAD");
    }

    @NonNull
    protected ProfileUploadRequest prepareProfileUploadRequest(String base64Data, String mimeType) {
        ProfileUploadRequest profileRequest = new ProfileUploadRequest();
        profileRequest.setUserID("" + LoginHelper.getInstance().userId());
        profileRequest.setWorkerID("" + LoginHelper.getInstance().workerId());
        profileRequest.setAvatar(base64Data);
        profileRequest.setMimeType(mimeType);
        return profileRequest;
    }

    /**
     * The null guard lets this run even if ratingBar was never bound.
     */
    public void hideRatingBar() {
        if (ratingBar == null)
            return;
        ratingBar.setVisibility(View.GONE);
    }

    /**
     * Unlike hideRatingBar, this has no null check and so requires initLayout to have bound
     * ratingBar.
     */
    public void updateRatingBar(int fillCount) {
        ratingBar.setVisibility(View.VISIBLE);
        ratingBar.setScore(fillCount);
    }

    /**
     * Draws the image center-cropped into a square sized by the header image dimension, with the
     * gray default avatar resource passed to the download helper. It also stores the path as the
     * login icon, so every render of a profile updates the saved icon.
     */
    public void updateUserImage(String imagePath) {
        userImage.setVisibility(View.VISIBLE);
        int imageDimen = getResources().getDimensionPixelSize(R.dimen.header_user_image_width_height);

        Utility.downloadImageScaleCenterCrop(imagePath, userImage, R.drawable.avatar_default_gray, imageDimen, imageDimen);
        LoginHelper.getInstance().saveIcon(getActivity(), imagePath);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh takes the same online and offline branch as the first load.
        onLoadData();
    }

    @Override
    public String getTitleActionBar() {
        return LoginHelper.getInstance().userName();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts back ADJUST_NOTHING in place of the ADJUST_RESIZE mode set in initLayout, so the
        // resize mode does not outlast this fragment on the shared activity window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * Shows a modal loading dialog rather than the progress bar while the request runs. On success
     * it leaves edit mode, which disables the field, and reloads the profile so the about-me text
     * is re-rendered from the server; on failure the button stays in save mode.
     */
    public void callUpdateProfile(String content) {

        this.displayDialogLoading(true);

        //Update Profile
        GsonRequest<ResponseContainer> request = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mActivity, HttpSharedPreference.BaseAPIKind.UPDATE_PROFILE_NEW),
                ResponseContainer.class,
                null,
                prepareUpdateProfileRequest(content),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        //dismiss loading
                        displayDialogLoading(false);

                        try {
                            if (response.hasError()) {
                                //handle error
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(mActivity, response);
                            } else {
                                //handle data
                                optionEdit(false, R.string.profile_btn_edit);
                                onLoadData();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //dismiss loading
                        displayDialogLoading(false);

                        //handle error
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(mActivity, error);
                    }
                });
        VolleyHelper.getInstance(mActivity).addToRequestQueue(request, "TAG_NAME_CALL_UPDATE_PROFILE");
    }

    @NonNull
    private UpdateProfileRequest prepareUpdateProfileRequest(String content) {
        UpdateProfileRequest request = new UpdateProfileRequest();
        request.setUserID("" + LoginHelper.getInstance().userId());
        // The check-in state is sent as "1" when true and "0" otherwise.
        request.setIsCheckIn(LoginHelper.getInstance().isCheckin() == true ? "1" : "0");
        request.setIntroduce(content);

        return request;
    }

    protected void displayDialogLoading(boolean isShow) {
        if (this.loadingDialog == null) {
            // The dialog is built from getContext() on first use, so the fragment must be attached
            // when this is first called.
            this.loadingDialog = DialogFactory.createLoadingDialog(this.getContext(), this.getString(R.string.progress_bar_txt_content));
        }

        if (isShow) {
            this.loadingDialog.show();
        } else {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Each choice dismisses the dialog before navigating. Casting the context to Activity assumes
     * the fragment is attached to an Activity.
     */
    private void processOnClickAvatar() {
        photoDialog = DialogFactory.createPhoToDialog(getContext(), new DialogFactory.ListenerPhoto() {
            @Override
            public void onClickTakePhoto() {
                photoDialog.dismiss();
                Navigator.openTakeImage((Activity) getContext());
            }

            @Override
            public void onClickPhotoLibrary() {
                photoDialog.dismiss();
                Navigator.openImageLibrary((Activity) getContext());
            }
        });
        photoDialog.show();

    }

    /**
     * This is protected so subclasses can send avatar uploads to a different endpoint.
     */
    protected String getUploadAvatarUrl() {
        return HttpSharedPreference.getAppFrontAPI(mActivity, HttpSharedPreference.BaseAPIKind.PROFILE_UPLOAD);
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard before the view is torn down, since the about-me field may still hold
        // focus with the keyboard open.
        UiUtils.hideSoftKeyboard(getActivity());
        super.onDestroyView();
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_profile;
    }

    @Override
    public int getNewResourceId() {
        return R.id.main_content_outside_nestedscrollview;
    }
}
