/*
 * Composes a social post or task and lets the user pick who it goes to from a shared list. On
 * layout it loads that list, preselects the activity's position and builds a category picker; each
 * choice updates the action bar title and reloads the team list. Pressing post asks for
 * confirmation, then postArticle routes the content. Text-only posts go out through socialPost,
 * text-only tasks go to callApiTaskCreate, and image or video content is handed to the upload
 * listener. newInstance keeps one shared instance in a static field.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.BaseFragmentActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.CategoryAdapter;
import com.fenlano.android.hayyloapp.adapter.data.SocialArticleData;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.SocialPostRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainerArray;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.SocialPostToTypeList;
import com.fenlano.android.hayyloapp.dialog.ConfirmSocialPostDialog;
import com.fenlano.android.hayyloapp.fragment.tasks.SocialPostFragment;
import com.fenlano.android.hayyloapp.util.JsonUtil;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.SocialFeedLiveListHelper;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class ArticleFragment extends SocialPostFragment implements CategoryAdapter.Listener {

    private CategoryFragment categoryFragment;
    private ArimoRegularTextView CustomerTitle, txtCustomer;
    private UploadSocialFeedServiceListener uploadSocialFeedServiceListener;
    private List<SocialPostToTypeList> listSocialPost;
    private RefreshDashBoardListener refreshDashBoardListener;
    /**
     * Shared instance returned by newInstance. Once set, it is reused for every later call.
     */
    public static ArticleFragment fragment;

    public ArticleFragment() {
        super();
    }

    public static ArticleFragment newInstance() {
        // Creates the fragment only on the first call, so later callers get the same object with
        // its state.
        if (fragment == null) {
            fragment = new ArticleFragment();
        }
        return fragment;
    }

    @Override
    public void initLayout(View rootView) {
        super.initLayout(rootView);
        initView(rootView);
        // Runs after initView, because it writes into txtCustomer.
        socialPostToTypeList();
    }

    private void initView(View rootView) {
        txtCustomer = (ArimoRegularTextView) rootView.findViewById(R.id.txtCustomer);
        txtCustomer.setOnClickListener(this);
        CustomerTitle = (ArimoRegularTextView) rootView.findViewById(R.id.CustomerTitle);
        CustomerTitle.setOnClickListener(this);
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_article_post;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtCustomer:
            case R.id.CustomerTitle:
                // Skips showing the picker when it is already up.
                if (!categoryFragment.mIsShowing)
                    categoryFragment.show(getActivity().getFragmentManager(), "categoryFragment");
                break;
            case R.id.btnPostIt:
                // The dialog shows the current team's people count and name with the chosen
                // recipient text.
                final ConfirmSocialPostDialog confirm = ConfirmSocialPostDialog.newInstance(mCurrentTeam.numPeople, mCurrentTeam.name, txtCustomer.getText().toString());
                confirm.show(getFragmentManager(), "confirm");
                confirm.setListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button index is not checked, so every click the dialog reports leads
                        // to postArticle.
                        postArticle();
                    }
                });
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    private void postArticle() {
        String type;
        // isTask picks the kind passed on, either "task" or "post".
        if (!isTask) type = "post";
        else type = "task";
        List<String> urls = new ArrayList<>();
        String mediaType = "2";
        // postType "3" means video and "2" means images. Anything else is text only and is sent
        // right away without the upload listener.
        if (postType.equals("3")) {
            // The video URI is turned into a file path and mediaType becomes "3"; images keep the
            // default "2".
            String path = Utils.getPathVideo(getActivity(), Uri.parse(pathVideo));
            urls.add(path);
            mediaType = "3";
        } else {
            if (postType.equals("2")) {
                for(SocialArticleData s: socialPostAdapter.getDataStore()) {
                    urls.add(s.getUrlLocal());
                }
            }else {
                if (type.equals("task")) {
                    // type is Task
                    callApiTaskCreate(String.valueOf(listSocialPost.get(categoryFragment.getSelection()).getPostToID()));
                } else {
                    // The loading dialog shown here is passed to the refresh listener on a
                    // response and dismissed on a network error.
                    loadingDialog.show();
                    socialPost();
                }
                return;
            }
        }
        String due = null, whenever = null;
        // The due date comes from txtDue's tag and is dropped when it equals the whenever label.
        // Likewise taskTime is dropped when it is the anytime label, so both can be null.
        if (txtDue.getTag() != null && !txtDue.getTag().toString().equals(getString(R.string.task_details_txt_whenever)))
            due = txtDue.getTag().toString();
        if (taskTime != null && !taskTime.equals(getString(R.string.task_details_txt_anytime)))
            whenever = taskTime;

        String toType = String.valueOf(listSocialPost.get(categoryFragment.getSelection()).getPostToID());
        // This local shadows the postType field and holds the team's post-to type, which reaches
        // the listener as teamType.
        String postType = null;
        if (mCurrentTeam != null) postType = String.valueOf(mCurrentTeam.postToType);

        // The argument order maps type to the listener's postType parameter and the team type to
        // teamType. Without a listener, the media post is not sent.
        if (uploadSocialFeedServiceListener != null)
            uploadSocialFeedServiceListener.onUploadFilesSocialFeed(urls, mediaType, type, due, whenever,
                    txtLocation.getText().toString().trim(), socialPostLayout.getEdtShare().getText().toString().trim(),
                    postType, toType);
    }

    @Override
    public void socialPost() {
        GsonRequest<ResponseContainerArray> request =
                new GsonRequest<>(Request.Method.POST,
                        HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.SOCIAL_POST),
                        ResponseContainerArray.class, null, prepareSocialPost(),
                        new Response.Listener<ResponseContainerArray>() {
                            @Override
                            public void onResponse(ResponseContainerArray responseContainerArray) {
                                try {
                                    // Resets the field to "0" on every response, success or error,
                                    // so the next post starts as text only.
                                    postType = "0";
                                    // The loading dialog is handed to the refresh listener rather
                                    // than dismissed here.
                                    if (refreshDashBoardListener != null)
                                        refreshDashBoardListener.onRefresh(loadingDialog);
                                    if (responseContainerArray.hasError()) {
                                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(
                                                getActivity(), responseContainerArray);
                                    } else {
                                        // Uploaded image URLs are cleared only on success.
                                        imageUrl.clear();
                                    }
                                } catch (Exception exx) {
                                    exx.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        postType = "0";
                        loadingDialog.dismiss();
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
                    }
                });
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_NAME_SOCIAL_POST");
    }

    private SocialPostRequest prepareSocialPost() {
        SocialPostRequest request = new SocialPostRequest();
        request.setUserID(String.valueOf(LoginHelper.getInstance().userId()));
        int pos = categoryFragment.getSelection();
        // The post-to id is set only when the selection is within the list.
        if (listSocialPost.size() > pos) {
            request.setPostToID(String.valueOf(listSocialPost.get(pos).getPostToID()));
        }
        if (mCurrentTeam != null) request.setPostToType(String.valueOf(mCurrentTeam.postToType));
        request.setPostType(getPostType());

        request.setTextContent(socialPostLayout.getEdtShare().getText().toString().trim());
        // Video URLs are sent only for postType "3" and image URLs only for "2"; otherwise both
        // are null.
        request.setVideoContent(postType.equals("3") ? JsonUtil.toJsonList(videoUrl) :null);
        request.setImageContent(postType.equals("2") ? JsonUtil.toJsonList(imageUrl) :null);

        return request;
    }

    public void socialPostToTypeList() {
        listSocialPost = SocialFeedLiveListHelper.getInstance(getContext()).getListSocialPost();
        // With an empty list the fragment closes and the picker is never built.
        if (listSocialPost.size() == 0) {
            dismiss();
            return;
        }
        // The activity supplies the preselected index, which is used for the label and as the
        // picker's starting selection.
        int pos = ((BaseFragmentActivity) getActivity()).getPostToPosition();
        txtCustomer.setText(listSocialPost.get(pos).getName());
        updateUserNamePostTo(listSocialPost.get(pos).getName(), listSocialPost.get(pos).getPostToID());
        List<String> customers = new ArrayList<>();
        for (SocialPostToTypeList s : listSocialPost)
            customers.add(s.getName());

        categoryFragment = CategoryFragment.newInstance(customers, pos);
        categoryFragment.setListener(this);
    }

    @Override
    public void onClickCategory(String item) {
        if (categoryFragment == null) return;
        categoryFragment.dismiss();
        txtCustomer.setText(item);
        // The recipient id is looked up by the picker's current selection, while item sets the
        // label.
        updateUserNamePostTo(item, listSocialPost.get(categoryFragment.getSelection()).getPostToID());
    }

    public void setRefreshDashBoardListener(RefreshDashBoardListener refreshDashBoardListener) {
        this.refreshDashBoardListener = refreshDashBoardListener;
    }

    /**
     * Receives the loading dialog whenever a social post response arrives.
     */
    public interface RefreshDashBoardListener {
        void onRefresh(LoadingDialog mLoadingDialog);
    }

    public void setUploadSocialFeedServiceListener(UploadSocialFeedServiceListener uploadSocialFeedServiceListener) {
        this.uploadSocialFeedServiceListener = uploadSocialFeedServiceListener;
    }

    /**
     * Receives media posts for upload; postArticle shows how each argument is filled.
     */
    public interface UploadSocialFeedServiceListener {
        void onUploadFilesSocialFeed(List<String> urls, String mediaType, String postType, String due, String whenever,
                                     String location, String content, String teamType,
                                     String toType);
    }

    private void updateUserNamePostTo(String name, int id) {
        // Sets the title, stores the recipient id as its tag, then reloads the team list for that
        // id.
        txtTitleActionBar.setText(String.format("Update for %s", name));
        txtTitleActionBar.setTag(id);
        loadTeamList(String.valueOf(id));
    }
}
