/*
 * Shows one task's details in a full-screen dialog fragment and lets the user like it, open its
 * comments, take it or mark it complete. When the view is set up, the task id from the arguments
 * is used to post a detail request. Its parsed reply is kept in response and passed to
 * setupLayout, which fills the texts, picks the media panel, and sets the main button's label and
 * tag from the task status. A button click dispatches on that tag to the take or complete request;
 * on success each shows a confirmation dialog, waits DURATION, dismisses both and notifies the
 * registered OnClickListener. Like taps flip the like state on screen and post the like type to
 * the server, and every request goes through the shared Volley queue with the user id from
 * LoginHelper.
 */
package com.fenlano.android.hayyloapp.fragment.tasks;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.SocialImagesAdapter;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.TakeLikeRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.TaskRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ImageData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.TakeDetailResponse;
import com.fenlano.android.hayyloapp.dialog.BasePopupInternetDialogFragment;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.DynamicLayoutDialog;
import com.fenlano.android.hayyloapp.dialog.InvitePeopleDialog;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.SpaceItemDecorationArticle;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.view.BetterViewAnimator;
import com.fenlano.android.hayyloapp.view.CircleImageView;
import com.fenlano.android.hayyloapp.view.LoadingDialog;
import com.squareup.picasso.Picasso;

/**
 * Extends the project's popup dialog base and handles its own view clicks, so every clickable view
 * registered in initView routes through the single onClick switch below.
 */
public class TaskFeedDetailFragment extends BasePopupInternetDialogFragment implements View.OnClickListener {
    /**
     * Argument key for the task id; newInstance writes it and initView reads it back before the
     * first request.
     */
    public static final String TASK_ID = "task_id";
    /**
     * Delay in milliseconds before a success dialog and this fragment are dismissed automatically.
     */
    public static final int DURATION = 3000;
    private ImageView ivBack;
    private TextView txtShare;
    private TextView txtTitleActionBar;
    /**
     * bvaSwitchView toggles between the progress bar and the content layout while details load;
     * betterViewAnimator toggles between the image grid and the video thumbnail.
     */
    private BetterViewAnimator bvaSwitchView, betterViewAnimator;
    private RecyclerView pictureRecyclerView;
    private SocialImagesAdapter socialImagesAdapter;
    private FrameLayout flThumbnailVideo;
    private TextView txtDue, txtLocation;
    private TextView txtLike;
    private AppCompatButton btnPostIt;
    private LinearLayout lnLike, lnComment;
    private View rootView;
    private TextView txtComment;
    /**
     * Last task detail parsed from the server, or null until callTakeDetail succeeds; like and
     * comment taps do nothing while it is null, and like toggles write their new type back into
     * it.
     */
    private TakeDetailResponse response;
    private LoadingDialog loadingDialog;
    private InvitePeopleDialog invitePeopleDialog;
    /**
     * Stays null when the arguments carry no TASK_ID, and every server action below is skipped
     * while it is empty.
     */
    private String taskId;
    private ImageView ivMoreMenu;
    private DynamicLayoutDialog dialog;
    /**
     * Notified once after a take or complete succeeds, after this fragment has been dismissed.
     */
    private OnClickListener onClickListener;
    private TextView txtInformation, txtSignedName;

    private CircleImageView signedAvatar;

