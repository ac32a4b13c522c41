/*
 * Lets a worker send an update or a task to one client, building on SocialPostFragment.
 * newInstance stores the client id and name as arguments; initView reads them, closes the screen
 * if either is empty, sets the title and loads that client's team list. Post It needs a selected
 * team, asks for confirmation, then postArticle branches on postType. Video ("3") and image ("2")
 * posts pass file paths and form fields to the upload listener. Any other post creates a task or
 * sends a text post through socialPost. After a successful direct post, a dialog's Done button
 * closes both the dialog and this screen.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.data.SocialArticleData;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.SocialPostRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainerArray;
import com.fenlano.android.hayyloapp.dialog.ConfirmSocialPostDialog;
import com.fenlano.android.hayyloapp.dialog.DynamicLayoutDialog;
import com.fenlano.android.hayyloapp.fragment.tasks.SocialPostFragment;
import com.fenlano.android.hayyloapp.util.JsonUtil;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class WorkerShareUpdateFragment extends SocialPostFragment {

    /**
     * Callback that receives media posts: this fragment gathers local file paths and form values
     * and leaves the upload to the implementer.
     */
    public interface UploadSocialFeedServiceListener {
        void onUploadFilesSocialFeed(List<String> listPathUpload, String postType, String type, String dueDay, String dueTime, String address, String content, String postToType, String postToClientID);
    }

    /**
     * The argument keys must match those read back in initView.
     */
    public static WorkerShareUpdateFragment newInstance(String clientUserID, String clientName) {
        Bundle args = new Bundle();
        args.putString("key_profile_client_id", clientUserID);
        args.putString("key_client_name", clientName);
        WorkerShareUpdateFragment fragment = new WorkerShareUpdateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    String mPostToClientID;
    String mPostToClientName;

    @Override
    public void initLayout(View rootView) {
        super.initLayout(rootView);
        initView(rootView);
    }

    private void initView(View rootView) {
        mPostToClientID = getArguments().getString("key_profile_client_id", "");
        mPostToClientName = getArguments().getString("key_client_name", "");
        if (TextUtils.isEmpty(mPostToClientID) || TextUtils.isEmpty(mPostToClientName)) {
            dismiss();
            return;
        }

        String title = String.format("Update for %s", mPostToClientName);
        txtTitleActionBar.setText(title);
        txtTitleActionBar.setTag(mPostToClientID);
        loadTeamList(mPostToClientID);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPostIt:
                // Reads mCurrentTeam, so Post It does nothing until a team is loaded and selected.
                if (mCurrentTeam == null) {
                    break;
                }
                ConfirmSocialPostDialog dialog = ConfirmSocialPostDialog.newInstance(mCurrentTeam.numPeople, mCurrentTeam.name, mPostToClientName);
                dialog.show(getFragmentManager(), "confirm");
                dialog.setListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        postArticle();
                    }
                });
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    private void postArticle() {
        final String type = isTask ? "task" : "post";
        List<String> listPathUpload = new ArrayList<>();
        // Starts as "2" but is reassigned on both media branches that use it.
        String newPostType = "2";
        String dueDay = null;
        String time = null;

        // "3" uploads one video whose path is resolved from its Uri; "2" uploads the local path of
        // every image in the adapter. Any other value, such as "0" after a previous post, goes out
        // directly without upload.
        if (postType.equals("3")) {
            listPathUpload.add(Utils.getPathVideo(getActivity(), Uri.parse(pathVideo)));
            newPostType = "3";
        } else if (postType.equals("2")) {
            for (SocialArticleData data : socialPostAdapter.getDataStore()) {
                listPathUpload.add(data.getUrlLocal());
            }
            newPostType = "2";
        } else {
            if (type.equals("task")) {
                callApiTaskCreate(String.valueOf(mPostToClientID));
            } else {
                loadingDialog.show();
                socialPost();
            }
            return;
        }

        // The due day is read from txtDue's tag; the "whenever" text, like "anytime" for the time
        // below, means no due value and stays null.
        if (txtDue.getTag() != null && !txtDue.getTag().toString().equals(getString(R.string.task_details_txt_whenever))) {
            dueDay = txtDue.getTag().toString();
        }

        if (taskTime != null && !taskTime.equals(getString(R.string.task_details_txt_anytime))) {
            time = taskTime;
        }

        String groupType = null;
        // The group type is sent as text, or null when no team is selected.
        if (mCurrentTeam != null) {
            groupType = String.valueOf(mCurrentTeam.postToType);
        }

        // With no listener set, a media post is dropped without any message.
        if (uploadSocialFeedServiceListener != null) {
            uploadSocialFeedServiceListener.onUploadFilesSocialFeed(
                    listPathUpload,
                    newPostType,
                    type,
                    dueDay,
                    time,
                    txtLocation.getText().toString().trim(),
                    socialPostLayout.getEdtShare().getText().toString().trim(),
                    groupType, mPostToClientID);
        }
    }

    private UploadSocialFeedServiceListener uploadSocialFeedServiceListener;

    public void setUploadSocialFeedServiceListener(UploadSocialFeedServiceListener uploadSocialFeedServiceListener) {
        this.uploadSocialFeedServiceListener = uploadSocialFeedServiceListener;
    }

    @Override
    public void socialPost() {
        GsonRequest<ResponseContainerArray> request = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(),
                        HttpSharedPreference.BaseAPIKind.SOCIAL_POST),
                ResponseContainerArray.class,
                null,
                prepareSocialPost(),
                response -> {
                    try {
                        // postType is reset to "0" in both callbacks, so the next postArticle
                        // treats the form as text-only unless media is chosen again.
                        postType = "0";
                        loadingDialog.dismiss();

                        if (response.hasError()) {
                            HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                        } else {
                            // The collected image URLs are cleared only after a post without an
                            // error code.
                            imageUrl.clear();
                            showDialogFinish();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }, error -> {
            postType = "0";
            loadingDialog.dismiss();
            HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);

        });

        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_NAME_SOCIAL_POST");
    }

    private SocialPostRequest prepareSocialPost() {
        SocialPostRequest req = new SocialPostRequest();

        req.setUserID("" + LoginHelper.getInstance().userId());
        req.setPostToID(mPostToClientID);
        if (mCurrentTeam != null) {
            req.setPostToType(String.valueOf(mCurrentTeam.postToType));
        }
        req.setPostType(getPostType());
        req.setTextContent(socialPostLayout.getEdtShare().getText().toString().trim());
        // Video and image content are sent only for types "3" and "2". On the text-only path from
        // postArticle, both are null.
        req.setVideoContent(postType.equals("3") ? JsonUtil.toJsonList(videoUrl) : null);
        req.setImageContent(postType.equals("2") ? JsonUtil.toJsonList(imageUrl) : null);

        return req;
    }


    private void showDialogFinish() {
        DynamicLayoutDialog dialog = DynamicLayoutDialog.newInstance(R.layout.dialog_post_feed_success);
        // Done closes the success dialog and then this fragment.
        dialog.setOnClick(R.id.btnDone, () -> {
            dialog.dismiss();
            dismiss();
        });

        // The child fragment manager ties the dialog to this fragment rather than to the activity.
        dialog.show(getChildFragmentManager(), "dialog");
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_social_post;
    }
}
