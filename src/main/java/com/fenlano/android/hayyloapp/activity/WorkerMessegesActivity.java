/*
 * Shows and sends the chat messages for one request. On launch it reads a request id and optional
 * client and service labels from the intent, then posts a list query whose reply either replaces
 * the adapter contents (first load, pull-to-refresh, or after sending) or prepends an older page
 * when the user scrolls near the top. Paging state lives in loadMore and loadMoreMessageID: each
 * reply stores the server's more-data flag and the id of its last message, which becomes the
 * cursor for the next older page. A view animator switches between the progress, content and error
 * views.
 */
package com.fenlano.android.hayyloapp.activity;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.WorkerMessageAdapter;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.MessagePostRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.MessageWorkerRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.MessageWorkerResponse;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.fragment.TabletMenuFragment;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.KeyboardWatcher;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.util.listener.SwipeRefreshLayoutToggleScrollListener;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularEditText;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextViewDrawable;
import com.fenlano.android.hayyloapp.view.BetterViewAnimator;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;
import com.fenlano.android.hayyloapp.view.GeneralSwipeRefreshLayout;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.util.Collections;
import java.util.List;

/**
 * Message list component for Worker
 */
public class WorkerMessegesActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, KeyboardWatcher.OnKeyboardToggleListener,TabletMenuFragment.OnMenuItemClickListener {
    private RecyclerView recyclerView;
    private WorkerMessageAdapter workerMessageAdapter;
    private ArimoRegularEditText edtMessage;
    private ImageView ivSend;
    private TextView txtTitleActionBar;
    private ArimoRegularTextViewDrawable txtNoteActionBar;
    private ImageView ivBack;
    protected CircularNetworkImageView ivSchedule;
    private BetterViewAnimator betterViewAnimator;
    private ArimoRegularButton btnTryAgain;
    /**
     * Id of the conversation's request, sent with every list and post call; it stays null when the
     * intent lacks the key, and then no initial load is made.
     */
    private String requestId;
    /**
     * Cursor for the next older page, set from the last message of each non-empty reply; null asks
     * the server for the newest page.
     */
    private String loadMoreMessageID;
    /**
     * Server flag saying older messages remain; it is cleared before each load-more call so one
     * scroll burst sends only one request, and restored from each successful reply.
     */
    private boolean loadMore;
    private GeneralSwipeRefreshLayout swipeContainer;
    /**
     * First visible adapter position from the previous scroll event, compared with the current one
     * to detect scrolling toward the top.
     */
    private int firstVisibleInListview;
    /**
     * Current toggle listener, kept so it can be removed before a replacement is added.
     */
    private SwipeRefreshLayoutToggleScrollListener listener;
    private LoadingDialog loadingDialog;
    private ImageView ivUserCompanyLogo;
    private KeyboardWatcher keyboardWatcher;
    /**
     * Set after the first successful list load focuses the input and opens the keyboard, so later
     * loads do not reopen it.
     */
    private boolean showKeyboard;

    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_worker_messeges;
    }

    @Override
    public void initLayout() {
        initView();
    }

    private void initView() {
        ivUserCompanyLogo = (ImageView) findViewById(R.id.ivUserCompanyLogo);
        edtMessage = (ArimoRegularEditText) findViewById(R.id.edtMessage);
        ivSend = (ImageView) findViewById(R.id.ivSend);
        ivSend.setOnClickListener(this);
        txtTitleActionBar = (TextView) findViewById(R.id.txtTitleActionBar);
        txtTitleActionBar.setText("Messeges");
        txtNoteActionBar = (ArimoRegularTextViewDrawable) findViewById(R.id.txtNoteActionBar);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

        btnTryAgain = (ArimoRegularButton) findViewById(R.id.btnTryAgain);
        btnTryAgain.setOnClickListener(this);
        betterViewAnimator = (BetterViewAnimator) findViewById(R.id.betterViewAnimator);
        swipeContainer = (GeneralSwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        ivSchedule = (CircularNetworkImageView) findViewById(R.id.ivSchedule);

        loadingDialog = DialogFactory.createLoadingDialog(this, getString(R.string.progress_bar_txt_content));

        // The avatar is fetched only once the view has been measured, so it is scaled and
        // centre-cropped to the real width and height.
        UiUtils.getSizeView(ivSchedule, new UiUtils.Listener() {
            @Override
            public void onGetSizeListener(int width, int height) {
                LoginHelper.getInstance();
                Utility.downloadImageScaleCenterCrop(LoginHelper.userIcon(), ivSchedule, R.drawable.avatar_default_gray, width, height);
            }
        });

        intRecyclerView();

        keyboardWatcher = new KeyboardWatcher(this);
        keyboardWatcher.setListener(this);

        DataForm dataForm = new DataForm(getIntent());
        // The subtitle appears only when both labels are present and non-null, formatted as "name
        // - service".
        if (dataForm.containsKey("key_client_name") && dataForm.getString("key_client_name") != null
                && dataForm.containsKey("key_service") && dataForm.getString("key_service") != null) {
            txtNoteActionBar.setVisibility(View.VISIBLE);
            txtNoteActionBar.setText(String.format("%s - %s", dataForm.getString("key_client_name"), dataForm.getString("key_service")));
        } else {
            txtNoteActionBar.setVisibility(View.GONE);
        }
        if (dataForm.containsKey("key_request_id")) {
            requestId = dataForm.getString("key_request_id");
            //Show progress bar
            betterViewAnimator.setDisplayedChildId(R.id.progressBar);
            // The cursor is still null here, so this asks for the newest page and replaces the
            // list.
            callApiMessageList(requestId, loadMoreMessageID, true);
        }

        UiUtils.showCompanyLogoForTablet(WorkerMessegesActivity.this, ivUserCompanyLogo);
    }

    private void intRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        workerMessageAdapter = new WorkerMessageAdapter(this);
        recyclerView.setAdapter(workerMessageAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i1) {
                super.onScrolled(recyclerView, i, i1);
                // Position of the topmost visible row; smaller values mean older messages are on
                // screen.
                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                /**
                 * - Check Load more API, if still has data, will reload more for API
                 */
                if (firstVisibleItem < firstVisibleInListview && firstVisibleItem < 10) {
                    LogEx.i("RecyclerView scrolled: ", "scroll down!");
                    if (loadMore) {
                        loadMore = false;
                        callApiMessageList(requestId, loadMoreMessageID, false);
                    }
                }
                // Saved on every event, including those that do not fire, so the next comparison
                // is against the latest position.
                firstVisibleInListview = firstVisibleItem;
            }
        });
    }

    /**
     * Posts a list query for the request; pullRefresh true replaces the adapter with the sorted
     * page and scrolls to the newest row, while false prepends the sorted page as older history.
     */
    private void callApiMessageList(String requestId, String loadMoreMessageID, final boolean pullRefresh) {
        GsonRequest<ResponseContainer> request = new GsonRequest<>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.MESSAGE_WORKER), ResponseContainer.class, null,
                prepareMessageWorkerRequest(requestId, loadMoreMessageID),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            // Show Content
                            betterViewAnimator.setDisplayedChildId(R.id.lnContainer);
                            swipeContainer.setRefreshing(false);
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                MessageWorkerResponse messageResponse = response.getResponse(MessageWorkerResponse.class);
                                // The flag is updated even when the page is empty, so an empty
                                // reply with no more data stops further load-more calls.
                                loadMore = messageResponse.isLoadMore();
                                List<MessageWorkerResponse.MessageData> allMessages = messageResponse.getMessageData();
                                if (allMessages != null) {

                                    /**
                                     * - Update load more MessageID for API
                                     */
                                    if (allMessages.size() > 0) {
                                        // The cursor is taken from the last element before
                                        // sorting, so it follows the order the server returned.
                                        MessageWorkerResponse.MessageData messageData = allMessages.get(allMessages.size() - 1);
                                        WorkerMessegesActivity.this.loadMoreMessageID = messageData.getMessageID();
                                    }

                                    // The scroll toggle listener is reinstalled after every
                                    // successful load.
                                    initRefreshingListener();
                                    if (pullRefresh) {
                                        workerMessageAdapter.clearData();
                                        // Sorting uses MessageData's natural ordering and reorders
                                        // the response list in place.
                                        Collections.sort(allMessages);
                                        workerMessageAdapter.addData(allMessages);
                                        // The jump to the last row waits one second after the data
                                        // is added.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                recyclerView.scrollToPosition(workerMessageAdapter.getCount() - 1);
                                            }
                                        }, 1000);
                                    } else {
                                        if (allMessages.size() > 0) {
                                            Collections.sort(allMessages);
                                            // Older messages go ahead of the existing rows,
                                            // leaving the newest at the bottom.
                                            workerMessageAdapter.addItemsAtFirst(allMessages);
                                        }
                                    }
                                    if(!showKeyboard)
                                    {
                                        showKeyboard = true;
                                        // show keyboard
                                        edtMessage.requestFocus();
                                        UiUtils.showSoftKeyboard(getActivity(), edtMessage);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeContainer.setRefreshing(false);
                // A failed call shows the error view, whose try-again button repeats the call.
                betterViewAnimator.setDisplayedChildId(R.id.errorUiView);
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });

        // Both list and post requests share this queue tag.
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_NAME_MESSAGE");
    }

    /**
     * Builds the list query body; the user id becomes text by string concatenation, and a null
     * message id asks for the newest page.
     */
    private MessageWorkerRequest prepareMessageWorkerRequest(String requestId, String loadMoreMessageID) {
        MessageWorkerRequest request = new MessageWorkerRequest();
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setRequestID(requestId);
        request.setMessageID(loadMoreMessageID);
        return request;
    }

    /**
     * After 100 ms, swaps in a fresh SwipeRefreshLayoutToggleScrollListener, removing the previous
     * one first so at most one is attached.
     */
    private void initRefreshingListener() {
        if (swipeContainer != null) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        recyclerView.removeOnScrollListener(listener);
                    }
                    listener = new SwipeRefreshLayoutToggleScrollListener(
                            swipeContainer, recyclerView);
                    recyclerView.addOnScrollListener(listener);
                }
            }, 100L);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivSend) {
            // Empty input shows a toast and sends nothing; otherwise the keyboard is hidden right
            // after the post is queued, before any reply.
            if (edtMessage.getText().toString().length() > 0) {
                callApiMessagePost(requestId, edtMessage.getText().toString());
                Utils.hideSoftKeyboard(getActivity());
            } else {
                Toast.makeText(this, "Please input message", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.ivBack) {
            super.onBackPressed();
        } else if (v.getId() == R.id.btnTryAgain) {
            // Retry reuses the current cursor, so after a failed load-more it asks for the same
            // older page again and prepends it; with no cursor the list is replaced.
            callApiMessageList(requestId, loadMoreMessageID, loadMoreMessageID == null);
        }
    }

    /**
     * Shows the loading dialog and posts the text; on success the list is refreshed and the input
     * cleared, while on failure the text stays for another attempt.
     */
    private void callApiMessagePost(String requestId, String messageContent) {
        loadingDialog.show();
        GsonRequest<ResponseContainer> request = new GsonRequest<>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.MESSAGE_POST_WORKER), ResponseContainer.class, null,
                prepareMessagePostRequest(requestId, messageContent),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            loadingDialog.hide();
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                // The refresh resets the cursor and reloads the newest page, which
                                // is how the sent message shows up.
                                onRefresh();
                                edtMessage.setText(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hide();
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });

        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_NAME_MESSAGE");
    }

    private MessagePostRequest prepareMessagePostRequest(String requestId, String messageContent) {
        MessagePostRequest request = new MessagePostRequest();
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setRequestID(requestId);
        request.setMessageContent(messageContent);
        return request;
    }

    @Override
    public void onCommonDialogClick(String dialogTag, String action) {
    }

    @Override
    public void onRefresh() {
        // Clearing the cursor makes the call fetch the newest page, and pullRefresh true replaces
        // rather than prepends.
        loadMoreMessageID = null;
        callApiMessageList(requestId, loadMoreMessageID, true);
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        // Keeps the newest message in view when the keyboard opens.
        recyclerView.scrollToPosition(workerMessageAdapter.getCount() - 1);
    }

    @Override
    public void onKeyboardClosed() {
    }

    @Override
    public void onMenuItemClick(String menuItemId, int postion) {
        Navigator.openMainActivityWithMenu(this,menuItemId,postion);
    }

    /**
     * Lets the anonymous listeners pass the activity where `this` would mean the listener itself.
     */
    public Activity getActivity() {
        return this;
    }
}
