/*
 * Shows a dialog with a task's details as a header, the task's comments below it and a box for
 * posting a new comment. initLayout sets up the list, adds the header from the parcelable in the
 * arguments and loads the comments for the task ID. A post sends the comment and, on success,
 * reloads the whole list with callApiTaskComment. That reload dismisses the loading dialog,
 * updates the header's comment total, scrolls to the end and clears the input. Like clicks from
 * the header and the final comment count at dismissal are passed to an optional ItemListener.
 */
package com.fenlano.android.hayyloapp.fragment.tasks;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.items.TaskCommentHeaderItem;
import com.fenlano.android.hayyloapp.adapter.items.TaskCommentItem;
import com.fenlano.android.hayyloapp.adapter.viewholder.TaskCommentHeaderHolder;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.TakeCommentPostRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.TaskRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.TakeDetailResponse;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.TaskCommentData;
import com.fenlano.android.hayyloapp.dialog.BasePopupInternetDialogFragment;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.view.ArimoRegularEditText;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

public class TaskCommentFragment extends BasePopupInternetDialogFragment implements View.OnClickListener, TaskCommentHeaderHolder.ItemListener {

    /**
     * Argument keys written by newInstance and read back in initLayout.
     */
    public static final String KEY_TAKE_DETAIL = "key_take_detail";
    public static final String KEY_TASK_ID = "key_task_id";
    private View rootView;
    private TextView txtTitleActionBar;
    private ImageView ivBack;
    private RecyclerView recyclerView;
    private ArimoRegularEditText edtMessage;
    private ImageView ivMoreMenu;

    private FlexibleAdapter<AbstractFlexibleItem> adapter;
    private CircularNetworkImageView userCommentImage;
    private ArimoRegularTextView ibMessage;
    private LoadingDialog loadingDialog;
    private String taskId;
    /**
     * Optional receiver of header like clicks and of the final comment count; set through
     * setItemListener.
     */
    private ItemListener itemListener;
    /**
     * Null until the first successful list load; dismiss reports a count only once it is set.
     */
    private List<AbstractFlexibleItem> taskCommentItems;
    /**
     * The header's data object; each list load writes the comment total into it.
     */
    private TakeDetailResponse headerData;

