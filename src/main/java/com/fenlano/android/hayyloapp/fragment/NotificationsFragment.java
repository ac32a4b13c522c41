/*
 * Shows the user's notifications as a date-grouped list with sticky headers, fetched page by page
 * through POST requests on the Volley queue, and routes taps to the matching screen. On every
 * resume and on pull-to-refresh, onLoadData calls getAPI with an empty date, and that response
 * replaces the list. Endless scrolling calls getAPI again with the date cursor saved from the last
 * successful response, and those results are appended. The isLoadingApi flag is shared by both
 * paths, so only one list request runs at a time. A tap marks the notification read on the server
 * and in the row, then picks an activity, dialog or fragment from the message type.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.items.NotificationHeaderItem;
import com.fenlano.android.hayyloapp.adapter.items.NotificationItem;
import com.fenlano.android.hayyloapp.adapter.items.ProgressItem;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.NotificationsRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.UpdateStatusRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.NotificationData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.NotificationList;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.Notifications;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.fragment.BaseListFragment;
import com.fenlano.android.hayyloapp.fragment.AssignmentsFragment;
import com.fenlano.android.hayyloapp.fragment.PostDetailFragment;
import com.fenlano.android.hayyloapp.fragment.ProfileClientFafFragment;
import com.fenlano.android.hayyloapp.fragment.ScheduleFragment;
import com.fenlano.android.hayyloapp.fragment.TabletMenuFragment;
import com.fenlano.android.hayyloapp.fragment.feed.FeedFragment;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.listener.SwipeRefreshLayoutToggleScrollListener;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NotificationsFragment extends BaseListFragment
        implements FenlanoView.HasMenu, FenlanoView.HasTitle, FenlanoView.HasRefresh, FenlanoView.HasActionBarSpecial,
        FenlanoView.ChangeResourceFrameLayoutContainer, FlexibleAdapter.OnItemClickListener, FlexibleAdapter.EndlessScrollListener {

    /**
     * Queue tag for every list request made by getAPI; the read-status update uses a different
     * tag.
     */
    private static final String TAG_REQUEST_NAME_NOTIFICATION = "tag_request_name_notification";
    private String TAG = this.getClass().getName();
    private TextView emptyText;
    /**
     * Unread count taken from the last successful response and passed to the activity's left menu.
     */
    private int totalNewNotifications = 0;
    private SwipeRefreshLayoutToggleScrollListener listener;
    /**
     * Cursor for paging: the notification date returned by the last successful response, sent back
     * by onLoadMore. It stays null until a response arrives.
     */
    private String notificationDateLoadmore;
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    /**
     * Set just before a list request is queued and cleared in both the success and error
     * listeners; while it is true, getAPI returns at once.
     */
    private boolean isLoadingApi = false;
    /**
     * One progress item serves as the endless-scroll footer for the adapter's whole life, so it is
     * registered again after each clear or failed load.
     */
    private final ProgressItem progressItem = new ProgressItem();

    @Override
    protected FlexibleAdapter initAdapter() {
        // Starts with no items; passing this registers the fragment as the adapter's listener,
        // which is how onItemClick receives taps.
        mAdapter = new FlexibleAdapter<AbstractFlexibleItem>(null, this);
        return mAdapter;
    }

    @Override
    protected void initLayout(View rootView) {
        super.initLayout(rootView);
        emptyText = (TextView) rootView.findViewById(R.id.empty_text);
        // Turns on sticky date headers and registers this fragment and the shared progress item
        // for endless scrolling, so reaching the list end calls onLoadMore.
        mAdapter.setDisplayHeadersAtStartUp(true)
                .setStickyHeaders(true)
                .setEndlessPageSize(1)
                .setEndlessScrollListener(this, progressItem);
    }

    /**
     * Initialize the SwipeRefreshLayoutToggleScrollListener
     * only if SwipeRefreshLayout has been previously created.
     */
    @Deprecated
    private void initRefreshingListener() {
        // Does nothing unless a SwipeRefreshLayout exists. The setup is posted 100 ms later on the
        // RecyclerView.
        if (getRefreshing() != null) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Removing the old listener first keeps repeated calls from stacking several
                    // scroll listeners on the RecyclerView.
                    if (listener != null)
                        recyclerView.removeOnScrollListener(listener);
                    listener = new SwipeRefreshLayoutToggleScrollListener(getRefreshing(), recyclerView);
                    recyclerView.addOnScrollListener(listener);
                    // Finally enable SwipeRefreshLayout
                    getRefreshing().setEnabled(true);
                }
            }, 100L);
        }
    }

    private void onLoadData() {
        // With no connection no response will ever arrive, so the refresh spinner and progress bar
        // are stopped here instead of in a listener.
        if (Utility.isNetworkConnected()) {
            // The empty date and loadmore false make the response clear the adapter and show the
            // list from its start.
            getAPI("", false);
            LogEx.d(TAG, "Notification API not loadmore");
        } else {
            mActivity.noInternet();
            endRefreshing();
            showProgressBar(false);
        }
    }

    /**
     * Gets api.
     *
     * @param notificationDateLoadmore the notification date loadmore
     * @param loadmore                 the loadmore
     */
    private void getAPI(String notificationDateLoadmore, final boolean loadmore) {
        // A call made while another list request is running is dropped, not queued; e.g. a refresh
        // during a load-more does nothing.
        if (isLoadingApi) return;
        showProgressBar(true);
        isLoadingApi = true;
        LogEx.d(NotificationsFragment.class.getSimpleName(), "getAPI");
        // The request body is the NotificationsRequest built below, and the result is parsed into
        // a ResponseContainer.
        GsonRequest<ResponseContainer> myReq = new GsonRequest<ResponseContainer>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mActivity, HttpSharedPreference.BaseAPIKind.NOTIFICATION),
                ResponseContainer.class,
                null,
                prepareNotificationRequest(notificationDateLoadmore),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(final ResponseContainer response) {
                        // Cleared before anything that can throw, so a failure while processing
                        // the response cannot block later requests.
                        isLoadingApi = false;
                        showProgressBar(false);
                        LogEx.d(TAG, "Onresponse hide dialog");
                        endRefreshing();
                        try {
                            // A server-side error is reported through the helper and then thrown
                            // so that the catch block below resets the endless-scroll state.
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(mActivity, response);
                                throw new Exception(response.getResultMessage());
                            } else {
                                // A first-page response replaces the whole list; the progress item
                                // is registered again so endless scrolling works on the new list.
                                if (!loadmore) {
                                    mAdapter.clear();
                                    mAdapter.setEndlessProgressItem(progressItem);
                                }
                                Notifications notifications = response.getResponse(Notifications.class);
                                if (notifications != null) {
                                    String notificationDate = notifications.getNotificationDate();
                                    // Saved on the fragment, not the local parameter, so the next
                                    // onLoadMore sends this date as its cursor.
                                    NotificationsFragment.this.notificationDateLoadmore = notificationDate;

                                    // When the response's load-more flag is false, any pending
                                    // endless load is ended without items and the groups are
                                    // inserted directly. When it is true, the items go to
                                    // onLoadMoreComplete, which appends them where the progress
                                    // item was.
                                    if (!notifications.isLoadMore()) {
                                        mAdapter.onLoadMoreComplete(null);
                                        if (notifications.getNotificationData().size() > 0) {
                                            // Inserting at the main item count places new rows
                                            // after the existing notifications and before any
                                            // footer rows.
                                            int mainItemCount = mAdapter.getMainItemCount();
                                            List<AbstractFlexibleItem> allData = getAllNoticationData(notifications.getNotificationData());
                                            mAdapter.addItems(mainItemCount, allData);
                                        }
                                    } else {
                                        List<AbstractFlexibleItem> allData = getAllNoticationData(notifications.getNotificationData());
                                        mAdapter.onLoadMoreComplete(allData);
                                    }
                                }
                                // Runs for both first pages and load-more pages, so the unread
                                // count and empty text follow every successful response.
                                updateViewData(notifications);
                                enableSwipeRefreshLayout(true);
                                LogEx.d(NotificationsFragment.class.getSimpleName(), "getAPI response");
                            }
                        } catch (Exception e) {
                            // Any failure, including the thrown server error, ends the pending
                            // load, puts the footer item back and re-enables pull-to-refresh so
                            // the user can retry.
                            e.printStackTrace();
                            mAdapter.onLoadMoreComplete(null);
                            mAdapter.setEndlessProgressItem(progressItem);
                            enableSwipeRefreshLayout(true);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network-level failures get the same reset as server errors, plus the shared
                // Volley error handling and clearing of the loading flag.
                LogEx.d(TAG, "Onresponse hide dialog");
                showProgressBar(false);
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(mActivity, error);
                isLoadingApi = false;
                mAdapter.onLoadMoreComplete(null);
                mAdapter.setEndlessProgressItem(progressItem);
                enableSwipeRefreshLayout(true);
            }
        }
        );
        // Nothing is sent until the request is added to the shared queue under the list tag.
        VolleyHelper.getInstance(mActivity).addToRequestQueue(myReq, TAG_REQUEST_NAME_NOTIFICATION);
    }

    /**
     * Prepare notification request datum gson client request.
     *
     * @param notificationDateLoadmore the notification date loadmore
     * @return the notifications request
     */
    private NotificationsRequest prepareNotificationRequest(String notificationDateLoadmore) {
        // Always sends the user id and the date cursor. The worker id is sent only when it is
        // positive and the user type is not 12.
        NotificationsRequest request = new NotificationsRequest();

        // set user id
        String userId = "" + LoginHelper.getInstance().userId();
        request.setUserID(userId);

        if (LoginHelper.getInstance().workerId() > 0 && LoginHelper.getInstance().userType() != 12) {
            request.setWorkerID("" + LoginHelper.getInstance().workerId());
        }

        // Concatenating with an empty string turns the cursor into text; onLoadData passes an
        // empty string to ask for the first page.
        request.setNotificationDate("" + notificationDateLoadmore);
        return request;
    }


    /**
     * Update view data.
     *
     * @param notifications the notifications
     */
    private void updateViewData(final Notifications notifications) {
        showProgressBar(false);
        // Besides the left-menu count, the activity is asked to refresh its active requests after
        // each successful load.
        totalNewNotifications = notifications.getCountUnreadNotification();
        mActivity.updateNotificationLeftMenu(totalNewNotifications);
        mActivity.updateActiveRequests();
        if (emptyText != null) {
            // The empty text is shown only when this response carried a non-null empty list and
            // the adapter holds no rows; e.g. an empty load-more page after earlier rows keeps it
            // hidden.
            if (notifications.getNotificationData() != null && notifications.getNotificationData().isEmpty() && recyclerView.getAdapter().getItemCount() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getDrawableCircle() {
        return 0;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recyclerview;
    }

    @Override
    public String getTextTitle() {
        return mActivity.getResources().getString(R.string.title_notification);
    }

    @Override
    public boolean isShowButtonBtn() {
        return false;
    }

    @Override
    public void onCommonDialogClick(String dialogTag, String clickedBtnText) {

    }

    /**
     * Linear scan of the rating message types; onItemClick uses it for message types without their
     * own case.
     */
    public boolean containsRating(int messageType) {
        for (int typeID : Constants.ServiceRequest.LIST_ID) {
            if (typeID == messageType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan: true when the message type appears in the worker id list, false for an empty
     * list.
     */
    public boolean containsIdWorker(int messageType) {
        for (int typeID : Constants.LIST_ID_WORKER) {
            if (typeID == messageType) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getNewResourceId() {
        return R.id.main_content_outside_nestedscrollview;
    }

    @Override
    public String getStringForInfoButton() {
        return null;
    }


    /**
     * Call update Notification API
     *
     * @param messageId Message ID that will be updated
     */
    private void callUpdateNotification(String messageId) {
        // Sends the read status for one message. On success the activity reloads notifications;
        // API errors go to the shared handler.
        GsonRequest<ResponseContainer> updateNotificationReq = new GsonRequest<ResponseContainer>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mActivity, HttpSharedPreference.BaseAPIKind.NOTIFICATION_UPDATE_STATUS),
                ResponseContainer.class,
                null,
                prepareUpdateStatusRequest(messageId),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(final ResponseContainer response) {
                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(mActivity, response);
                            } else {
                                // Reload notifications
                                mActivity.getAPINotification();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showProgressBar(false);
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(mActivity, error);
            }
        }
        );
        // Queued under its own tag, separate from the list requests.
        VolleyHelper.getInstance(mActivity).addToRequestQueue(updateNotificationReq, "TAG_NAME_NOTIFICATION");
    }

    /**
     * Prepare update status gson client request datum.
     *
     * @return the update status client request
     */
    private UpdateStatusRequest prepareUpdateStatusRequest(String messageId) {
        // Only the user id and the message id are sent; the cursor and worker id are not needed
        // here.
        UpdateStatusRequest request = new UpdateStatusRequest();

        // set user id
        String userId = "" + LoginHelper.getInstance().userId();
        request.setUserID(userId);
        request.setMessageID(messageId);
        return request;
    }

    @Override
    public void onRefresh() {
        LogEx.d(NotificationsFragment.class.getSimpleName(), "onRefresh");
        // Ends any pending load-more first, so the footer does not stay in place while the first
        // page is fetched again.
        mAdapter.onLoadMoreComplete(null);
        onLoadData();
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_notifications;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume fetches the first page again, so read states and counts changed on other
        // screens appear when the user returns.
        onLoadData();
    }


    /**
     * Flattens date groups into rows. Each group builds one header shared by all of its items, and
     * the headers are not added to the list themselves. E.g. groups with 3 and 2 notifications
     * give 5 NotificationItems sharing two headers; a group with no notifications adds nothing, so
     * its header never appears.
     */
    private List<AbstractFlexibleItem> getAllNoticationData(List<NotificationData> data) {
        List<AbstractFlexibleItem> objects = new ArrayList<AbstractFlexibleItem>();
        for (int i = 0; i < data.size(); i++) {
            NotificationHeaderItem header = new NotificationHeaderItem(data.get(i).getMessageDate());
            for (NotificationList item : data.get(i).getNotificationList()) {
                objects.add(new NotificationItem(header, item));
            }
        }
        return objects;
    }

    @Override
    public String getTitleActionBar() {
        return getString(R.string.title_notification);
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        // Pull-to-refresh is turned off while a page loads so a refresh cannot start over it;
        // every listener of getAPI turns it back on.
        LogEx.d(NotificationsFragment.class.getSimpleName(), "onLoadMore");
        enableSwipeRefreshLayout(false);
        getAPI(notificationDateLoadmore, true);
    }

    /**
     * Nothing to do when the adapter reports no more items; the server's load-more flag already
     * decides how each response is added.
     */
    @Override
    public void noMoreLoad(int newItemsSize) {
        //do nothing
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // Header and progress rows are not NotificationItems, so taps on them are logged and
        // ignored.
        IFlexible abstractItem = mAdapter.getItem(position);
        if (!(abstractItem instanceof NotificationItem)) {
            LogEx.w(TAG, "onItemClick " + abstractItem);
            return false;
        }
        String fragmentTitle = null;
        NotificationItem item = (NotificationItem) abstractItem;
        String notification_id = String.valueOf(item.getId());
        NotificationList notificationList = item.getData();
        int messageTypeId = notificationList.getMessageType();
        int isRating = notificationList.getIsRating();
        String shiftId = notificationList.getShiftID();
        int requestIdNotification = notificationList.getRequestID();
        String messageNotification = notificationList.getMessage();
        String taskId = notificationList.getTaskId();
        int feedSocialId;
        // An empty social feed id becomes 0; any other value must parse as an int.
        if (TextUtils.isEmpty(notificationList.getSocialFeedID())) {
            feedSocialId = 0;
        } else {
            feedSocialId = Integer.parseInt(notificationList.getSocialFeedID());
        }

        // Every tapped notification is marked read on the server and in its row before any
        // routing, even for types that open nothing.
        callUpdateNotification(notification_id);
        item.getData().setIsRead(1);
        mAdapter.notifyItemChanged(position);

        Bundle bundle = new Bundle();
        BaseFragment fragment = null;
        // Each case does one of three things: opens an activity through Navigator, shows a dialog,
        // or picks a fragment and menu title that are started after the switch.
        switch (messageTypeId) {
            // Type 73 does two things: it opens the shift message activity and also sets the
            // schedule fragment, which is started after the switch.
            case 73:
                fragmentTitle = getString(R.string.leftmenu_schedule);
                fragment = ScheduleFragment.newInstance(false, true);
                Navigator.openShiftMessageActivity(getContext(), shiftId);
                break;
            // Clients and friends-and-family users get the quick request detail; all other users
            // get the worker message screen for the same request.
            case 4:
                if (UiUtils.isClientOrFaf()) {
                    Navigator.openQuickRequestDetailActivity(getActivity(), String.valueOf(requestIdNotification));
                    break;
                } else {
                    Navigator.openMessageWorkerActivity(getActivity(), null, null, String.valueOf(requestIdNotification));
                    break;
                }
            // Type 26 only marks the notification read.
            case 26:
                break;
            case 44:
            case 46:
            case 59:
            case 61:
            case 71:
                // Non-client users pass this check and the identical check under case 43, then
                // reach the worker request detail. E.g. a worker tapping type 59 opens
                // openRequestDetailWorker.
                if (UiUtils.isClientOrFaf()) {
                    Navigator.openQuickRequestDetailActivity(getActivity(), String.valueOf(requestIdNotification));
                    break;
                }
                // Workers fall through to the request detail
            case 43:
                // For clients this opens the quick request detail with the worker's user id as
                // well.
                if (UiUtils.isClientOrFaf()) {
                    Navigator.openQuickRequestDetailActivity(getActivity(), String.valueOf(requestIdNotification), String.valueOf(notificationList.getWorkerUserID()));
                    break;
                }
                // Workers fall through to the request detail
            case 1:
            case 40:
            case 48:
            case 49:
            case 50:
            case 55:
            case 56:
                Navigator.openRequestDetailWorker(getActivity(), String.valueOf(requestIdNotification));
                break;
            case 41:
            case 53:
            case 62:
            case 63:
                // Opens the schedule fragment for this shift and selects the schedule entry in the
                // tablet menu.
                fragmentTitle = getString(R.string.leftmenu_schedule);
                fragment = ScheduleFragment.newInstance(shiftId);
                break;
            case 30:
                // Shows the post as a dialog; an empty feed id gives id 0.
                PostDetailFragment.getInstance("" + feedSocialId, -1).show(getFragmentManager(), "post_detail_dialog_fragment");
                break;
            case 31:
                Navigator.openReminderDetailActivity(getActivity(), String.valueOf(requestIdNotification), messageNotification);
                break;
            case 47:
            case 51:
                fragment = new AssignmentsFragment();
                break;
            case 52:
            case 58:
            case 60:
                // Without a shift id nothing opens for these types, and no menu title is set.
                if (!TextUtils.isEmpty(shiftId)) {
                    fragmentTitle = getString(R.string.leftmenu_schedule);
                    fragment = ScheduleFragment.newInstance(shiftId);
                }
                break;
            case 64:
                fragmentTitle = getString(R.string.leftmenu_feed);
                bundle.putString("arg_kind_of_view", "menu_task_detail");
                // The task id text must parse as an int for the feed task view.
                bundle.putInt("key_task_id", Integer.parseInt(taskId));
                fragment = FeedFragment.newInstance(bundle);
                break;
            case 65:
            case 66:
                fragmentTitle = getString(R.string.leftmenu_feed);
                fragment = FeedFragment.newInstance(new Bundle());
                break;
            case 67:
                fragmentTitle = getString(R.string.leftmenu_feed);
                bundle.putInt("post_detail_newfeed_social_id", feedSocialId);
                fragment = FeedFragment.newInstance(bundle);
                break;
            case 68:
            case 69:
            case 70:
                fragmentTitle = getString(R.string.leftmenu_activities_and_offers);
                // Opens the offer detail activity but still sets a title, so the tablet menu
                // highlights activities and offers.
                Navigator.openOfferDetailActivity(getContext(), notificationList.getOfferID(), null);
                break;
            case 77:
                // Only clients and friends-and-family users open a profile. User type 6 sees the
                // client's profile with type 8 under the care recipient title; others see their
                // own profile.
                if (UiUtils.isClientOrFaf()) {
                    if (LoginHelper.getInstance().userType() == 6) {
                        fragmentTitle = getString(R.string.leftmenu_care_recipient); // Set title
                        fragment = ProfileClientFafFragment.newInstance(LoginHelper.getInstance().clientUserId(), 8);
                    } else {
                        fragmentTitle = getString(R.string.leftmenu_profile);
                        fragment = ProfileClientFafFragment.newInstance(LoginHelper.getInstance().userId(), LoginHelper.getInstance().userType());
                    }
                }
                break;

            default:
                // Rating message types open the request detail, with the extra value 28 when the
                // notification is flagged as a rating. The early return skips the fragment start
                // and menu selection; other unmatched types only mark the notification read.
                if(containsRating(messageTypeId)){
                        if(isRating==1){
                            Navigator.openRequestDetailActivity(getActivity(), String.valueOf(requestIdNotification), 28);
                        } else {
                            Navigator.openRequestDetailActivity(getActivity(), String.valueOf(requestIdNotification));
                        }
                        return false;
                }
                break;
        }
        // Show fragment if possible
        if (fragment != null)
            mActivity.startFragment(fragment);

        // Select menu item in tablet menu list.
        TabletMenuFragment tabletMenuFragment = (TabletMenuFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.tabletMenu);
        // The menu is only present in the tablet layout; when a title was set, that entry is
        // highlighted even if an activity was opened instead of a fragment.
        if (tabletMenuFragment != null && !TextUtils.isEmpty(fragmentTitle))
            tabletMenuFragment.setMenuItemSelected(fragmentTitle);
        // Returning false tells the adapter not to activate or select the tapped row.
        return false;
    }

    @Override
    public String getNodeActionBar() {
        // The title shows the activity's current notification count, formatted into the title
        // string with the default locale.
        int numberNotification = mActivity.getNumberNotification();
        return String.format(Locale.getDefault(), getString(R.string.title_notification_count), numberNotification);
    }
}
