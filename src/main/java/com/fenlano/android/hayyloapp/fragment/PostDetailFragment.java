/*
 * Shows a single social post as a frameless dialog, with its comment list and an input row for
 * adding a comment. Opening the dialog starts a chain of calls: initLayout defers
 * loadNecessaryComponent, which requests the post detail. On success that builds the views and the
 * recycler view, then requests the comment list. Sending a comment posts it and, on success,
 * reloads the list with isLoad set to true. That reload adds one to totalComment, pushes the new
 * count into mData and the adapter, and reports it through Callback. The chained requests share
 * one loading dialog, which each handler shows or dismisses, and the show override blocks a second
 * show while the dialog is up.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.PostDetailCommentAdapter;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.SocialCommentListRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.SocialDetailRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.SocialPostCommentRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.CommentData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.SocialComments;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.SocialData;
import com.fenlano.android.hayyloapp.dialog.BasePopupInternetDialogFragment;
import com.fenlano.android.hayyloapp.dialog.CommonDialogFragment;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.util.HorizontalDividerItemDecoration;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.ArimoRegularEditText;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;

import java.util.List;

public class PostDetailFragment extends BasePopupInternetDialogFragment implements View.OnClickListener {


    private final String TAG = "PostDetailFragment";
    /**
     * Holds the instance most recently built by getInstance; each call replaces it.
     */
    public static PostDetailFragment fragment;
    private SocialData mData;
    /**
     * Seeded from the detail response and increased by one after each successful post. For
     * example, a post with 5 comments goes to 6 after one successful send.
     */
    private int totalComment;


    /**
     * The argument keys stored here are read back by loadNecessaryComponent (the social id) and
     * initRecycleView (the position passed to the adapter).
     */
    public static PostDetailFragment getInstance(String socialID, int position) {
        fragment = new PostDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("post_detail_newfeed_social_id", socialID);
        bundle.putInt("post_detail_newfeed_position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This class calls only onUpdateCommentCount itself. The callback object is also handed to
     * PostDetailCommentAdapter.
     */
    public interface Callback {
        void onUpdateCommentCount(int cmtCount);

        void onUpdateLikeCount(int likeCount, int position);
    }

    /**
     * initRecycleView copies the callback into the adapter when the detail response arrives. A
     * callback set after that reaches onUpdateCommentCount but not the adapter.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    // View variable
    protected CircularNetworkImageView userCommentImage;
    protected ArimoRegularEditText commentMessage;
    protected TextView ibMessage;
    protected ImageView closeBackImage;
    protected RecyclerView mRecyclerView;
    private Dialog mLoadingDialog;
    private View rootView;
    private PostDetailCommentAdapter mAdapter;
    private Callback callback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME removes the standard dialog frame, leaving the AppDialog_Panel style to
        // define the window.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_detail_post;
    }

    @Override
    public void initLayout(View v) {
        this.rootView = v;
        // One loading dialog per view, shared by all three requests. Because each one shows it
        // only if it is hidden and dismisses it only if it is showing, a chained request can carry
        // it over without flicker.
        mLoadingDialog = DialogFactory.createLoadingDialog(getActivity(), "");
        // Handler() binds to the current thread's looper, so the load runs on a later pass of that
        // thread's message queue, after initLayout has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadNecessaryComponent();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Taps on the like view are matched here but do nothing.
            case R.id.view_like:
                break;
            case R.id.ibMessage:
                // TextUtils.isEmpty checks only for zero length, so a comment made of spaces such
                // as " " passes and is sent.
                if (TextUtils.isEmpty(commentMessage.getText().toString())) {
                    Toast.makeText(getActivity(), "Please add your comment", Toast.LENGTH_SHORT).show();
                } else {
                    // The keyboard is hidden using the root view's window token before the text is
                    // read and sent.
                    hideKeyboardFrom(getContext(), rootView);
                    String content = commentMessage.getText().toString();
                    // The box is cleared before the request is sent; the typed text is put back if
                    // the server reports an error.
                    commentMessage.setText("");
                    getAPIPostComment(mData.getSocialID(),content);
                }
                break;
            case R.id.close_back_image:
                dismiss();
                break;
        }
    }

    private void loadNecessaryComponent() {
        // Guarantees mData is non-null while the detail request is pending. The detail response
        // then replaces it.
        if (mData == null) {
            mData = new SocialData();
        }
        getAPISocialDetail(getArguments().getString("post_detail_newfeed_social_id"));
    }

    private RecyclerView recyclerView;

    /**
     * Sets up the comment list. The adapter gets the list position from the arguments, the
     * callback, and mData to display the post itself.
     */
    private void initRecycleView(View v) {
        recyclerView = v.findViewById(R.id.postview_detail_comment_list_recycleview);
        // Lets the RecyclerView skip re-measuring itself when the adapter contents change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new
                LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        // Draws a 1-size gray divider between comment rows.
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(v.getContext())
                .drawable(R.drawable.divider_color_gray)
                .size(1)
                .build();
        recyclerView.addItemDecoration(itemDecoration);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        mAdapter = new PostDetailCommentAdapter(inflater, getArguments().getInt("post_detail_newfeed_position"));
        mAdapter.setCallback(callback);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setNewFeedData(mData);
    }

    /**
     * Set by show and cleared in onDismiss, so a second show call while the dialog is up is
     * ignored.
     */
    private boolean shown = false;

    @Override
    public void show(FragmentManager manager, String tag) {
        if (shown) {
            return;
        }
        // The flag is set only after super.show returns.
        super.show(manager, tag);
        shown = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        shown = false;
        super.onDismiss(dialog);
    }

    /**
     * Binds the comment input row and its click listeners, then loads the signed-in user's avatar,
     * falling back to a default gray avatar. It runs only after a successful detail response, so
     * the input row has no listeners before then.
     */
    private void initView(View v) {

        userCommentImage = (CircularNetworkImageView) v.findViewById(R.id.user_comment_image);
        commentMessage = (ArimoRegularEditText) v.findViewById(R.id.comment_message);
        ibMessage = (TextView) v.findViewById(R.id.ibMessage);
        ibMessage.setOnClickListener(this);
        closeBackImage = (ImageView) v.findViewById(R.id.close_back_image);
        closeBackImage.setOnClickListener(this);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.postview_detail_comment_list_recycleview);
        Utility.downloadImageScaleCenterCrop(LoginHelper.userIcon(), userCommentImage, R.drawable.avatar_default_gray, Utility.IMAGE_SIZE_AVATAR_LIST, Utility.IMAGE_SIZE_AVATAR_LIST);
    }

    /**
     * Fetches the comments for a post. isLoad is false for the first load after the detail
     * arrives, and true after a comment has been posted, which also updates the count.
     */
    private void getAPICommentList(String socialId, boolean isLoad) {
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }

        GsonRequest<ResponseContainer> getImportantInfoRequest =
                new GsonRequest(Request.Method.POST,
                        HttpSharedPreference.getAppFrontAPI(rootView.getContext(),
                                HttpSharedPreference.BaseAPIKind.REQUEST_SOCIAL_COMMENT_LIST),
                        ResponseContainer.class, null, prepareGetSocialCommentsRequest(socialId),
                        new Response.Listener<ResponseContainer>() {
                            @Override
                            public void onResponse(ResponseContainer responseContainer) {
                                try {
                                    if (mLoadingDialog.isShowing())
                                        mLoadingDialog.dismiss();
                                    // A response that carries an error only dismisses the loading
                                    // dialog; the list stays as it was.
                                    if (!responseContainer.hasError()) {
                                        SocialComments response =
                                                responseContainer.getResponse(SocialComments.class);
                                        List<CommentData> data = response.getCommentData();
                                        mAdapter.setCommentList(data);
                                        if (isLoad) {
                                            // Counts one new comment for the post just sent rather
                                            // than reading a count from the list, then refreshes
                                            // the post header through the adapter and scrolls to
                                            // the position equal to the returned comment count.
                                            totalComment = totalComment + 1;
                                            mData.setTotalComments(totalComment);
                                            mAdapter.setNewFeedData(mData);
                                            mRecyclerView.scrollToPosition(data.size());
                                            if (callback != null)
                                                callback.onUpdateCommentCount(totalComment);
                                        }
                                    }
                                } catch (Exception ex) {
                                    if (mLoadingDialog.isShowing())
                                        mLoadingDialog.dismiss();
                                    ex.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (mLoadingDialog.isShowing())
                                    mLoadingDialog.dismiss();
                            }
                        });
        VolleyHelper.getInstance(rootView.getContext()).addToRequestQueue(getImportantInfoRequest, "TAG_NAME_COMMENT_LIST");
    }

    /**
     * Sends the new comment. On success the loading dialog is left showing, because
     * getAPICommentList shows it only if it is hidden and dismisses it when the list arrives.
     */
    void getAPIPostComment(String socialId, String content) {
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }

        GsonRequest<ResponseContainer> requestPostComment = new GsonRequest(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(rootView.getContext(),
                        HttpSharedPreference.BaseAPIKind.REQUEST_COMMENT_POST),
                ResponseContainer.class, null, prepareSocialPostCommentRequest(socialId,content),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer responseContainer) {
                        try {
                            if (responseContainer.hasError()) {
                                if (mLoadingDialog.isShowing()) {
                                    mLoadingDialog.dismiss();
                                }
                                // Puts back the text that onClick cleared before sending, so the
                                // user can retry. The server error is then shown through
                                // HandleErrorResponseHelper, and clicking that dialog does nothing
                                // further.
                                commentMessage.setText(content);
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError((Activity) getContext(), responseContainer,
                                        new CommonDialogFragment.OnClickListener() {
                                            @Override
                                            public void onCommonDialogClick(String tag, String which) {
                                            }
                                        });
                            } else {
                               // A successful post is not read for data. Instead, the whole
                               // comment list is fetched again with isLoad true so that the count
                               // goes up.
                               getAPICommentList(mData.getSocialID(),true);
                            }
                        } catch (Exception ex) {
                            if (mLoadingDialog.isShowing())
                                mLoadingDialog.dismiss();
                            ex.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    }
                });
        VolleyHelper.getInstance(rootView.getContext()).addToRequestQueue(requestPostComment, "TAG_NAME_POST_COMMENT");
    }

    /**
     * Loads the post itself. A failure here closes the whole popup: a Volley error closes it at
     * once, and an API error closes it once the user clicks the error dialog.
     */
    private void getAPISocialDetail(String socialId) {
        mLoadingDialog.show();

        GsonRequest<ResponseContainer> requestPostComment = new GsonRequest(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(rootView.getContext(),
                        HttpSharedPreference.BaseAPIKind.REQUEST_SOCIAL_DETAIL),
                ResponseContainer.class, null, prepareGetSocialDetailRequest(socialId),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer responseContainer) {
                        try {
                            if (responseContainer.hasError()) {
                                mLoadingDialog.dismiss();
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError((Activity) getContext(), responseContainer,
                                        new CommonDialogFragment.OnClickListener() {
                                            @Override
                                            public void onCommonDialogClick(String tag, String which) {
                                                dismiss();
                                            }
                                        });
                            } else {
                                if (mData == null)
                                    mData = new SocialData();
                                // The parsed response replaces mData completely, and totalComment
                                // is reset from its comment count.
                                mData = responseContainer.getResponse(SocialData.class);
                                totalComment = mData.getTotalComments();
                                LogEx.d("PostDetailFragment", mData.toString());
                                // The views and adapter must exist before the comment list request
                                // starts, because its success handler uses mAdapter and
                                // mRecyclerView.
                                initView(rootView);
                                initRecycleView(rootView);
                                getAPICommentList(mData.getSocialID(),false);
                            }
                        } catch (Exception ex) {
                            mLoadingDialog.dismiss();
                            ex.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mLoadingDialog.dismiss();
                        // The error is handed to the common handler before the popup is dismissed.
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError((Activity) getContext(), error);
                        dismiss();
                    }
                });
        VolleyHelper.getInstance(rootView.getContext()).addToRequestQueue(requestPostComment, "TAG_NAME_SOCIAL_DETAIL");
    }

    /**
     * Each of the three request builders sends the signed-in user's id, converted to a String by
     * appending "", together with the social id.
     */
    private SocialPostCommentRequest prepareSocialPostCommentRequest(String socialId, String content) {
        SocialPostCommentRequest request = new SocialPostCommentRequest();
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setSocialID(socialId);
        request.setContent(content);
        return request;
    }

    private SocialCommentListRequest prepareGetSocialCommentsRequest(String socialId) {
        SocialCommentListRequest request = new SocialCommentListRequest();
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setSocialID(socialId);
        return request;
    }

    private SocialDetailRequest prepareGetSocialDetailRequest(String socialId) {
        SocialDetailRequest request = new SocialDetailRequest();
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setSocialID(socialId);
        return request;
    }

    /**
     * Hides the soft keyboard attached to the given view's window; flag 0 applies no extra
     * conditions.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
         imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
