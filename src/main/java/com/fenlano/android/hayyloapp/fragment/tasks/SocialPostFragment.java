/*
 * Runs a popup dialog for composing a social post or a task: free text, either several images or
 * one video, and a target team. initLayout wires the views and the recycler, then loads the team
 * list, which preselects the first team. Picked media arrive through addTypeData, which routes
 * images to showTypeCamera and videos to showTypeVideo; visiblePostIt then decides whether Post It
 * shows. After a confirm dialog, postData either hands local file paths to the upload listener or,
 * with no media, sends a post or task-create request directly through Volley. The instance is
 * cached statically and reused, so onDismiss resets the shared composition state (postType,
 * isTask, the image and video lists).
 */
package com.fenlano.android.hayyloapp.fragment.tasks;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.SocialPostAdapter;
import com.fenlano.android.hayyloapp.adapter.data.SocialArticleData;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.SocialPostRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.SocialTeamListRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.TaskCreateRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainerArray;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.SocialTeamList;
import com.fenlano.android.hayyloapp.dialog.BasePopupInternetDialogFragment;
import com.fenlano.android.hayyloapp.dialog.ConfirmSocialPostDialog;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.InvitePeopleDialog;
import com.fenlano.android.hayyloapp.dialog.LoadingDialogFragment;
import com.fenlano.android.hayyloapp.dialog.PermissionContentDialog;
import com.fenlano.android.hayyloapp.fragment.ArticleFragment;
import com.fenlano.android.hayyloapp.fragment.WorkerShareUpdateFragment;
import com.fenlano.android.hayyloapp.util.JsonUtil;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.SimpleGestureDetector;
import com.fenlano.android.hayyloapp.util.SimpleTextChangedListener;
import com.fenlano.android.hayyloapp.util.SpaceItemDecorationArticle;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.util.permission.DexterPermission;
import com.fenlano.android.hayyloapp.util.permission.DexterPermissionInstance;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.LoadingDialog;
import com.fenlano.android.hayyloapp.view.SocialPostInputLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Acts as the adapter's Listener, so removed images come back through removeImage, and as the
 * single click handler for every clickable view wired in initView.
 */
public class SocialPostFragment extends BasePopupInternetDialogFragment implements SocialPostAdapter.Listener, View.OnClickListener {

    private View rootView;
    private ImageView ivBack, ivClose;
    private ArimoRegularTextView txtArticle, TeamTitle;
    private LinearLayout lnArticleVideo;
    private ImageView ivFrameVideo;

    private FrameLayout flArticleVideo;
    private RecyclerView rvArticle;
    private ArimoRegularButton btnPostIt;
    private ArimoRegularTextView txtPhoto, txtVideo, txtTask;
    private Dialog dialog, dialog1;
    private ViewGroup viewGroup;
    private View taskField;
    protected ArimoRegularTextView txtDue;
    protected ArimoRegularTextView txtLocation;
    private LinearLayout lnContent;
    protected LoadingDialog loadingDialog;

