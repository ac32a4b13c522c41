/*
 * Shows the message thread for one request and lets the user post to it. initLayout reads the
 * request ID from the arguments that newInstance sets, then calls callApiMessageList with
 * isRefresh true, which replaces the adapter contents with the sorted page and scrolls to the end.
 * Scrolling toward the top calls it again with isRefresh false, using loadMoreMessageID as a
 * cursor, and prepends that page. The loadMore flag gates paging: it is cleared before each paged
 * call and set again from the server's answer. Posting, swipe-to-refresh and Try Again all end in
 * onRefresh, which resets the cursor and reloads.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoView;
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
import com.fenlano.android.hayyloapp.fragment.quick_request_details.QuickRequestDetailFragment;
import com.fenlano.android.hayyloapp.swiperefresh.ISwipeRefresh;
import com.fenlano.android.hayyloapp.swiperefresh.ISwipeRefreshVisitor;
import com.fenlano.android.hayyloapp.swiperefresh.SwipeRefreshController;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.KeyboardWatcher;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularEditText;
import com.fenlano.android.hayyloapp.view.BetterViewAnimator;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.util.Collections;
import java.util.List;

public class MessagesFragment extends BaseFragment implements View.OnClickListener, FenlanoView.HasActionBarNormal,
        FenlanoView.HasBack, KeyboardWatcher.OnKeyboardToggleListener, ISwipeRefresh {
    private String TAG = getClass().getName();
    /**
     * Paging starts only when the first visible position drops below this value, so it acts as a
     * distance from the top rather than a page size.
     */
    public static final int COUNT_LOAD_MESSAGE = 10;
    private RecyclerView recyclerView;
    private WorkerMessageAdapter workerMessageAdapter;
    private ArimoRegularEditText edtMessage;
    protected CircularNetworkImageView ivSchedule;
    private ImageView ivSend;
    private KeyboardWatcher keyboardWatcher;
    private boolean showKeyboard;
    /**
     * Starts false, so no paging happens until a response reports more data; it is cleared before
     * each paged call so that repeated scroll events do not queue duplicate requests.
     */
    private boolean loadMore;
    private ArimoRegularButton btnTryAgain;
    private BetterViewAnimator betterViewAnimator;
    /**
     * Paging cursor: the ID taken from the last message of the latest response; null asks for the
     * first page with no cursor.
     */
    private String loadMoreMessageID;
    private String requestId;
    /**
     * First visible position seen on the previous scroll event, kept to tell whether the list
     * moved toward the top.
     */
    private int firstVisibleInListview;
    /**
     * The same controller that receives this fragment in accept is told endRefreshing when a list
     * response or error arrives.
     */
    private final ISwipeRefreshVisitor swipeRefreshVisitor = new SwipeRefreshController();

    @Override
    protected void initLayout(View view) {
        edtMessage = (ArimoRegularEditText) view.findViewById(R.id.edtMessage);
        ivSend = (ImageView) view.findViewById(R.id.ivSend);
        ivSend.setOnClickListener(this);
        btnTryAgain = (ArimoRegularButton) view.findViewById(R.id.btnTryAgain);
        btnTryAgain.setOnClickListener(this);
        betterViewAnimator = (BetterViewAnimator) view.findViewById(R.id.betterViewAnimator);
        ivSchedule = (CircularNetworkImageView) view.findViewById(R.id.ivSchedule);
        // Created here because callApiMessagePost shows and hides it; it must exist before the
        // send button can be used.
        loadingDialog = DialogFactory.createLoadingDialog(getContext(), getString(R.string.progress_bar_txt_content));
        // Waits for the avatar view to be measured, so the image is downloaded and center-cropped
        // to its real width and height.
        UiUtils.getSizeView(ivSchedule, new UiUtils.Listener() {
            @Override
            public void onGetSizeListener(int width, int height) {
                Utility.downloadImageScaleCenterCrop(LoginHelper.getInstance().userIcon(), ivSchedule,
                        R.drawable.avatar_default_gray, width, height);
            }
        });
        // accept calls visitor.visit(this), handing this fragment, as an ISwipeRefresh, to the
        // controller.
        MessagesFragment.this.accept(swipeRefreshVisitor);
        intRecyclerView(view);
        // The watcher reports to onKeyboardShown, which scrolls the list to its last item so the
        // newest row stays visible above the keyboard.
        keyboardWatcher = new KeyboardWatcher(getActivity());
        keyboardWatcher.setListener(this);
        DataForm form = new DataForm(getArguments());
        // Without this argument requestId stays null, no list call is made, and later sends and
        // refreshes go out with a null request ID.
        if (form.containsKey("key_request_id")) {
            requestId = form.getString("key_request_id");
            // The progress bar shows until callApiMessageList switches to the content or the error
            // view.
            betterViewAnimator.setDisplayedChildId(R.id.progressBar);
            // loadMoreMessageID is normally still null here, so this asks for the first page with
            // no cursor and replaces the list.
            callApiMessageList(requestId, loadMoreMessageID, true);
        }
    }

    /**
     * The callback is set on the instance, not put in the bundle, so a fragment the system
     * recreates from its arguments has a null callback and sends no badge updates.
     */
    public static MessagesFragment newInstance(String requestId, MessagesCallback callback) {
        Bundle bundle = new Bundle(1);
        bundle.putString("key_request_id", requestId);
        MessagesFragment fragment = new MessagesFragment();
        fragment.setCallback(callback);
        fragment.setArguments(bundle);
        return fragment;
    }

    private MessagesCallback callback;

    public void setCallback(MessagesCallback callback) {
        this.callback = callback;
    }

    /**
     * updateMessagesBadge receives the new total; countMessagesBadge supplies the current one so
     * that updateMessagesBadge below can add one.
     */
    public interface MessagesCallback {
        void updateMessagesBadge(int countBadge);

        int countMessagesBadge();
    }

    private void intRecyclerView(View view) {
        // Find view by id:
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Set layout manager:
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        // Linear Layout Manager - Mặc định theo chiều dọc.
        recyclerView.setLayoutManager(layoutManager);
        // Set adapter:
        workerMessageAdapter = new WorkerMessageAdapter(getContext());

        recyclerView.setAdapter(workerMessageAdapter);
        // Load older messages when scrolling up near the top of the list
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because intRecyclerView sets a LinearLayoutManager.
                int currentFirstVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // Example: if the previous first visible position was 12 and it is now 8, 8 < 12
                // and 8 < 10, so a page is requested; going from 5 to 7 moves away from the top
                // and requests nothing.
                if (currentFirstVisible < firstVisibleInListview && currentFirstVisible < COUNT_LOAD_MESSAGE) {
                    LogEx.i("RecyclerView scrolled: ", "scroll down!");
                    if (loadMore) {
                        // loadMore is set again only in a successful response, so after a network
                        // error paging stays off until a refresh succeeds.
                        loadMore = false;
                        callApiMessageList(requestId, loadMoreMessageID, false);
                    }
                }
                // Updated after the check so that the next event compares against this one.
                firstVisibleInListview = currentFirstVisible;
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * isRefresh true clears and replaces the whole list; false prepends a non-empty page and
     * leaves the list alone when the page is empty.
     */
    private void callApiMessageList(final String requestId, final String messageId, final boolean isRefresh) {
        GsonRequest request = new GsonRequest<ResponseContainer>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.MESSAGE_WORKER),
                ResponseContainer.class, null, prepareMessageWorkerRequest(requestId, messageId),
                new Response.Listener<ResponseContainer>() {

                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            // Switches to the content view before the error check, so an API error
                            // code still leaves the list visible instead of the error view.
                            betterViewAnimator.setDisplayedChildId(R.id.lnContainer);
                            swipeRefreshVisitor.endRefreshing();
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(
                                        getActivity(), response);
                            } else {
                                MessageWorkerResponse messageWorkerResponse = response
                                        .getResponse(MessageWorkerResponse.class);
                                loadMore = messageWorkerResponse.isLoadMore();
                                List<MessageWorkerResponse.MessageData> messageList = messageWorkerResponse.getMessageData();

                                if (messageList != null) {
                                    if (messageList.size() > 0) {
                                        // The cursor comes from the last element in the order the
                                        // server returned, before the sort below reorders the
                                        // list; an empty page leaves the cursor unchanged.
                                        loadMoreMessageID = messageList.get(messageList.size() - 1).getMessageID();
                                    }
                                    if (isRefresh) {
                                        // On refresh the list is cleared even when the page is
                                        // empty, so the screen can end up with no messages.
                                        workerMessageAdapter.clearData();
                                        // Collections.sort uses the natural ordering of
                                        // MessageData, which must therefore implement Comparable.
                                        Collections.sort(messageList);
                                        workerMessageAdapter.addData(messageList);
                                        // The scroll to the last item runs one second later on a
                                        // Handler bound to the calling thread; with an empty
                                        // adapter the target position is -1.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                recyclerView.scrollToPosition(workerMessageAdapter.getCount() - 1);
                                            }
                                        }, 1000);
                                    } else {
                                        if (messageList.size() > 0) {
                                            Collections.sort(messageList);
                                            workerMessageAdapter.addItemsAtFirst(messageList);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while handling the response, such as missing response
                            // data, is only printed; the views stay as already set.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshVisitor.endRefreshing();
                // The error view holds btnTryAgain, whose click goes through onRefresh.
                betterViewAnimator.setDisplayedChildId(R.id.errorUiView);
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });

        // Both the list and post requests go into the Volley queue under this same tag.
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_NAME_MESSAGE");
    }

    private MessageWorkerRequest prepareMessageWorkerRequest(String requestId, String messageId) {
        MessageWorkerRequest request = new MessageWorkerRequest();
        // Appending an empty string turns the user ID into a String.
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setRequestID(requestId);
        // A null messageId sends no cursor, which is how onRefresh restarts from the first page.
        request.setMessageID(messageId);
        return request;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivSend) {
            // Only an empty field is rejected; a message made only of spaces is still sent.
            if (edtMessage.getText().toString().length() > 0) {
                callApiMessagePost(requestId, edtMessage.getText().toString());
                // The keyboard is hidden as soon as the request is queued, before any reply
                // arrives.
                Utils.hideSoftKeyboard(getActivity());
            } else {
                Toast.makeText(getContext(), "Please input message", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.btnTryAgain) {
            // Try Again resets the cursor and reloads from the newest page, replacing the list.
            onRefresh();
        }
    }

    private LoadingDialog loadingDialog;

    private void callApiMessagePost(final String requestId, final String stringExtra) {
        // The loading dialog is hidden in both the success and the error callback.
        loadingDialog.show();
        GsonRequest request = new GsonRequest<ResponseContainer>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.MESSAGE_POST_WORKER),
                ResponseContainer.class, null, prepareMessagePostRequest(requestId, stringExtra),
                new Response.Listener<ResponseContainer>() {

                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            loadingDialog.hide();
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(
                                        getActivity(), response);
                            } else {
                                // After a successful post the list reloads from the first page,
                                // the input is cleared and the badge goes up by one; on an error
                                // the typed text stays in the field.
                                onRefresh();
                                edtMessage.setText(null);
                                updateMessagesBadge();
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

    private void updateMessagesBadge() {
        // Adds exactly one to the count the callback reports, once per successful post, and does
        // nothing when no callback was set.
        if (callback != null)
            callback.updateMessagesBadge(callback.countMessagesBadge() + 1);
    }

    private MessagePostRequest prepareMessagePostRequest(String requestId, String stringExtra) {
        MessagePostRequest request = new MessagePostRequest();
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setRequestID(requestId);
        request.setMessageContent(stringExtra);
        // The recipient comes from a static field of QuickRequestDetailFragment and is set only
        // when that field is neither null nor empty.
        if (!TextUtils.isEmpty(QuickRequestDetailFragment.workerUserID)) {
            request.setToUserID(QuickRequestDetailFragment.workerUserID);
        }
        return request;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_message;
    }

    @Override
    public String getTitleActionBar() {
        return null;
    }

    @Override
    public void onCommonDialogClick(String tag, String data) {

    }

    @Override
    public void onKeyboardShown(int keyBoardHeight) {
        // Keeps the newest row visible when the keyboard opens and shrinks the visible area.
        recyclerView.scrollToPosition(workerMessageAdapter.getCount() - 1);
    }

    @Override
    public void onKeyboardClosed() {
    }

    @Override
    public void accept(ISwipeRefreshVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // Looks the layout up in the BaseFragment root view on each call, so that view must
        // already be inflated.
        return (SwipeRefreshLayout) mRootView.findViewById(R.id.swipeContainer);
    }

    @Override
    public void onRefresh() {
        // Clearing the cursor here matters because callApiMessageList updates it from every
        // response.
        loadMoreMessageID = null;
        callApiMessageList(requestId, null, true);
    }
}
