/*
 * Shows the message thread of one shift and lets the user post to it, using three POST endpoints
 * through Volley: list, post and read. The shift id from the launching intent goes into every
 * request. callApiMessageList fetches pages keyed by loadMoreMessageID: a null id asks for the
 * newest page and replaces the list, while older pages are prepended when the list is scrolled
 * back to the top. A successful post triggers a full refresh. loadDataFromResponse marks the last
 * shown message as read unless it matches the text the user just sent. initView must run before
 * loadData, because loadData uses the views and adapter that initView creates.
 */
package com.fenlano.android.hayyloapp.activity;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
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
import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.items.ProgressItem;
import com.fenlano.android.hayyloapp.adapter.items.ShiftMessageItem;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.MessagePostScheduleRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.MessageScheduleReadRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.MessageScheduleRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.MessageScheduleResponse;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.HorizontalDividerItemDecoration;
import com.fenlano.android.hayyloapp.util.KeyboardWatcher;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.util.listener.SwipeRefreshLayoutToggleScrollListener;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.BetterViewAnimator;
import com.fenlano.android.hayyloapp.view.GeneralSwipeRefreshLayout;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the click listener for back, retry and send, as the refresh listener of the swipe
 * container, as the keyboard toggle listener (both of those callbacks are empty) and as the
 * adapter's item click listener.
 */