    /**
     * Cached instance returned by newInstance, so every caller shares one fragment together with
     * its lists and flags between showings.
     */
    public static SocialPostFragment fragment;
    public TextView txtTitleActionBar;
    //declare listener
    private UploadSocialFeedServiceListener uploadSocialFeedServiceListener;
    /**
     * Prepended to every local image path in showTypeCamera before it is stored as the adapter
     * item's urlLocal.
     */
    private String scheme = "file://";
    /**
     * Image entries keyed by uuid; getPostType reports "2" whenever this is non-empty, and its
     * JSON goes into request bodies only when postType is "2".
     */
    protected List<SocialPostRequest.ImageUrl> imageUrl = new ArrayList<>();
    /**
     * Uuids of images added through showTypeCamera; removeImage drops an entry when the adapter
     * reports that image removed.
     */
    private List<String> uuidImageRequest = new ArrayList<>();
    public SocialPostInputLayout socialPostLayout;
    /**
     * Video entries; serialized into request bodies only when postType is "3", and cleared
     * whenever images replace the video or the video is removed.
     */
    protected List<SocialPostRequest.VideoUrl> videoUrl = new ArrayList<>();
    protected SocialPostAdapter socialPostAdapter;
    /**
     * Uri string of the attached video; non-empty keeps the button disabled in
     * disableButtonMessage, and postData turns it into a file path when postType is "3".
     */
    protected String pathVideo;
    /**
     * True from show until onDismiss, so callers can check isShown before showing the shared
     * instance again.
     */
    private boolean shown = false;
    private SocialPostRefreshDashBoardListener onRefresh;
    private ImageView ivMoreMenu;
    private InvitePeopleDialog dialogSent;
    protected ArimoRegularTextView txtTeam;
    /**
     * Media mode that postData branches on: "2" for images, "3" for a video, and any other value,
     * such as the reset value "0", means nothing to upload. getPostType derives its own code from
     * the lists instead.
     */
    protected String postType = "0";
    /**
     * Set when TaskDetailsFragment returns details; it switches the action to "task", tightens the
     * visiblePostIt rule, and is cleared in onDismiss.
     */
    protected boolean isTask = false;
    private int totalImageSize = 0;
    /**
     * Creates the fragment only on the first call; each later call returns the same object.
     */
    public static SocialPostFragment newInstance() {
        if (fragment == null) {
            fragment = new SocialPostFragment();
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless style with the panel theme, so the layout draws the whole popup itself.
        setStyle(STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Override
    public void initLayout(View view) {
        // Resize lets the keyboard shrink the layout instead of covering it, and always-hidden
        // stops it opening with the dialog; getDialog must already exist at this point.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initView(view);
        initRecycleView();

        // These subclasses skip team loading, so mTeamList and mCurrentTeam keep whatever values
        // they already hold.
        if (this instanceof ArticleFragment || this instanceof WorkerShareUpdateFragment) {
            return;
        }

        // User types 5 and 8 post under their own userId, every other type under clientUserId;
        // postData and prepareSocialPost apply the same rule.
        if (LoginHelper.getInstance().userType() == 5 || LoginHelper.getInstance().userType() == 8)
            loadTeamList(String.valueOf(LoginHelper.getInstance().userId()));
        else loadTeamList(String.valueOf(LoginHelper.getInstance().clientUserId()));
    }


    /**
     * Relies on initView having assigned rvArticle. The input layout is inflated against rvArticle
     * without attaching it and handed to the adapter, which hosts it; the text watcher
     * re-evaluates Post It on each edit.
     */
    public void initRecycleView() {
        // Nested scrolling is off so the list scrolls with its container rather than on its own.
        rvArticle.setNestedScrollingEnabled(false);
        rvArticle.setLayoutManager(new LinearLayoutManager(getActivity()));
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        socialPostLayout = (SocialPostInputLayout) inflater.inflate(R.layout.layout_social_input, rvArticle, false);

        socialPostAdapter = new SocialPostAdapter(inflater);
        socialPostAdapter.setListener(this);
        socialPostAdapter.setSocialPostLayout(socialPostLayout);

        socialPostAdapter.showSocialPost();
        rvArticle.setAdapter(socialPostAdapter);
        int space = getResources().getDimensionPixelSize(R.dimen.spacing_item_article);
        rvArticle.addItemDecoration(new SpaceItemDecorationArticle(space, space, 0, space));
        socialPostLayout.getEdtShare().addTextChangedListener(new SimpleTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                visiblePostIt();
            }
        });
        // Sets the starting button state before any text is typed.
        visiblePostIt();
    }

    /**
     * The filter key is stored before the empty check, so it is kept even when nothing else
     * happens. "2" adds an image, "3" attaches a video, and any other type only refreshes list
     * visibility and hides the video frame.
     */
    public void addTypeData(final String mediaType, final String linkUrl, String filterKey) {
        mFillterKey = filterKey;
        if (TextUtils.isEmpty(mediaType) || TextUtils.isEmpty(linkUrl)) return;
        switch (mediaType) {
            case "2":
                showTypeCamera(linkUrl);
                break;
            case "3":
                showTypeVideo(linkUrl);
                break;
            default:
                // The list stays visible only while the adapter holds at least one image.
                rvArticle.setVisibility(socialPostAdapter.getImageItems() > 0 ? View.VISIBLE : View.GONE);
                ivFrameVideo.setVisibility(View.GONE);
                break;
        }
    }

    public void showTypeCamera(final String linkUrl) {
        AsyncTask<String, Void, String> execute = new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                return (!TextUtils.isEmpty(Navigator.currentPhotoPath)
                        && Utils.isImageExist(new File(Navigator.currentPhotoPath))) ? scheme + Navigator.currentPhotoPath : scheme + linkUrl;
            }

            @Override
            protected void onPostExecute(String usingPathCropImg) {
                if (!TextUtils.isEmpty(usingPathCropImg)) {
                    File imageFile = new File(usingPathCropImg);
                    totalImageSize += imageFile.length();
                    String uuid = UUID.randomUUID().toString();
                    SocialArticleData artDt = new SocialArticleData();
                    // The adapter item starts with showDialog set, and disableButtonMessage keeps
                    // the button disabled while any item still has it.
                    artDt.setShowDialog(true);
                    artDt.setUrlLocal(usingPathCropImg);
                    artDt.setUuid(uuid);
                    // The same uuid is stored on the adapter item and in uuidImageRequest, so
                    // removeImage can match both.
                    uuidImageRequest.add(uuid);
                    socialPostAdapter.addDataStore(artDt);
                    // Images and video are exclusive: once an image is present, the mode becomes
                    // "2" and any video entries are dropped.
                    if (socialPostAdapter.getImageItems() > 0) {
                        postType = "2";
                        videoUrl.clear();
                    }
                    rvArticle.setVisibility(socialPostAdapter.getImageItems() > 0 ? View.VISIBLE : View.GONE);
                    // Hides the video frame and forgets pathVideo so an earlier video is no longer
                    // attached.
                    flArticleVideo.setVisibility(View.GONE);
                    pathVideo = null;
                    visiblePostIt();
                }
                // clear filePathCamera
                Navigator.currentPhotoPath = null;
            }
        };
        execute.execute();
    }

    /**
     * Runs 10 ms later on a Handler bound to the calling thread's looper. pathVideo is assigned
     * before the thumbnail is tried, so it stays set even if no frame can be read. On success the
     * images are cleared and the mode becomes "3".
     */
    public void showTypeVideo(final String selectedImageUri) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Uri video = Uri.parse(selectedImageUri);
                pathVideo = selectedImageUri;
                if (pathVideo != null) {
                    // Thumbnail target is a third of the screen width by a fixed dimension height;
                    // on a 1080 px wide screen widthX is 360.
                    int widthX = Utils.getScreenWidth(getActivity()) / 3;
                    int heightY = getResources().getDimensionPixelSize(R.dimen.height_social_post_view);
                    Bitmap thumb = getFrameVideo(pathVideo);
                    // A plain path may fail for content Uris, so the Context and Uri overload is
                    // tried next.
                    if (thumb == null) {
                        thumb = getFrameVideo(getContext(), video);
                    }
                    if (thumb != null) {
                        Bitmap resizeBitmap = Utility.scaleCenterCrop(thumb, heightY, widthX);
                        lnArticleVideo.setVisibility(View.VISIBLE);
                        flArticleVideo.setVisibility(View.VISIBLE);
                        ivFrameVideo.setImageBitmap(resizeBitmap);
                        // Dropping every image keeps video and images exclusive.
                        socialPostAdapter.clearDataStore();
                        flArticleVideo.setVisibility(View.VISIBLE);
                        postType = "3";
                        videoUrl.clear();
                        // The video row is made visible and then hidden within this block, so it
                        // ends up gone; the frame layout stays visible.
                        lnArticleVideo.setVisibility(View.GONE);
                        visiblePostIt();
                    }
                }
            }
        }, 10);
    }
    /**
     * Reads the frame at 1000 microseconds (1 ms). Any exception during setDataSource or frame
     * extraction yields null, which sends showTypeVideo to the Uri overload.
     */
    public Bitmap getFrameVideo(String filePath) {
        Bitmap bitmap = null;
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(filePath);
            bitmap = mediaMetadataRetriever.getFrameAtTime(1000); //unit in microsecond
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return bitmap;
        }
    }

    /**
     * Same extraction, but resolves the Uri through the Context, which covers content Uris a plain
     * path cannot open.
     */
    public Bitmap getFrameVideo(Context context, Uri videoUri) {
        Bitmap bitmap = null;
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(context, videoUri);
            bitmap = mediaMetadataRetriever.getFrameAtTime(1000); //unit in microsecond
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return bitmap;
        }
    }
    /**
     * Must run before initRecycleView, which uses rvArticle. Creates the loading and permission
     * dialogs, finds the views and routes their clicks to onClick.
     */
    private void initView(View v) {
        //dialog
        mLoadingDialog = DialogFactory.createLoadingDialog2(getString(R.string.progress_bar_txt_content));
        mInformPermissionCameraDialog = PermissionContentDialog.newInstance(R.layout.dialog_permission_confirm_camera_photo, R.id.btnNext, false, getString(R.string.permission_camera_photo));
        mInformPermissionVideoDialog = PermissionContentDialog.newInstance(R.layout.dialog_permission_confirm_video, R.id.btnNext, false, getString(R.string.permission_video));

        txtTask = v.findViewById(R.id.txtTask);
        txtTask.setOnClickListener(this);

        txtTitleActionBar = v.findViewById(R.id.txtTitleActionBar);

        // User type 6 sees the client name in the title; every other type sees the first name.
        txtTitleActionBar.setText(String.format("Update for %s", LoginHelper.getInstance().userType() == 6 ? LoginHelper.clientName() : LoginHelper.firstName()));

        //find imageView
        ivBack = v.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        ivBack.setImageResource(R.drawable.close_back);

        //hide show layout or Recycle
        rvArticle = v.findViewById(R.id.rvArticle);
        ivFrameVideo = v.findViewById(R.id.ivFrameVideo);
        txtArticle = v.findViewById(R.id.txtArticle);
        lnArticleVideo = v.findViewById(R.id.lnArticleVideo);
        flArticleVideo = v.findViewById(R.id.flArticleVideo);

        //find button
        btnPostIt = v.findViewById(R.id.btnPostIt);
        btnPostIt.setOnClickListener(this);
        btnPostIt.setBorderWitTextColorAndTextColorSelected("#112549","#112549","#283a5b","#FFFFFF");

        //find text view
        txtPhoto = v.findViewById(R.id.txtPhoto);
        txtPhoto.setOnClickListener(this);
        txtVideo = v.findViewById(R.id.txtVideo);
        txtVideo.setOnClickListener(this);
        txtTeam = v.findViewById(R.id.txtTeam);
        txtTeam.setOnClickListener(this);
        TeamTitle = v.findViewById(R.id.TeamTitle);
        TeamTitle.setOnClickListener(this);
        ivMoreMenu = v.findViewById(R.id.ivMoreMenu);

        // tasks
        taskField = v.findViewById(R.id.taskField);
        taskField.setOnClickListener(this);
        loadingDialog = DialogFactory.createLoadingDialog(getActivity(), getString(R.string.progress_bar_txt_content));

        // The video frame height equals the screen width, making it square; on a 1080 px wide
        // screen it is 1080 by 1080.
        int screenWidth = Utils.getScreenWidth(getActivity());
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth);
        flArticleVideo.setLayoutParams(layoutParams);

        txtDue = v.findViewById(R.id.txtDue);
        txtLocation = v.findViewById(R.id.txtLocation);
        lnContent = v.findViewById(R.id.lnContent);

        // Touches on the list go to gestureDetector, where a single tap on an empty list focuses
        // the input.
        rvArticle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        ivClose = v.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);
        // The close icon is tinted white and, through onClick, removes the attached video after a
        // confirmation.
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setColorFilter(Color.WHITE);
    }

    /**
     * Explanation dialogs passed to DexterPermission for the photo and video permission requests.
     */
    PermissionContentDialog mInformPermissionCameraDialog;
    PermissionContentDialog mInformPermissionVideoDialog;
    /**
     * Loading dialog shown while the team list loads.
     */
    LoadingDialogFragment mLoadingDialog;

    /**
     * Disables the button while any image item still has showDialog set, or whenever a video path
     * is present; otherwise enables it. Example: two images, one still flagged, disables it; one
     * image with no flag enables it.
     */
    public void disableButtonMessage() {
        LogEx.d("disableButtonMessage", socialPostAdapter.getImageItems() + "|" + TextUtils.isEmpty(pathVideo));
        if (socialPostAdapter.getImageItems() > 0) {

            List<SocialArticleData> dataStore1 = socialPostAdapter.getDataStore();
            for (SocialArticleData itemImage : dataStore1) {
                if (itemImage.isShowDialog()) {
                    btnPostIt.setEnabled(false);
                    return;
                }
            }
        } else if (!TextUtils.isEmpty(pathVideo)) {
            btnPostIt.setEnabled(false);
            return;
        }
        btnPostIt.setEnabled(true);
    }

    public boolean isShown() {
        return shown;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Set after super.show, so isShown reports true only once showing has been requested.
        shown = true;
    }

    /**
     * The instance is reused through newInstance, so the composition state is reset here. Clearing
     * the text fires the watcher, and nulling taskDetailsFragment means the next task edit starts
     * with a new one.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        //reset isTasks
        isTask = false;

        shown = false;
        socialPostLayout.getEdtShare().setText(null);
        ivFrameVideo.setImageBitmap(null);
        flArticleVideo.setVisibility(View.GONE);
        socialPostAdapter.clearData();
        uuidImageRequest.clear();
        Navigator.currentPhotoPath = null;
        imageUrl.clear();
        videoUrl.clear();
        taskDetailsFragment = null;
        postType = "0";
        super.onDismiss(dialog);
    }

    /**
     * Called by the adapter when an image is removed; the uuid is removed from both the uuid list
     * and imageUrl.
     */
    @Override
    public void removeImage(String uuid) {

        if (uuidImageRequest.contains(uuid)) {
            LogEx.v("removeUUID", "removeImage uuidImageRequest " + uuid);
            uuidImageRequest.remove(uuid);
        }
        for (int i = 0; i < imageUrl.size(); i++) {
            if (imageUrl.get(i).getUuid().equals(uuid)) {
                LogEx.v("removeUUID", "removeImage imageUrl " + uuid);
                imageUrl.remove(i);
            }
        }
        // With no images left the mode goes back to "0", so postData will not try to upload
        // images.
        if (socialPostAdapter.getImageItems() == 0) {
            resetPostType();
        }
        visiblePostIt();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                dismiss();
                break;
            case R.id.TeamTitle:
            case R.id.txtTeam:
                // The picker lists the teams from loadTeamList; choosing one stores mCurrentTeam
                // and shows its name, which visiblePostIt requires to be non-empty.
                dialog = DialogFactory.createTeamDialog(getActivity(), mTeamList, new DialogFactory.ListenerTeam() {
                    @Override
                    public void onClickTeam(SocialTeamList.SocialTeam item) {
                        mCurrentTeam = item;
                        dialog.dismiss();
                        txtTeam.setText(item.name);
                        visiblePostIt();
                    }

                });
                dialog.show();
                break;
            case R.id.taskField:
                // Created lazily and kept until onDismiss. Its callback marks the post as a task,
                // shows due date and location, and stores the tag on txtDue, which is later read
                // as the due date.
                if (taskDetailsFragment == null) {
                    taskDetailsFragment = new TaskDetailsFragment();
                    taskDetailsFragment.setListenerTask(new TaskDetailsFragment.ListenerTask() {
                        @Override
                        public void onReturnTaskListener(String date, String tag, String time, String local) {
                            isTask = true;
                            ivMoreMenu.setVisibility(View.VISIBLE);
                            ivMoreMenu.setImageResource(R.drawable.task_sm_icon);
                            txtTask.setText(R.string.task_txt_due_location);
                            txtDue.setVisibility(View.VISIBLE);
                            txtDue.setText(String.format("%s, %s", date, time));
                            txtDue.setTag(tag);
                            txtLocation.setVisibility(View.VISIBLE);
                            txtLocation.setText(local);
                            taskDate = date;
                            taskTime = time;
                            visiblePostIt();
                        }

                    });
                }
                // When a task is already set, the form is prefilled with the earlier date and
                // time.
                if (isTask) taskDetailsFragment.setDataForm(taskDate, taskTime);
                // Avoids showing the same details dialog twice.
                if (!taskDetailsFragment.isShown())
                    taskDetailsFragment.show(getFragmentManager(), "taskDetailsDialog");
                break;
            case R.id.btnPostIt:
                // Taps within 2000 ms of the last accepted one are ignored. Example: accepted at
                // 10000 ms, a tap at 11500 ms gives 1500 < 2000 and returns.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Reads member count and name from mCurrentTeam, which must already be set by
                // loadTeamList or the team picker.
                ConfirmSocialPostDialog confirmSocialPost = ConfirmSocialPostDialog.newInstance(mCurrentTeam.numPeople, mCurrentTeam.name, "");
                confirmSocialPost.show(getFragmentManager(), "confirm");
                confirmSocialPost.setListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Posting starts only when the user confirms.
                        postData();
                    }
                });
                break;
            case R.id.txtPhoto:
                // Photos need CAMERA and WRITE_EXTERNAL_STORAGE; onClickTxtPhoto runs only after
                // both are granted.
                DexterPermission.withListPermission(v, getActivity(), mInformPermissionCameraDialog,
                        getChildFragmentManager(),
                        new DexterPermissionInstance.PermissionListListenerInstance() {
                            @Override
                            public void onPermissionGranted() {
                                onClickTxtPhoto();
                            }
                        }, Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

                break;
            case R.id.txtVideo:
                // Video also needs RECORD_AUDIO besides the photo permissions.
                DexterPermission.withListPermission(v, getActivity(), mInformPermissionVideoDialog,
                        getChildFragmentManager(),
                        new DexterPermissionInstance.PermissionListListenerInstance() {
                            @Override
                            public void onPermissionGranted() {
                                onClickTxtVideo();
                            }
                        }, Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO);
                break;
            case R.id.ivClose:
                // After confirmation the frame is hidden, the video is forgotten and the mode
                // reset, so a text-only post remains.
                DialogFactory.showConfirmDialog(getContext(),
                        getContext().getString(R.string.social_post_adapter_dialog_message_video),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                flArticleVideo.setVisibility(View.GONE);
                                pathVideo = null;
                                videoUrl.clear();
                                visiblePostIt();
                                resetPostType();
                            }
                        }).show();
                break;
        }
    }

    private void onClickTxtPhoto() {
        // The dialog field is reused, so the callbacks dismiss whichever dialog is current before
        // Navigator opens the camera or the library.
        dialog = DialogFactory.createPhoToDialog(getActivity(), new DialogFactory.ListenerPhoto() {
            @Override
            public void onClickTakePhoto() {
                dialog.dismiss();
                Navigator.openTakeImage(getActivity());
            }

            @Override
            public void onClickPhotoLibrary() {
                dialog.dismiss();
                Navigator.openImageLibrary(getActivity());
            }
        });
        dialog.show();
    }

    private void onClickTxtVideo() {
        // Same pattern as onClickTxtPhoto, for recording or picking a video.
        dialog = DialogFactory.createVideoDialog(getActivity(), new DialogFactory.ListenerVideo() {
            @Override
            public void onClickTakeVideo() {
                dialog.dismiss();
                Navigator.openRecordVideo(getActivity());
            }

            @Override
            public void onClickVideoLibrary() {
                dialog.dismiss();
                Navigator.openVideoLibrary(getActivity());
            }
        });
        dialog.show();
    }

    /**
     * Action is "task" when isTask, otherwise "post". Mode "3" uploads the video's file path, and
     * mode "2" uploads each adapter item's urlLocal. Any other mode sends the request directly and
     * returns: a task through callApiTaskCreate, a post through socialPost. With media, everything
     * goes to the upload listener, and nothing happens if none is set.
     */
    private void postData() {
        String action = "post";
        if (isTask) action = "task";

        List<String> listLinkUpload = new ArrayList<>();
        // Defaults to images; switched to "3" only for video.
        String fileType = "2";
        if (postType.equals("3")) {
            listLinkUpload.add(Utils.getPathVideo(getActivity(), Uri.parse(pathVideo)));
            fileType = "3";
        } else if (postType.equals("2")) {
            List<SocialArticleData> dataStore = socialPostAdapter.getDataStore();
            for (SocialArticleData item : dataStore) {
                listLinkUpload.add(item.getUrlLocal());
            }
        } else {
            // nothing to upload: send the post or task directly
            if (action.equals("task")) {
                callApiTaskCreate(String.valueOf(LoginHelper.getInstance().userType() == 5 || LoginHelper.getInstance().userType() == 8
                        ? LoginHelper.getInstance().userId() : LoginHelper.getInstance().clientUserId()));
            } else {
                loadingDialog.show();
                socialPost();
            }
            return;
        }
        String taskDueDate = null;
        // Due date stays null when no tag was stored or the tag is the "whenever" string.
        if (txtDue.getTag() != null && !txtDue.getTag().toString().equals(getString(R.string.task_details_txt_whenever))) {
            taskDueDate = txtDue.getTag().toString();
        }
        String taskTimeString = null;
        // Time stays null when unset or equal to the "anytime" string.
        if (taskTime != null && !taskTime.equals(getString(R.string.task_details_txt_anytime))) {
            taskTimeString = taskTime;
        }
        String postToID = null;
        if (LoginHelper.getInstance().userType() == 5 || LoginHelper.getInstance().userType() == 8) {
            postToID = String.valueOf(LoginHelper.getInstance().userId());
        } else postToID = String.valueOf(LoginHelper.getInstance().clientUserId());
        String postToType = null;
        if (mCurrentTeam != null) postToType = String.valueOf(mCurrentTeam.postToType);
        if (uploadSocialFeedServiceListener != null) {
            uploadSocialFeedServiceListener.onUploadFilesSocialFeed(listLinkUpload, fileType, action,
                    taskDueDate, taskTimeString, txtLocation.getText().toString().trim(),
                    socialPostLayout.getEdtShare().getText().toString().trim(), postToType, postToID);
        }

    }


    /**
     * Starts at 0, so the first tap passes once the device has been up more than 2 s.
     */
    private long mLastClickTime = 0;

    /**
     * POSTs the body from prepareSocialPost to the social post endpoint. Both outcomes reset
     * postType to "0". On success imageUrl is cleared and the loading dialog is handed to
     * onRefresh, not dismissed here. On an API or Volley error it is dismissed and the error is
     * delegated.
     */
    public void socialPost() {
        GsonRequest<ResponseContainerArray> socialPostRequest
                = new GsonRequest<ResponseContainerArray>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.SOCIAL_POST),
                ResponseContainerArray.class, null,
                prepareSocialPost(), new Response.Listener<ResponseContainerArray>() {
            @Override
            public void onResponse(ResponseContainerArray response) {
                try {
                    postType = "0"; // reset postType;
                    if (response.hasError()) {
                        loadingDialog.dismiss();
                        // handle http error response code
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                    } else {
                        if (onRefresh != null)
                            onRefresh.onSocialPostRefresh(loadingDialog);
                        imageUrl.clear();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                postType = "0"; // reset postType;
                loadingDialog.dismiss();
                // handle http error response code
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });
        // Queued under a fixed tag through the shared VolleyHelper queue.
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(socialPostRequest, "TAG_NAME_SOCIAL_POST");
    }

    /**
     * The post type comes from getPostType, based on list contents, while the media JSON is chosen
     * by the postType field. Example: two imageUrl entries with mode "2" give type "2", image JSON
     * with both entries and null video.
     */
    private SocialPostRequest prepareSocialPost() {
        SocialPostRequest socialPostRequest = new SocialPostRequest();
        socialPostRequest.setUserID(LoginHelper.getInstance().userId() + "");
        socialPostRequest.setPostType(getPostType());
        socialPostRequest.setTextContent(socialPostLayout.getEdtShare().getText().toString());
        socialPostRequest.setVideoContent(postType.equals("3") ? JsonUtil.toJsonList(videoUrl) : null);
        socialPostRequest.setImageContent(postType.equals("2") ? JsonUtil.toJsonList(imageUrl) : null);
            if (LoginHelper.getInstance().userType() == 5 || LoginHelper.getInstance().userType() == 8) {
                socialPostRequest.setPostToID(String.valueOf(LoginHelper.getInstance().userId()));
            } else socialPostRequest.setPostToID(String.valueOf(LoginHelper.getInstance().clientUserId()));
        if (mCurrentTeam != null) {
            socialPostRequest.setPostToType(String.valueOf(mCurrentTeam.postToType));
        }
        return socialPostRequest;
    }

    /**
     * Shows the sent dialog first, stamped with the current time. Success hands it to
     * onTaskCreateRefresh, while an API or Volley error dismisses it and delegates the error.
     */
    public void callApiTaskCreate(String clientUserId) {
        initDialogSent();
        dialogSent.setStartDate(Calendar.getInstance().getTime());

        GsonRequest<ResponseContainer> loginRequest = new GsonRequest<ResponseContainer>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getContext(), HttpSharedPreference.BaseAPIKind.TASK_CREATE),
                ResponseContainer.class, null, prepareTaskCreateRequest(clientUserId),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {

                            if (response.hasError()) {
                                dialogSent.dismiss();
                                // handle http error response code
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                if (onRefresh != null)
                                    onRefresh.onTaskCreateRefresh(dialogSent);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogSent.dismiss();
                // handle http error response code
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });

        VolleyHelper.getInstance(getContext()).addToRequestQueue(loginRequest, "TAG_NAME_CALL_API_TASK_CREATE");

    }

    private void initDialogSent() {

        dialogSent = InvitePeopleDialog.newInstance(R.drawable.icon_sent, getString(R.string.social_post_txt_sent),
                getString(R.string.social_post_txt_content), ContextCompat.getColor(getContext(), R.color.background_white),
                ContextCompat.getColor(getContext(), R.color.switch_color));
        // Shown through the activity's own FragmentManager, not this fragment's.
        dialogSent.show(getActivity().getFragmentManager(), "dialog");

    }

    //task create

    private TaskCreateRequest prepareTaskCreateRequest(String clientUserId) {
        // Reads mCurrentTeam, the txtDue tag and taskTime without null checks, so it relies on the
        // task callback and a team selection having set them. "whenever" and "anytime" become null
        // like in postData.
        TaskCreateRequest taskCreateRequest = new TaskCreateRequest();
        taskCreateRequest.setUserID(LoginHelper.getInstance().userId() + "");
        taskCreateRequest.setPostToType(String.valueOf(mCurrentTeam.postToType));
            taskCreateRequest.setClientUserID(clientUserId);
        taskCreateRequest.setPostType(getPostType());
        taskCreateRequest.setTextContent(socialPostLayout.getEdtShare().getText().toString());
        String taskDueDate = null;
        if (!txtDue.getTag().toString().equals(getString(R.string.task_details_txt_whenever))) {
            taskDueDate = txtDue.getTag().toString();
        }
        String taskTimeString = null;
        if (!taskTime.equals(getString(R.string.task_details_txt_anytime))) {
            taskTimeString = taskTime;
        }
        taskCreateRequest.setTaskDate(taskDueDate);
        taskCreateRequest.setTaskTime(taskTimeString);
        taskCreateRequest.setTaskLocation(txtLocation.getText().toString());
        taskCreateRequest.setVideoContent(postType.equals("3") ? JsonUtil.toJsonList(videoUrl) : null);
        taskCreateRequest.setImageContent(postType.equals("2") ? JsonUtil.toJsonList(imageUrl) : null);
        return taskCreateRequest;
    }

    /**
     * Images take priority over video; with both lists empty the type is "1". Example: one image
     * and one video entry give "2".
     */
    public String getPostType() {
        if (imageUrl.size() > 0) {
            return "2";
        } else if (videoUrl.size() > 0) {
            return "3";
        }
        return "1";
    }

    public void setRefreshDashBoardListener(SocialPostRefreshDashBoardListener onRefresh) {
        this.onRefresh = onRefresh;
    }

    public void setUploadSocialFeedServiceListener(UploadSocialFeedServiceListener uploadSocialFeedServiceListener) {
        this.uploadSocialFeedServiceListener = uploadSocialFeedServiceListener;
    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    private TaskDetailsFragment taskDetailsFragment;
    private String taskDate;
    protected String taskTime;

    /**
     * For a task, non-blank text and a team are both required. For a post, a team plus any of
     * text, a visible video frame or at least one image is enough. Example: a post with only an
     * image and a team shows the button; a task with blank text hides it.
     */
    public void visiblePostIt() {
        if (isTask) {
            if (socialPostLayout.getEdtShare().getText().toString().trim().length() > 0
                    && !TextUtils.isEmpty(txtTeam.getText())) {
                btnPostIt.setVisibility(View.VISIBLE);
            } else btnPostIt.setVisibility(View.GONE);
        } else if ((socialPostLayout.getEdtShare().getText().toString().trim().length() > 0
                || flArticleVideo.getVisibility() == View.VISIBLE
                || socialPostAdapter.getImageItems() > 0)
                && !TextUtils.isEmpty(txtTeam.getText())) {
            btnPostIt.setVisibility(View.VISIBLE);
        } else btnPostIt.setVisibility(View.GONE);
    }

    private String mFillterKey;

    /**
     * Filled by loadTeamList and used to build the team picker.
     */
    private SocialTeamList mTeamList;

    public void resetPostType() {
        postType = "0";
    }

    /**
     * Shows loading, then POSTs the team request. On success the list is stored and its first team
     * preselected; an empty list leaves txtTeam blank, so visiblePostIt keeps Post It hidden. A
     * Volley error only dismisses loading.
     */
    protected void loadTeamList(String clientUserId) {
        mLoadingDialog.show(getActivity().getFragmentManager(), "Loading");
        GsonRequest<ResponseContainer> socialTeamRequest
                = new GsonRequest<ResponseContainer>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.SOCIAL_TEAM_LIST),
                ResponseContainer.class, null,
                prepareSocialTeamRequest(clientUserId), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                try {
                    mLoadingDialog.dismiss();
                    if (response.hasError()) {
                        // handle http error response code
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                    } else {
                        mTeamList = response.getResponse(SocialTeamList.class);
                        // Exceptions here, such as a missing teamList, are caught and printed,
                        // leaving the previous team state.
                        if (mTeamList.teamList.size() > 0) {
                            txtTeam.setText(mTeamList.teamList.get(0).name);
                            mCurrentTeam = mTeamList.teamList.get(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
            }
        });
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(socialTeamRequest, "TAG_NAME_SOCIAL_TEAM");
    }

    /**
     * The user id is always the logged-in user's; the client id is whichever id initLayout chose.
     */
    private SocialTeamListRequest prepareSocialTeamRequest(String clientUserId) {
        SocialTeamListRequest socialTeamListRequest = new SocialTeamListRequest();
        socialTeamListRequest.setUserID(LoginHelper.getInstance().userId() + "");
        socialTeamListRequest.setClientUserID(clientUserId);
        return socialTeamListRequest;
    }

    /**
     * Selected target team; its postToType goes into every request and the upload call, and the
     * confirm dialog reads its name and member count.
     */
    protected SocialTeamList.SocialTeam mCurrentTeam;

    /**
     * Receives the still-open dialog from a successful request.
     */
    public interface SocialPostRefreshDashBoardListener {
        void onSocialPostRefresh(LoadingDialog mLoadingDialog);

        void onTaskCreateRefresh(InvitePeopleDialog dialogSent);
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_social_post;
    }

    /**
     * attachment carries fileType ("2" or "3") and mCurrentTeam carries the team's postToType as a
     * string, not a team object.
     */
    public interface UploadSocialFeedServiceListener {
        void onUploadFilesSocialFeed(List<String> listLinkUpload, String attachment, String action,
                                     String taskDueDate, String taskTimeString, String local,
                                     String content, String mCurrentTeam, String postToID);
    }

    /**
     * A single tap on a list with no images focuses the input and opens the keyboard; returning
     * false leaves the event unconsumed so the list still scrolls.
     */
    final GestureDetector gestureDetector = new GestureDetector(getContext(), new SimpleGestureDetector() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (socialPostAdapter.getImageItems() == 0) {
                socialPostLayout.getEdtShare().requestFocus();
                UiUtils.showSoftKeyboard(getActivity(), socialPostLayout.getEdtShare());
            }
            return false;
        }
    });
}