    /**
     * Packs the task detail as a parcelable and the task ID as a string, so initLayout can build
     * the header and load the comments.
     */
    public static TaskCommentFragment newInstance(TakeDetailResponse takeDetailResponse, String taskID){
        Bundle args = new Bundle();
        args.putParcelable(KEY_TAKE_DETAIL, takeDetailResponse);
        args.putString(KEY_TASK_ID, taskID);
        TaskCommentFragment frag = new TaskCommentFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Override
    public void initLayout(View view) {
        // Keeps the keyboard hidden when the dialog first appears and resizes the window when the
        // keyboard opens.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // initView runs first so that loadingDialog and edtMessage exist before the comment list
        // request can call back.
        initView(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // The list size changes do not resize the RecyclerView itself, which lets it skip full
        // layout passes.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // Starts with no items; the header is added below, and the comments arrive through
        // updateDataSet.
        adapter = new FlexibleAdapter<>(null);
        recyclerView.setAdapter(adapter);

        DataForm form = new DataForm(getArguments());
        if (form.containsKey(KEY_TAKE_DETAIL)){
            TakeDetailResponse takeDetailResponse = (TakeDetailResponse) form.getParcelable(KEY_TAKE_DETAIL);
            this.headerData = takeDetailResponse;
            // Added as a scrollable header with zero delay; the item gets this fragment, so its
            // like clicks reach onLikeItemListener.
            adapter.addScrollableHeaderWithDelay(new TaskCommentHeaderItem(takeDetailResponse, this), 0, true);
        }

        if (form.containsKey(KEY_TASK_ID)){
            taskId = form.getString(KEY_TASK_ID);
            // This first load runs without the loading dialog shown, so the isShowing checks in
            // the callbacks skip the dismiss.
            callApiTaskComment(taskId);
        }
    }

    public void callApiTaskComment(final String taskId){
        // Posts the user and task IDs to the comment-list address and, on success, replaces the
        // adapter's items with one TaskCommentItem for each returned comment.
        GsonRequest<ResponseContainer> jsonObjectRequest = new GsonRequest<>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getActivity(),
                HttpSharedPreference.BaseAPIKind.TASK_COMMENT_LIST), ResponseContainer.class,
                null, prepareTaskRequest(taskId), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                try {
                    if (response.hasError()) {
                        if (loadingDialog.isShowing()) loadingDialog.dismiss();
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                        return;
                    }else{
                        // The loading dialog is only shown by a post. It is dismissed here on
                        // success, and also on an API error from this call.
                        if (loadingDialog.isShowing()) loadingDialog.dismiss();
                    }
                    TaskCommentData responseData = response.getResponse(TaskCommentData.class);

                    taskCommentItems = new ArrayList<>();
                    for (TaskCommentData.CommentData comment: responseData.getCommentData()){
                        TaskCommentItem item = new TaskCommentItem(comment);
                        taskCommentItems.add(item);
                    }
                    // The total written into the header object equals the number of comments just
                    // received; for example, three comments give 3.
                    headerData.setTotalComments(taskCommentItems.size());
                    adapter.updateDataSet(taskCommentItems);
                    // Scrolls to the last adapter position, so the final comment is in view after
                    // a post.
                    recyclerView.scrollToPosition(adapter.getItemCount()-1);
                    // Empties the input box. This clears the posted text after a successful post
                    // and also runs on the first load.
                    edtMessage.setText(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDialog.isShowing()) loadingDialog.dismiss();
                // A transport or HTTP failure closes the loading dialog if it is showing and goes
                // through the common Volley error handler.
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });

        // The tag groups this request in the Volley queue, so it can be cancelled by tag.
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest, "TAG_NAME_CALL_API_TASK_COMMENT");
    }


    private TaskRequest prepareTaskRequest(String taskId){
        TaskRequest request = new TaskRequest();
        // The logged-in user ID is turned into a string by concatenating it with an empty string.
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setTaskID(taskId);
        return request;
    }

    private void initView(View view) {
        txtTitleActionBar = (TextView) view.findViewById(R.id.txtTitleActionBar);
        // The title is built from the logged-in user's first name.
        txtTitleActionBar.setText(String.format("Task for %s", LoginHelper.firstName()));
        ivBack = (ImageView) view.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        ivBack.setImageResource(R.drawable.close_back);
        ivMoreMenu = (ImageView) view.findViewById(R.id.ivMoreMenu);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        userCommentImage = (CircularNetworkImageView) view.findViewById(R.id.userCommentImage);
        edtMessage = (ArimoRegularEditText) view.findViewById(R.id.edtMessage);
        ibMessage = (ArimoRegularTextView) view.findViewById(R.id.ibMessage);
        ibMessage.setOnClickListener(this);

        ivMoreMenu = (ImageView) view.findViewById(R.id.ivMoreMenu);

        // The loading dialog has an empty message; only callTaskCommentPost shows it.
        loadingDialog = DialogFactory.createLoadingDialog(getActivity(), "");

        // The avatar is loaded once the view has been measured
        UiUtils.getSizeView(userCommentImage, new UiUtils.Listener() {
            @Override
            public void onGetSizeListener(int width, int height) {
                // Loads the logged-in user's icon at the measured width and height, with
                // avatar_default_gray as the fallback image.
                Utility.downloadImageScaleCenterCrop(LoginHelper.userIcon(), userCommentImage, R.drawable.avatar_default_gray, width, height);
            }
        });

    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_task_comment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                dismiss();
                break;

            case R.id.ibMessage:
                String content = edtMessage.getText().toString();
                // Refuses the post when no task ID has been loaded or the text is only whitespace;
                // the text itself is sent untrimmed.
                if (TextUtils.isEmpty(taskId) || TextUtils.isEmpty(content.trim())) {
                    Toast.makeText(getActivity(), "Please add your comment", Toast.LENGTH_SHORT).show();
                } else {
                    callTaskCommentPost(taskId, content);
                    // The keyboard is hidden right after the request is queued, before any
                    // response.
                    Utils.hideSoftKeyboard(getActivity());
                }
                break;
        }
    }


    /**
     * Shows the loading dialog and posts the comment. Error paths close the dialog here, and on
     * success the list reload that follows closes it.
     */
    public void callTaskCommentPost(final String taskId, final String content){
        loadingDialog.show();
        GsonRequest<ResponseContainer> jsonObjectRequest = new GsonRequest<>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getActivity(),
                HttpSharedPreference.BaseAPIKind.TASK_COMMENT_POST), ResponseContainer.class,
                null, prepareTakeCommentPostRequest(taskId, content), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                try {
                    if (response.hasError()) {
                        loadingDialog.dismiss();
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                        return;
                    }

                    // Success reloads the full list instead of adding the new comment locally, so
                    // the view and the header total match the server.
                    callApiTaskComment(taskId);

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

        VolleyHelper.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest, "TAG_NAME_CALL_TASK_COMMENT_POST");
    }

    private TakeCommentPostRequest prepareTakeCommentPostRequest(String taskId, String content){
        // Carries the logged-in user ID, the task ID and the comment text exactly as typed.
        TakeCommentPostRequest request = new TakeCommentPostRequest();
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setTaskID(taskId);
        request.setContent(content);
        return request;
    }
    /**
     * region interface {@link TaskCommentHeaderHolder.ItemListener}
     */
    @Override
    public void onLikeItemListener(int position) {
        // Forwards the header's like position unchanged, and does nothing when no listener is set.
        if (itemListener != null) itemListener.onLikeItemListener(position);
    }


    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Reports the size of the last loaded list only when the dialog is closed through this
        // method, such as by the back icon. Nothing is reported if the list never loaded.
        if (itemListener != null && taskCommentItems != null){
            itemListener.onTotalCommentItemListener(taskCommentItems.size());
        }
    }

    /**
     * Implemented by the host to receive header like positions and the comment count at dismissal.
     */
    public interface ItemListener{
        void onLikeItemListener(int position);
        void onTotalCommentItemListener(int total);
    }
}