public class ShiftMessegesActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, KeyboardWatcher.OnKeyboardToggleListener,
        FlexibleAdapter.OnItemClickListener {

    public static final int COUNT_LOAD_MESSAGE = 1;
    private ArimoRegularButton btnTryAgain;
    private EditText edtMessage;
    private TextView txtTitleActionBar, txtNoteActionBar;
    private ImageView ivBack;
    private SwipeRefreshLayoutToggleScrollListener listener;
    private BetterViewAnimator betterViewAnimator;
    private LoadingDialog loadingDialog;
    private ImageView ivSend;
    private GeneralSwipeRefreshLayout swipeContainer;
    /**
     * Paging cursor: the messageID of the last element of the latest page response, sent as the
     * message id of the next list request. A null value asks for the newest page, as on the first
     * load and in onRefresh.
     */
    private String loadMoreMessageID;
    private String shiftId;
    private KeyboardWatcher keyboardWatcher;
    private boolean showKeyboard;
    // monitor firstPosition in listview
    private int firstVisibleInListview;
    /**
     * loadMore mirrors the server's isLoadMore flag from the last page. isProcessLoadMore stays
     * true while an older page is in flight, so further scrolling cannot start a second request.
     */
    private boolean loadMore, isProcessLoadMore = false;
    private RecyclerView recyclerView;
    protected FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    private String requestId;
    /**
     * One shared spinner row is inserted at position 0 while an older page loads. onResponse
     * removes it by checking whether item 0 is a ProgressItem.
     */
    protected final ProgressItem progressItem = new ProgressItem(true);
    /**
     * Holds the text of the message the user last sent. loadDataFromResponse skips the read call
     * while the last message equals it, and clears it at the first mismatch.
     */
    private String mUserChatContent = "";

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_shift_messeges;
    }

    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    @Override
    public void initLayout() {
        initView();
        loadData();
    }

    /**
     * Without a key_shift_id extra no request is made, and the view animator keeps whichever child
     * it starts with.
     */
    private void loadData() {
        txtTitleActionBar.setText(getString(R.string.title_message));
        DataForm dataForm = new DataForm(getIntent());
        if (dataForm.containsKey("key_shift_id")) {
            shiftId = dataForm.getString("key_shift_id");
            // The full-screen progress child stays up until the first response switches to the
            // list container or to the error view.
            betterViewAnimator.setDisplayedChildId(R.id.progressBar);
            callApiMessageList(loadMoreMessageID, true);
        }
    }

    private void initView() {
        edtMessage = findViewById(R.id.edtMessage);
        ivSend = findViewById(R.id.ivSend);
        ivSend.setOnClickListener(this);

        txtTitleActionBar = findViewById(R.id.txtTitleActionBar);
        txtNoteActionBar = findViewById(R.id.txtNoteActionBar);
        txtNoteActionBar.setVisibility(View.VISIBLE);

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

        btnTryAgain = findViewById(R.id.btnTryAgain);
        btnTryAgain.setOnClickListener(this);

        betterViewAnimator = findViewById(R.id.betterViewAnimator);

        swipeContainer = findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);

        loadingDialog = DialogFactory.createLoadingDialog(this, getString(R.string.progress_bar_txt_content));

        intRecyclerView();

        keyboardWatcher = new KeyboardWatcher(this);
        keyboardWatcher.setListener(this);
    }

    private void intRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts with no items. Pages arrive through addItems and updateDataSet.
        mAdapter = new FlexibleAdapter<>(null);

        // SetOnItemClickListener
        mAdapter.addListener(this);
        recyclerView.setAdapter(mAdapter);

        RecyclerView.ItemDecoration dividerItemDecoration = createItemDecoration();
        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isProcessLoadMore && loadMore) {
                    // check isProcessLoadMore to stop when load data. not load twice
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    // check layout is scroll to top
                    if (firstVisibleItemPosition < firstVisibleInListview && firstVisibleItemPosition < 1) {
                        LogEx.i("RecyclerView scrolled: ", "scroll top!");
                        mAdapter.addItem(0, progressItem); // show progress
                        isProcessLoadMore = true; // start
                        loadMore = false; // now list loading call api
                        callApiMessageList(loadMoreMessageID, false);
                    }
                    // The stored position is updated only while a load may start, so once loadMore
                    // turns false it keeps its last value.
                    firstVisibleInListview = firstVisibleItemPosition;
                }
            }
        });

    }

    private RecyclerView.ItemDecoration createItemDecoration() {
        return new HorizontalDividerItemDecoration.Builder(FenlanoApplication.getContext())
                .colorResId(R.color.my_services_color_divider)
                .size(getResources().getDimensionPixelOffset(R.dimen.my_services_divider_size))
                .build();
    }

    /**
     * Requests one page of messages after lastMessageID. With pullRefresh true the adapter is
     * emptied and refilled, then scrolled to the last row. With false the page is inserted above
     * the current rows.
     */
    private void callApiMessageList(String lastMessageID, final boolean pullRefresh) {
        GsonRequest<ResponseContainer> gsonRequest = new GsonRequest<>(
                Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getActivity(),
                HttpSharedPreference.BaseAPIKind.MESSAGE_SCHEDULE),
                ResponseContainer.class, null, prepareMessageRequest(lastMessageID),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            // Every response, including an API error, leaves the progress screen,
                            // stops the swipe spinner and clears the in-flight flag, so paging can
                            // trigger again.
                            betterViewAnimator.setDisplayedChildId(R.id.lnContainer);
                            swipeContainer.setRefreshing(false);
                            isProcessLoadMore = false; // finish
                            // Removes the spinner row that the scroll listener inserted before
                            // requesting an older page.
                            if(mAdapter.getItem(0) instanceof ProgressItem) {
                                mAdapter.removeItem(0); // remove view progress
                            }
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {

                                MessageScheduleResponse messageResponse = response.getResponse(MessageScheduleResponse.class);

                                txtNoteActionBar.setText(messageResponse.shiftDetails);

                                // This is set even when messageData is null, so it alone decides
                                // whether the scroll listener may request another page.
                                loadMore = messageResponse.isLoadMore;

                                List<MessageScheduleResponse.MessageDatum> messageData = messageResponse.messageData;

                                if (messageData != null) {

                                    if (messageData.size() > 0) {
                                        // The cursor is read from the last element before sorting,
                                        // so it follows the server's order for the page rather
                                        // than the sorted order.
                                        MessageScheduleResponse.MessageDatum messageID = messageData.get(messageData.size() - 1);
                                        loadMoreMessageID = messageID.messageID;
                                    }

                                    if (pullRefresh) {
                                        // A full refresh clears the old rows first, so an empty
                                        // page leaves the list empty.
                                        mAdapter.updateDataSet(null);
                                        // Sorting uses MessageDatum's natural ordering.
                                        // loadDataFromResponse then treats the last element after
                                        // sorting as the message to mark read.
                                        Collections.sort(messageData);
                                        if (messageData.size() > 0) {
                                            loadDataFromResponse(messageData);
                                        }
                                        // The scroll is delayed 500 ms so it runs after the new
                                        // rows have been added, and it targets the last adapter
                                        // position.
                                        new Handler().postDelayed(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        recyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                                                    }
                                                }, 500);

                                    } else {
                                        // load next page
                                        if (messageData.size() > 0) {
                                            Collections.sort(messageData);
                                            loadDataFromResponse(messageData);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while handling the page is printed and dropped,
                            // leaving the views as they were updated up to that point.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the full-screen error view replaces the list, even for an
                // older-page request. Its Try Again button performs a full refresh.
                swipeContainer.setRefreshing(false);
                betterViewAnimator.setDisplayedChildId(R.id.errorUiView);
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);

            }
        });

        VolleyHelper.getInstance(getActivity()).addToRequestQueue(gsonRequest, "TAG_NAME_MESSAGE");
    }

    /**
     * Builds the list request body from the logged-in user id as a string, the shift id, and the
     * paging cursor (null for the newest page).
     */
    private MessageScheduleRequest prepareMessageRequest(String loadMoreMessageID) {
        MessageScheduleRequest messageRequest = new MessageScheduleRequest();

        LoginHelper.getInstance();
        messageRequest.setUserID(LoginHelper.userId() + "");
        messageRequest.setShiftID(shiftId);
        messageRequest.setMessageID(loadMoreMessageID);

        return messageRequest;
    }

    /**
     * Marks the last message of data as read when it differs from the user's just-sent text. It
     * then wraps every message in a ShiftMessageItem and inserts the batch at position 0, above
     * any existing rows.
     */
    private void loadDataFromResponse(List<MessageScheduleResponse.MessageDatum> data) {
        //read Message
        if (!data.get(data.size()-1).message.equals(mUserChatContent)) {
            mUserChatContent = "";
            callApiReadMessage(data.get(data.size()-1).messageID);
        }

        List<AbstractFlexibleItem> items = new ArrayList<>();
        for (int idx = 0; idx < data.size(); idx++) {
            AbstractFlexibleItem flexibleItem = new ShiftMessageItem(data.get(idx));
            items.add(flexibleItem);
        }
        mAdapter.addItems(0, items);
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {

    }

    @Override
    public void onKeyboardClosed() {

    }

    @Override
    public void onCommonDialogClick(String clickedButtonArgument, String dialogTag) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                super.onBackPressed();
                break;
            case R.id.btnTryAgain:
                // Retries as a full refresh from the newest page.
                onRefresh();
                break;
            case R.id.ivSend:
                // The text is stored before posting, so the refresh after a successful post does
                // not mark the user's own message as read. Empty input only shows a hint toast.
                if (edtMessage.getText().toString().length() > 0) {
                    mUserChatContent = edtMessage.getText().toString();
                    callApiMessagePost(edtMessage.getText().toString());
                    Utils.hideSoftKeyboard(getActivity());
                } else {
                    Toast.makeText(this, getString(R.string.shift_message_hint), Toast.LENGTH_SHORT).show();

                }
                break;
        }
    }

    /**
     * Posts content to the shift thread behind a loading dialog. On success it reloads the thread
     * from the newest page and clears the input. On an API error the typed text stays in place.
     */
    private void callApiMessagePost(String content) {
        loadingDialog.show();

        GsonRequest<ResponseContainer> gsonRequest = new GsonRequest<>(
                Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getActivity(),
                HttpSharedPreference.BaseAPIKind.MESSAGE_POST_SCHEDULE),
                ResponseContainer.class, null, prepareMessagePostRequest(content),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            loadingDialog.hide();

                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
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

        VolleyHelper.getInstance(getActivity()).addToRequestQueue(gsonRequest, "TAG_NAME_MESSAGE");

    }

    private MessagePostScheduleRequest prepareMessagePostRequest(String content) {
        MessagePostScheduleRequest messageRequest = new MessagePostScheduleRequest();

        LoginHelper.getInstance();
        messageRequest.setUserID(LoginHelper.userId() + "");
        messageRequest.setShiftID(shiftId);
        messageRequest.setMessage(content);

        return messageRequest;
    }

    /**
     * Reports messageID as read. A reply only matters when the server returns an API error, and
     * network errors are dropped without any message.
     */
    private void callApiReadMessage(String messageID) {

        GsonRequest<ResponseContainer> gsonRequest = new GsonRequest<>(
                Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getActivity(),
                HttpSharedPreference.BaseAPIKind.MESSAGE_READ),
                ResponseContainer.class, null, prepareMessageReadRequest(messageID),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        VolleyHelper.getInstance(getActivity()).addToRequestQueue(gsonRequest, "TAG_NAME_MESSAGE_READ");

    }

    /**
     * Uses the same user and shift fields as the list request, plus the id of the message to mark
     * read.
     */
    private MessageScheduleReadRequest prepareMessageReadRequest(String messageId) {
        MessageScheduleReadRequest messageRequest = new MessageScheduleReadRequest();

        LoginHelper.getInstance();
        messageRequest.setUserID(LoginHelper.userId() + "");
        messageRequest.setShiftID(shiftId);
        messageRequest.setMessageID(messageId);

        return messageRequest;
    }

    /**
     * Clears the cursor so the request fetches the newest page and replaces the whole list. It is
     * used by swipe-to-refresh, the retry button and after a successful post.
     */
    @Override
    public void onRefresh() {
        loadMoreMessageID = null;
        callApiMessageList(loadMoreMessageID, true);

    }

    /**
     * Returns this activity for calls made inside the anonymous listeners, where this would refer
     * to the listener instead.
     */
    public Activity getActivity() {
        return this;
    }

    /**
     * Tapping a message has no effect.
     */
    @Override
    public boolean onItemClick(View view, int position) {
        return false;
    }
}