    /**
     * Puts the task id into the argument bundle so it is restored with the fragment and read by
     * initView.
     */
    public static TaskFeedDetailFragment newInstance(String taskId) {
        Bundle bundle = new Bundle();
        bundle.putString(TASK_ID, taskId);
        TaskFeedDetailFragment taskFeedDetailFragment = new TaskFeedDetailFragment();
        taskFeedDetailFragment.setArguments(bundle);
        return taskFeedDetailFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, so the window is frameless
        // with the panel theme.
        setStyle(STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Override
    public void initLayout(View rootView) {
        // Keeps the keyboard hidden on open and lets the window resize when it appears; this
        // requires the fragment to be shown as a dialog, since getDialog is dereferenced.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView(rootView);
    }

    /**
     * Builds the whole screen from one detail reply: texts and counters first, then the action
     * button from the task status, then the media area from the task type.
     */
    private void setupLayout(final TakeDetailResponse takeDetailResponse) {
        txtShare.setText(takeDetailResponse.getTaskContent());
        setupTotal(takeDetailResponse.getTotalComments());
        setupLike(takeDetailResponse.getLikeType());
        txtDue.setText(String.format("%s %s", takeDetailResponse.getTaskDate(), takeDetailResponse.getTaskTime()));
        txtLocation.setText(takeDetailResponse.getTaskLocation());
        // The avatar is only loaded when a URL is present, so an empty value leaves the image view
        // as it was.
        if (!TextUtils.isEmpty(takeDetailResponse.getAssignedAvatar())) {
            Picasso.get().load(takeDetailResponse.getAssignedAvatar()).into(signedAvatar);
        }
        txtSignedName.setText(getString(R.string.take_tasks_information_signed_user, takeDetailResponse.getAssignedName()));
        // Resets the button to enabled with white text so each status branch starts from the same
        // state.
        btnPostIt.setEnabled(true);
        btnPostIt.setTextColor(ContextCompat.getColor(getContext(), R.color.background_white));
        // The tag set in each branch is what onClick reads to pick the request: "1" takes the
        // task, "2" completes it, and any other status leaves the tag unset and the button
        // disabled.
        switch (takeDetailResponse.getTaskStatus()) {
            case "1":
                btnPostIt.setText(getString(R.string.take_tasks_btn_i_do_it2));
                btnPostIt.setBackgroundResource(R.drawable.bg_bt_blue_selector);
                btnPostIt.setTag("1");
                txtInformation.setVisibility(View.VISIBLE);
                txtSignedName.setVisibility(View.GONE);
                signedAvatar.setVisibility(View.GONE);
                break;
            case "2":
                btnPostIt.setText(getString(R.string.request_detail_value_status_complete));
                btnPostIt.setBackgroundResource(R.drawable.bg_bt_black_blue_selector);
                btnPostIt.setTag("2");
                txtInformation.setVisibility(View.GONE);
                txtSignedName.setVisibility(View.VISIBLE);
                signedAvatar.setVisibility(View.VISIBLE);
                // disable the button unless the task can be completed
                if (takeDetailResponse.getIsComplete() != 1) {
                    btnPostIt.setEnabled(false);
                    btnPostIt.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.addtime_disable_bg));
                    btnPostIt.setTextColor(ContextCompat.getColor(getContext(), R.color.addtime_disable_text));
                }
                break;
            default:
                btnPostIt.setEnabled(false);
                btnPostIt.setText(getString(R.string.request_detail_value_status_complete));
                btnPostIt.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.addtime_disable_bg));
                btnPostIt.setTextColor(ContextCompat.getColor(getContext(), R.color.addtime_disable_text));
                txtInformation.setVisibility(View.GONE);
                txtSignedName.setVisibility(View.VISIBLE);
                signedAvatar.setVisibility(View.VISIBLE);
                break;
        }
        // The due line is hidden only when both date and time are empty; one of them alone still
        // shows, with the format above leaving a blank where the other is.
        if (TextUtils.isEmpty(takeDetailResponse.getTaskDate()) && TextUtils.isEmpty(takeDetailResponse.getTaskTime())) {
            txtDue.setVisibility(View.GONE);
        } else {
            txtDue.setVisibility(View.VISIBLE);
        }
        // The location text is filled above but stays hidden for every task type.
        txtLocation.setVisibility(View.GONE);
        // A type other than "1", "2" or "3" leaves the media area as the layout defined it.
        switch (takeDetailResponse.getTaskType()) {
            case "1": // TEXT
                betterViewAnimator.setVisibility(View.GONE);
                break;
            case "2":// IMAGE
                if (takeDetailResponse.getImageList() != null && takeDetailResponse.getImageList().size() > 0) {
                    // Caps the grid at three columns: five images give 3 columns, two images give
                    // 2.
                    int numColumns = takeDetailResponse.getImageList().size() > 3 ? 3 : takeDetailResponse.getImageList().size();
                    betterViewAnimator.setVisibility(View.VISIBLE);
                    betterViewAnimator.setDisplayedChildId(R.id.picture_rycyclerView);
                    socialImagesAdapter = new SocialImagesAdapter(getContext());
                    pictureRecyclerView.setAdapter(socialImagesAdapter);
                    pictureRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), numColumns));
                    int screenWidth = Utils.getScreenWidth(getContext());
                    int spacing = getContext().getResources().getDimensionPixelSize(R.dimen.margin_small);
                    ImageData imageData = takeDetailResponse.getImageList().get(0);
                    // Guards the height division below against a zero width; returning here ends
                    // setupLayout, since the type switch is its last step.
                    if (imageData.getWidth() == 0) {
                        betterViewAnimator.setVisibility(View.GONE);
                        return;
                    }
                    // The result is used as the grid height: with a 1080 px screen, 8 px margin
                    // and 3 columns, (1080 - 16) / 3 = 354; with one 800x600 image, 1064 * 600 /
                    // 800 = 798, which keeps that image's aspect ratio.
                    screenWidth = screenWidth - (spacing * 2);
                    if (numColumns > 1) screenWidth /= numColumns;
                    else screenWidth = screenWidth * imageData.getHeight() / imageData.getWidth();
                    spacing = getContext().getResources().getDimensionPixelSize(R.dimen.spacing_item_article);
                    // Each call to setupLayout adds another decoration to the same RecyclerView,
                    // so it is meant to run once per fragment.
                    pictureRecyclerView.addItemDecoration(new SpaceItemDecorationArticle(spacing, spacing, 0, spacing));
                    pictureRecyclerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, screenWidth));
                    socialImagesAdapter.setDataStore(takeDetailResponse.getImageList());
                    socialImagesAdapter.setClick(true);
                } else pictureRecyclerView.setVisibility(View.GONE);
                break;
            case "3": // VIDEO
                betterViewAnimator.setVisibility(View.VISIBLE);
                betterViewAnimator.setDisplayedChildId(R.id.flThumbnailVideo);
                int screenWidth = Utils.getScreenWidth(getContext());
                // The thumbnail is half as tall as the screen is wide, for example 540 px on a
                // 1080 px screen.
                flThumbnailVideo.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, screenWidth / 2));
                flThumbnailVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.openVideoActivity(getActivity(), takeDetailResponse.getVideoPath());
                    }
                });
                break;
        }
    }

    /**
     * @param likeType Like type 1 dislike 2 like
     */
    private void setupLike(int likeType) {
        // Any value other than 1 is shown as liked; the tag stores the state as an Integer that
        // onClick parses back.
        if (likeType == 1) {// dislike
            setColorDrawableLeftAndText(R.color.font_color_dark);
            txtLike.setTag(1);
        } else {// like
            txtLike.setTag(2);
            setColorDrawableLeftAndText(R.color.color_red);
        }
    }


    /**
     * Tints the first compound drawable, the left one, and the text with the same color so the
     * icon and label match.
     */
    private void setColorDrawableLeftAndText(int colorID) {
        Drawable[] drawables = txtLike.getCompoundDrawables();
        if (drawables.length > 0) {
            drawables[0].setColorFilter(ContextCompat.getColor(getContext(), colorID), PorterDuff.Mode.SRC_IN);
            txtLike.setTextColor(ContextCompat.getColor(getContext(), colorID));
        }
    }


    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_take_tasks;
    }

    @Override
    public void onClick(View v) {
        // Each case matches a view registered as this listener in initView.
        switch (v.getId()) {
            case R.id.lnLike:
                if (response == null) break;
                // Flips the state from the current tag, so 2 becomes 1 and 1 becomes 2; the
                // request below sends the tag as it was before the flip, and the screen then shows
                // the flipped value.
                int likeType = Integer.valueOf(String.valueOf(txtLike.getTag())) == 2 ? 1 : 2;
                if (!TextUtils.isEmpty(taskId)) {
                    callTakeLike(taskId, String.valueOf(txtLike.getTag()));
                }
                // The screen and the cached response change without waiting for the server reply,
                // and a failed request does not undo them.
                setupLike(likeType);
                response.setLikeType(likeType);
                break;
            case R.id.ivBack:
                dismiss();
                break;
            case R.id.lnComment:
                if (response != null && !TextUtils.isEmpty(taskId)) {
                    // The comment screen gets the cached detail and reports like and comment-count
                    // changes back through the listener below.
                    TaskCommentFragment taskCommentFragment = TaskCommentFragment.newInstance(response, taskId);
                    taskCommentFragment.show(getFragmentManager(), "commentFragment");
                    taskCommentFragment.setItemListener(new TaskCommentFragment.ItemListener() {
                        @Override
                        public void onLikeItemListener(int likeType) {
                            // Only the displayed like state and its tag are updated here; the
                            // cached response keeps its earlier like type.
                            setupLike(likeType);
                        }

                        @Override
                        public void onTotalCommentItemListener(int total) {
                            setupTotal(total);
                        }
                    });
                }
                break;
            case R.id.btnPostIt:
                if (!TextUtils.isEmpty(taskId)) {
                    // Disabled before the request so repeated taps cannot post twice; callTakeIt
                    // enables it again when its reply arrives.
                    btnPostIt.setEnabled(false);
                    switch (btnPostIt.getTag().toString()) {
                        case "1":
                            callTakeIt(taskId);
                            break;
                        case "2":
                            callTakeComplete(taskId);
                            break;
                    }
                }
                break;
        }
    }

    /**
     * @param total Total comment
     */
    private void setupTotal(int total) {
        String value;
        // Zero shows the bare label, and 5 shows "Comment (5)".
        if (total == 0) value = "Comment";
        else value = String.format("Comment (%d)", total);
        txtComment.setText(value);
    }

    /**
     * Show Dialog after callTakeIt Complete
     */
    private void showDialog() {
        // Shown after callTakeIt succeeds; after DURATION the success dialog is dismissed first,
        // then this fragment, then the listener is notified.
        dialog = DynamicLayoutDialog.newInstance(R.layout.dialog_take_task_success);
        dialog.show(getChildFragmentManager(), "dialog");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                dismiss();
                if (onClickListener != null)
                    onClickListener.onClickCompleteListener();
            }
        }, DURATION);
    }

    /**
     * Looks up and wires every view before starting the detail request, because the request's
     * callbacks and setupLayout use these fields.
     */
    private void initView(View rootView) {
        txtTitleActionBar = rootView.findViewById(R.id.txtTitleActionBar);
        txtTitleActionBar.setText(getString(R.string.task_details_txt_task_details));
        ivBack = rootView.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        ivBack.setImageResource(R.drawable.close_back);
        txtShare = rootView.findViewById(R.id.txtShare);
        betterViewAnimator = rootView.findViewById(R.id.include9);
        btnPostIt = rootView.findViewById(R.id.btnPostIt);
        btnPostIt.setOnClickListener(this);
        pictureRecyclerView = rootView.findViewById(R.id.picture_rycyclerView);
        flThumbnailVideo = rootView.findViewById(R.id.flThumbnailVideo);
        lnLike = rootView.findViewById(R.id.lnLike);
        lnLike.setOnClickListener(this);
        txtComment = rootView.findViewById(R.id.txtComment);
        lnComment = rootView.findViewById(R.id.lnComment);
        lnComment.setOnClickListener(this);
        txtDue = rootView.findViewById(R.id.txtDue);
        txtLocation = rootView.findViewById(R.id.txtLocation);
        txtLike = rootView.findViewById(R.id.txtLike);
        bvaSwitchView = rootView.findViewById(R.id.bvaSwitchView);
        ivMoreMenu = rootView.findViewById(R.id.ivMoreMenu);
        txtInformation = rootView.findViewById(R.id.txtInformation);
        txtSignedName = rootView.findViewById(R.id.txtSignedName);
        signedAvatar = rootView.findViewById(R.id.signedAvatar);
        loadingDialog = DialogFactory.createLoadingDialog(getContext(), getString(R.string.progress_bar_txt_content));
        DataForm dataForm = new DataForm(getArguments());
        // Without a task id no detail is requested, so the screen stays in its initial layout and
        // the like, comment and button actions stay inactive.
        if (dataForm.containsKey(TASK_ID)) {
            taskId = dataForm.getString(TASK_ID);
            callTakeDetail(taskId);
        }
    }

    /**
     * Posts the task and user ids to the complete endpoint while the loading dialog blocks the
     * screen.
     */
    public void callTakeComplete(String taskId) {
        loadingDialog.show();
        GsonRequest request = new GsonRequest<>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.TASK_COMPLETE), ResponseContainer.class, null,
                prepareTaskRequest(taskId), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(final ResponseContainer response) {

                loadingDialog.dismiss();

                // Any exception while handling the reply, such as a dialog call on a detached
                // fragment, is printed and otherwise ignored.
                try {
                    if (response.hasError()) HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(
                            getActivity(),
                            response);
                    else {
                        invitePeopleDialog = InvitePeopleDialog.newInstance(R.drawable.icon_complete, getString(R.string.task_dialog_complete_title), getString(R.string.task_dialog_complete_title_content),
                                ContextCompat.getColor(getContext(), R.color.background_white), ContextCompat.getColor(getContext(), R.color.switch_color));
                        // The confirmation uses the activity's framework fragment manager rather
                        // than this fragment's child manager.
                        invitePeopleDialog.show(getActivity().getFragmentManager(), "dialog");

                        // Closes the confirmation, then this fragment, then notifies the listener,
                        // in the same order as showDialog.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                invitePeopleDialog.dismiss();
                                dismiss();
                                if (onClickListener != null)
                                    onClickListener.onClickCompleteListener();
                            }
                        }, DURATION);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                loadingDialog.dismiss();
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_NAME_CALL_TAKE_COMPLETE");
    }

    /**
     * Converts the numeric user id to a string by concatenating it with an empty string.
     */
    private TaskRequest prepareTaskRequest(String taskId) {

        TaskRequest takeDetailRequest = new TaskRequest();
        takeDetailRequest.setUserID(LoginHelper.getInstance().userId() + "");
        takeDetailRequest.setTaskID(taskId);
        return takeDetailRequest;
    }

    /**
     * Posts the ids to the take endpoint; on success showDialog runs the timed confirmation and
     * close.
     */
    public void callTakeIt(String taskId) {
        loadingDialog.show();
        GsonRequest request = new GsonRequest<>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.TASK_IT), ResponseContainer.class, null,
                prepareTakeDetailRequest(taskId), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(final ResponseContainer response) {

                loadingDialog.dismiss();
                // Enabled again on any reply, error or not, so the user can retry after a
                // server-side error.
                btnPostIt.setEnabled(true);
                try {
                    if (response.hasError()) HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(
                            getActivity(),
                            response);
                    else {
                        showDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                loadingDialog.dismiss();
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_NAME_CALL_TAKE_DETAIL");
    }

    public void callTakeDetail(String taskId) {
        // The progress bar stays shown until a reply arrives; the content layout is then shown
        // whether or not the reply carries an error.
        bvaSwitchView.setDisplayedChildId(R.id.progressBar);
        GsonRequest request = new GsonRequest<>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.TASK_DETAIL), ResponseContainer.class, null,
                prepareTakeDetailRequest(taskId), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(final ResponseContainer response) {
                bvaSwitchView.setDisplayedChildId(R.id.lnContentLayout);
                try {
                    if (response.hasError()) HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(
                            getActivity(),
                            response);
                    else {
                        // If parsing throws, the exception is printed and response stays null,
                        // which keeps like and comment taps inactive.
                        TakeDetailResponse takeDetailResponse = response.getResponse(TakeDetailResponse.class);
                        TaskFeedDetailFragment.this.response = takeDetailResponse;
                        setupLayout(takeDetailResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_NAME_CALL_TAKE_DETAIL");
    }

    private TaskRequest prepareTakeDetailRequest(String taskId) {

        TaskRequest takeDetailRequest = new TaskRequest();
        takeDetailRequest.setUserID(LoginHelper.getInstance().userId() + "");
        takeDetailRequest.setTaskID(taskId);
        return takeDetailRequest;
    }

    /**
     * Sends the like type passed in and only reports errors; a successful reply changes nothing on
     * screen, since onClick already updated it.
     */
    public void callTakeLike(String taskId, String likeType) {
        GsonRequest request = new GsonRequest<>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.TASK_LIKE), ResponseContainer.class, null,
                prepareTakeLikeRequest(taskId, likeType), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(final ResponseContainer response) {

                try {
                    if (response.hasError()) HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(
                            getActivity(),
                            response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_NAME_CALL_TAKE_LIKE");
    }

    /**
     * Carries the like type as the string form of the tag value, "1" or "2".
     */
    private TakeLikeRequest prepareTakeLikeRequest(String taskId, String likeType) {
        TakeLikeRequest takeLikeRequest = new TakeLikeRequest();
        takeLikeRequest.setUserID(LoginHelper.getInstance().userId() + "");
        takeLikeRequest.setTaskID(taskId);
        takeLikeRequest.setLikeType(likeType);
        return takeLikeRequest;
    }

    /**
     * Callback for the host screen, invoked only after a successful take or complete has closed
     * this fragment.
     */
    public interface OnClickListener {
        void onClickCompleteListener();
    }

    /**
     * Must be set before a take or complete finishes to receive the callback; a null listener is
     * allowed and is skipped.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
