/*
 * Shows one quick request as a refreshable list: a header item built from the worker profile and
 * the applicants, then one row per scheduled visit. Each refresh, from onResume or a swipe, posts
 * the detail request. Its success handler stores the response, sets the title, the buttons and the
 * overlay, then chains the applied-workers request. That second handler either opens worker
 * selection or adds the header and, 200 ms later, the visit rows. The fields response,
 * workerProfile, workerStatus, firstName, titleHeader and mResponseListWorker are shared state
 * that the later click handlers read, so those handlers depend on both calls having succeeded. The
 * "make ongoing" flow runs in a fixed order: first dialog, confirmation dialog, conflict check, an
 * optional conflict dialog, the extend call, and a done dialog that reloads the screen.
 */
package com.fenlano.android.hayyloapp.fragment.quick_request_details;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.AbsSubActivity;
import com.fenlano.android.hayyloapp.activity.QuickRequestDetailActivity;
import com.fenlano.android.hayyloapp.adapter.items.QuickRequestDetailHeaderItem;
import com.fenlano.android.hayyloapp.adapter.items.QuickRequestShiftItem;
import com.fenlano.android.hayyloapp.adapter.viewholder.QuickRequestDetailHeaderViewHolder;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.ExtendServiceRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.QuickRequestDetailRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.QuickRequestListWorkerAppliedRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.ServiceConflictRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.QuickRequestDetailResponse;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.QuickRequestListWorkerResponse;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ServiceConflictResponse;
import com.fenlano.android.hayyloapp.dialog.ConflictExtendServiceDialog;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.ExtendServiceDialog;
import com.fenlano.android.hayyloapp.dialog.ExtendServiceDoneDialog;
import com.fenlano.android.hayyloapp.dialog.FirstTimeDialog;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.fragment.BaseListFragment;
import com.fenlano.android.hayyloapp.fragment.MessagesFragment;
import com.fenlano.android.hayyloapp.fragment.quick_request.ConfirmRequestDetailFragment;
import com.fenlano.android.hayyloapp.fragment.quick_request.DeclineWorkerFragment;
import com.fenlano.android.hayyloapp.fragment.quick_request.SelectWorkerFragment;
import com.fenlano.android.hayyloapp.swiperefresh.ISwipeRefresh;
import com.fenlano.android.hayyloapp.swiperefresh.ISwipeRefreshVisitor;
import com.fenlano.android.hayyloapp.swiperefresh.SwipeRefreshController;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own listener for adapter item taps, button clicks, header refresh requests from the
 * pager adapter, and the header's add-visit and select-worker buttons.
 */
public class QuickRequestDetailFragment extends BaseListFragment implements FenlanoView.HasActionBarNormal, ISwipeRefresh,
        FlexibleAdapter.OnItemClickListener, View.OnClickListener,
        QuickRequestDetailPagerAdapter.RefreshHeaderListener,
        QuickRequestDetailHeaderViewHolder.ListenerQuickRequestHeader {
    /**
     * Copied from the worker profile on each detail response, or set to 1 when there is no
     * profile. The value 2 gates the add-visit button, the instruction flag and editing of visits
     * with shift status "2".
     */
    private int workerStatus;

    /**
     * Static, so one value is shared by every instance of this fragment. It is assigned only in
     * addHeaderRecycleView when a profile exists, so a request without a profile keeps whatever
     * value an earlier load left. The conflict and extend requests read it.
     */
    public static String workerUserID;
    /**
     * Read from the "key_request_id" argument with a null default. While it is null, onRefresh
     * sends nothing.
     */
    private String requestId;
    /**
     * Built as "firstName/serviceName" only when a worker profile exists, then passed to the add
     * and edit visit screens.
     */
    private String requestTitle;
    private String firstName;
    private boolean showAddInstructionDialog;
    private FlexibleAdapter adapter;
    private static final String FORMAT_DAY_OF_WEEK = "EEEE";
    /**
     * Accepted in initLayout; endRefreshing is called whenever the detail call gets any answer.
     */
    private final ISwipeRefreshVisitor swipeRefreshVisitor = new SwipeRefreshController();
    /**
     * Latest detail response. Click handlers, the conflict and extend flow, and
     * prepareQuickRequestListWorkerAppliedRequest all read it, so they depend on a completed
     * detail load.
     */
    private QuickRequestDetailResponse response;
    /**
     * Built in the detail success handler, then used as the action bar title and passed to the
     * decline, confirm and select-worker screens.
     */
    private String titleHeader;
    private ArimoRegularButton btnMakeOngoing;
    private ArimoRegularButton btmAddVisit;
    /**
     * Non-null while the first extend dialog is open; the btnMakeOngoing branch of onClick checks
     * it so repeated taps do not stack dialogs.
     */
    private ExtendServiceDialog extendServiceDialog;
    private ExtendServiceDialog extendConfirmServiceDialog;
    private ConflictExtendServiceDialog conflictExtendServiceDialog;
    /**
     * Created once per view in initView. It is shown at the start of the conflict and extend calls
     * and dismissed when each answers.
     */
    private LoadingDialog loadingDialog;
    /**
     * Taken from the detail response. addHeaderRecycleView replaces a null value with a
     * placeholder whose haveProfile flag is false, and the next detail response overwrites it
     * again.
     */
    private QuickRequestDetailResponse.WorkerProfile workerProfile;
    private QuickRequestDetailHeaderViewHolder.QuickRequestDetailHeaderData headerData;
    /**
     * Applicants for this request. It is set before the header is built, and the header and worker
     * selection both read its worker data.
     */
    QuickRequestListWorkerResponse mResponseListWorker;
    /**
     * Passed unchanged to SelectWorkerFragment; no code here changes it.
     */
    private int preferredTime = 1;
    /**
     * Pending worker id from the "key_worker_user_id" argument, defaulting to "". It is cleared
     * after the first time it opens worker selection, so selection opens only once.
     */
    private String mWorkerId;
    /**
     * Optional; receives the message count after each successful detail load. It is not stored in
     * the arguments bundle, so a fragment recreated from its arguments alone has none, which is
     * why it is null-checked.
     */
    private MessagesFragment.MessagesCallback callback;

    /**
     * Puts the ids into the arguments bundle so they are kept with the fragment's saved state. The
     * callback is set directly on the instance.
     */
    public static QuickRequestDetailFragment newInstance(String requestId, String workerUserId,
                                                         MessagesFragment.MessagesCallback callback) {
        Bundle args = new Bundle();
        args.putString("key_request_id", requestId);
        args.putString("key_worker_user_id", workerUserId);
        QuickRequestDetailFragment quickRequestDetailFragment = new QuickRequestDetailFragment();
        quickRequestDetailFragment.setArguments(args);
        quickRequestDetailFragment.setCallback(callback);
        return quickRequestDetailFragment;
    }

    public void setCallback(MessagesFragment.MessagesCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts with no items; registering this fragment lets onItemClick receive row taps.
     */
    @Override
    protected FlexibleAdapter initAdapter() {
        adapter = new FlexibleAdapter(null);
        adapter.addListener(this);
        return adapter;
    }

    /**
     * Runs super first so the view exists before child views are looked up. It then reads the
     * arguments and wires swipe refresh through the visitor. initView finds btmAddVisit again and
     * also sets up btnMakeOngoing and the loading dialog.
     */
    @Override
    protected void initLayout(View view) {
        super.initLayout(view);
        btmAddVisit = view.findViewById(R.id.btmAddVisit);
        btmAddVisit.setOnClickListener(this);
        DataForm in = new DataForm(getArguments());
        requestId = in.getString("key_request_id", null);
        mWorkerId = in.getString("key_worker_user_id", "");
        this.accept(swipeRefreshVisitor);
        initView(view);
    }

    /**
     * Every resume reloads, so returning from the add, edit, approve or decline screens shows
     * fresh data. The progress bar stays up until the chained applied-workers call answers or an
     * error path hides it.
     */
    @Override
    public void onResume() {
        super.onResume();
        showProgressBar(true);
        onRefresh();
    }

    /**
     * First step of each load. On success it chains callApiQuickRequestListWorkerApplied, and the
     * list is rebuilt only after that second call succeeds.
     */
    public void callApiQuickRequestDetail(String requestId) {
        GsonRequest gsonRequest = new GsonRequest(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.QUICK_REQUEST_DETAIL),
                ResponseContainer.class, null,
                prepareQuickRequestDetailRequest(requestId),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        // Stops the swipe spinner on any server answer, before the body is parsed.
                        swipeRefreshVisitor.endRefreshing();
                        try {
                            // On an API error the chained call does not run, so the progress bar
                            // must be hidden here.
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                                showProgressBar(false);
                            } else {
                                // Empties the list at once; new rows are added only when the
                                // applied-workers call succeeds.
                                adapter.clear();
                                QuickRequestDetailFragment.this.response = response.getResponse(QuickRequestDetailResponse.class);
                                workerProfile = QuickRequestDetailFragment.this.response.getWorkerProfile();
                                if (workerProfile != null) {
                                    firstName = workerProfile.getWorkerFirstName();
                                }
                                // Example: a service name "Cleaning" with cost "25" gives
                                // "Cleaning - $25", which is then placed into the
                                // add_time_hourly_rate_string resource.
                                titleHeader = String.format("%s - $%s", QuickRequestDetailFragment.this.response.getServiceName(),
                                        QuickRequestDetailFragment.this.response.getServiceCost());
                                titleHeader = getString(R.string.add_time_hourly_rate_string, titleHeader);
                                // Request status 8 opens DeclineWorkerFragment with the request's
                                // details and hides the overlay. The rest of this handler,
                                // including the chained call, still runs afterwards.
                                if (QuickRequestDetailFragment.this.response.getRequestStatus() == 8) {
                                    String tempFirstName = null;
                                    if (QuickRequestDetailFragment.this.response.getWorkerProfile() != null) {
                                        tempFirstName = QuickRequestDetailFragment.this.response.getWorkerProfile().getWorkerFirstName();
                                    }
                                    ((AbsSubActivity) getActivity()).startFragment(DeclineWorkerFragment.newInstance(tempFirstName, String.valueOf(QuickRequestDetailFragment.this.response.getFrequency()),
                                            QuickRequestDetailFragment.this.response.getStartDate(), String.valueOf(QuickRequestDetailFragment.this.response.getDuration()),
                                            QuickRequestDetailFragment.this.response.getServiceID(), titleHeader, requestId), null, true, true);
                                    ((QuickRequestDetailActivity) getActivity()).findViewById(R.id.overlayLayout).setVisibility(View.GONE);
                                } else if (LoginHelper.isFirstLogin() && LoginHelper.isIntroQuickRequestPending()) {
                                    // Clears the pending flag before showing the intro, so the
                                    // intro appears only once. The overlay stays visible until the
                                    // intro is dismissed.
                                    LoginHelper.saveIntroQuickRequestPending(getContext(), false);
                                    showIntroduceScreen(firstName);
                                } else {
                                    ((QuickRequestDetailActivity) getActivity()).findViewById(R.id.overlayLayout).setVisibility(View.GONE);
                                }
                                // Falls back to 1 when there is no profile, so the checks on the
                                // value 2 below come out false.
                                if (QuickRequestDetailFragment.this.response.getWorkerProfile() != null) {
                                    workerStatus = QuickRequestDetailFragment.this.response.getWorkerProfile().getWorkerStatus();
                                } else {
                                    workerStatus = 1;
                                }
                                // The add-visit button needs worker status 2, isPayment false and
                                // a request status other than 0. addHeaderRecycleView uses the
                                // same condition for showInstruction, so a change here should be
                                // made there as well.
                                btmAddVisit.setVisibility(workerStatus == 2 && !LoginHelper.isPayment() &&
                                        QuickRequestDetailFragment.this.response.getRequestStatus() != 0 ? View.VISIBLE : View.GONE);
                                // Unlike add-visit, this button does not check isPayment; it reads
                                // the status from workerProfile rather than from workerStatus.
                                btnMakeOngoing.setVisibility(QuickRequestDetailFragment.this.response.getRequestStatus() != 0 && workerProfile != null &&
                                        workerProfile.getWorkerStatus() == 2 ? View.VISIBLE : View.GONE);

                                ((AbsSubActivity) getActivity()).getIvMoreMenu().setVisibility(QuickRequestDetailFragment.this.response.getRequestStatus() != 0 ? View.VISIBLE : View.GONE);
                                // Must run after the response field is stored, because that
                                // request's body takes its request id from response.
                                callApiQuickRequestListWorkerApplied();
                                // Null when the fragment was not built through newInstance with a
                                // callback.
                                if (callback != null)
                                    callback.updateMessagesBadge(QuickRequestDetailFragment.this.response.getMessageCount());
                            }
                        } catch (Exception e) {
                            // Any failure here, such as parsing or an activity cast, only logs and
                            // hides the progress bar; the list stays cleared.
                            e.printStackTrace();
                            showProgressBar(false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network-level failure also ends both the progress bar and the swipe spinner.
                showProgressBar(false);
                swipeRefreshVisitor.endRefreshing();
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });

        VolleyHelper.getInstance(getActivity()).addToRequestQueue(gsonRequest, "TAG_NAME_CALL_API_QUIC_REQUEST_DETAIL");
    }

    /**
     * Called only from the applied-workers success handler, because the header item needs
     * mResponseListWorker's worker data.
     */
    private void addHeaderRecycleView(QuickRequestDetailResponse response) {
        if (workerProfile != null) {
            workerUserID = workerProfile.getWorkerUserID();
            requestTitle = String.format("%s/%s", workerProfile.getWorkerFirstName(), response.getServiceName());
        }
        // Always gives the header item a profile; a missing worker becomes a placeholder whose
        // haveProfile flag is false.
        if (workerProfile == null) {
            workerProfile = new QuickRequestDetailResponse.WorkerProfile();
            workerProfile.setHaveProfile(false);
        } else {
            workerProfile.setHaveProfile(true);
        }
        workerProfile.setRequestLocation(response.getRequestLocation());
        // This flag is set true when the response has at least one scheduled visit.
        workerProfile.setNoScheduled(response.getScheduledVisitList().size() > 0);
        boolean showInstruction = workerStatus == 2 && !LoginHelper.isPayment() && response.getRequestStatus() != 0;
        workerProfile.setShowInstruction(showInstruction);
        QuickRequestDetailHeaderItem headerItem = new QuickRequestDetailHeaderItem(workerProfile,
                mResponseListWorker.getWorkerData(), response.getRequestStatusTitle(), response.getRequestStatus() == 0, this);
        // Adds the header at position 0, ahead of the rows that addContentRecycleView adds 200 ms
        // later.
        adapter.addScrollableHeaderWithDelay(headerItem, 0, false);
    }


    /**
     * Sorts the response's own list in place by the visits' natural order. Later reads of that
     * list then see the sorted order: the last visit in getDayOfWeekAndTime and the frequency-4
     * branch, and the index passed to ApproveVisitFragment.
     */
    private void addContentRecycleView(QuickRequestDetailResponse response) {
        Collections.sort(response.getScheduledVisitList());
        for (QuickRequestDetailResponse.ScheduledVisitList data : response.getScheduledVisitList()) {
            // Each row carries the worker status, with 1 when there is no profile.
            data.setWorkerStatus(workerProfile != null ? workerProfile.getWorkerStatus() : 1);
            QuickRequestShiftItem item = new QuickRequestShiftItem(data);
            adapter.addItem(item);
        }
    }

    /**
     * The user id is turned into a string by concatenating it with "".
     */
    private QuickRequestDetailRequest prepareQuickRequestDetailRequest(String requestId) {
        QuickRequestDetailRequest quickRequestDetailRequest = new QuickRequestDetailRequest();
        quickRequestDetailRequest.setUserID(LoginHelper.getInstance().userId() + "");
        quickRequestDetailRequest.setRequestID(requestId);

        return quickRequestDetailRequest;
    }

    /**
     * Waits 3 seconds before showing the intro; a fragment detached by then shows nothing.
     * Dismissing the intro hides the overlay.
     */
    private void showIntroduceScreen(final String firstName) {
        // The no-argument Handler uses the calling thread's looper; this is called from the Volley
        // response callback, which Volley delivers on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                QuickRequestDetailIntroduceFragment.newInstance(new QuickRequestDetailIntroduceFragment.Callback() {
                    @Override
                    public void onDismiss() {
                        ((QuickRequestDetailActivity) getActivity()).findViewById(R.id.overlayLayout).setVisibility(View.GONE);
                    }
                }, firstName).show(getActivity().getSupportFragmentManager(), QuickRequestDetailIntroduceFragment.class.getSimpleName());
            }
        }, 3000);
    }

    /**
     * Returning null means the list gets no item decoration.
     */
    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    /**
     * Hands this fragment to the visitor, which wires up its swipe refresh layout.
     */
    @Override
    public void accept(ISwipeRefreshVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // Looks the view up in mRootView on each call rather than caching it.
        return mRootView.findViewById(R.id.swipeRefresh);
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_quick_requestdetail;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.rvScheduled;
    }

    /**
     * Returns null here; the real title is set later from titleHeader when the applied-workers
     * call succeeds.
     */
    @Override
    public String getTitleActionBar() {
        return null;
    }

    @Override
    public void onCommonDialogClick(String dialogTitle, String dialogMessage) {

    }

    /**
     * Triggered by a swipe and by onResume. With no request id it sends nothing.
     */
    @Override
    public void onRefresh() {
        if (requestId != null) {
            callApiQuickRequestDetail(requestId);
        }
    }

    /**
     * Header taps do nothing here. Row taps act on the visit's shift status: "2" with worker
     * status 2 opens the visit editor, and "3" opens approval. Other statuses do nothing. It
     * always returns false.
     */
    @Override
    public boolean onItemClick(View view, int position) {
        if (adapter.getItem(position) instanceof QuickRequestDetailHeaderItem) {
            return false;
        } else {
            QuickRequestShiftItem item = (QuickRequestShiftItem) adapter.getItem(position);
            if (null != item) {
                QuickRequestDetailResponse.ScheduledVisitList data = item.getData();
                switch (data.getShiftStatus()) {
                    case "2":
                        if (workerStatus == 2) {
                            // Reduces a "yyyy-MM-dd HH:mm:ss" shift date to its "yyyy-MM-dd" part
                            // for the editor.
                            String shiftDate = DateUtils.getUtilsDateFormat(data.getShiftDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                            AddEditQuickRequestFragment fragment = AddEditQuickRequestFragment.newInstance("edd_visit", data.getShiftDate(), data.getShiftTime(), data.getTimeSpent(), requestTitle, requestId, data.getShiftID(), firstName, workerUserID, workerStatus, shiftDate);
                            ((AbsSubActivity) getActivity()).startFragment(fragment, null, true, true);
                        }
                        break;
                    case "3":
                        // Subtracts 1 because the header takes adapter position 0. Tapping the
                        // first visit row at position 1 therefore passes index 0 of the sorted
                        // visit list.
                        ApproveVisitFragment fragment = ApproveVisitFragment.newInstance(response, position - 1);
                        ((AbsSubActivity) getActivity()).startFragment(fragment, null, true, true);
                        break;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the same "add_visit" editor as onClickAddListener, with no shift fields
            // filled.
            case R.id.btmAddVisit:
                AddEditQuickRequestFragment fragment = AddEditQuickRequestFragment.newInstance("add_visit", null, null,
                        null, requestTitle, requestId, null, firstName, workerUserID,
                        workerStatus, null);
                ((AbsSubActivity) getActivity()).startFragment(fragment, null, true, true);
                break;
            case R.id.btnMakeOngoing:
                // A dialog is created only when none is open, so repeated taps show at most one.
                if (extendServiceDialog == null) {
                    extendServiceDialog = new ExtendServiceDialog();
                    extendServiceDialog.show(getActivity().getSupportFragmentManager(), "ExtendServiceDialog");
                    extendServiceDialog.setListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                // In this dialog the negative button continues the flow. Frequency
                                // 4 goes to ConfirmRequestDetailFragment with the conflict layout;
                                // any other frequency opens the confirmation dialog.
                                case DialogInterface.BUTTON_NEGATIVE:
                                    if (response != null) {
                                        if (response.getFrequency() == 4) {
                                            List<QuickRequestDetailResponse.ScheduledVisitList> visitList = response.getScheduledVisitList();
                                            QuickRequestDetailResponse.ScheduledVisitList object = visitList.get(visitList.size() - 1);
                                            String shiftDate = object.getShiftDate();
                                            String layout = "view_extend_service_conflict";
                                            ConfirmRequestDetailFragment detailFragment = ConfirmRequestDetailFragment.newInstance1(layout, titleHeader, QuickRequestDetailFragment.this.requestId, workerUserID, firstName);
                                            ((AbsSubActivity) getActivity()).startFragment(detailFragment, null, true, false);
                                        } else {
                                            initialExtendConfirmService();
                                        }
                                    }
                                    // Dismisses the dialog and drops the reference so the next tap
                                    // builds a new one.
                                    extendServiceDialog.dismiss();
                                    extendServiceDialog = null;
                                    break;
                                case DialogInterface.BUTTON_NEUTRAL:
                                    // The neutral button only drops the reference, so the next tap
                                    // can open a new dialog.
                                    extendServiceDialog = null;
                                    break;
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Second step of the extend flow; it needs response and at least one scheduled visit.
     */
    private void initialExtendConfirmService() {
        // The array index is frequency - 1. For example, frequency 2 reads frequencyList[1], and a
        // frequency of 0 or past the array's end throws.
        String day = Constants.frequencyList[response.getFrequency() - 1];
        String time = getDayOfWeekAndTime();
        // Joins the frequency label and the visit text, for example "<label>, Monday at 2:05pm",
        // which then fills the dialog's content string.
        String txtNumberMonth = day + ", " + time;

        extendConfirmServiceDialog = ExtendServiceDialog.newInstance(getString(R.string.quick_request_detail_btn_close),
                getString(R.string.quick_request_detail_btn_next),
                String.format(getString(R.string.quick_request_detail_txt_content_dialog), txtNumberMonth));
        extendConfirmServiceDialog.show(getActivity().getSupportFragmentManager(), "extendConfirmServiceDialog");
        extendConfirmServiceDialog.setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        // The conflict check starts before this dialog is dismissed.
                        callApiApiServiceConflict();
                        extendConfirmServiceDialog.dismiss();
                        extendConfirmServiceDialog = null;
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        extendConfirmServiceDialog = null;
                        break;
                }
            }
        });
    }

    /**
     * Third step: it asks the server for shift conflicts with the current worker. A non-empty list
     * shows the conflict dialog, and any button there proceeds to extend; an empty list extends
     * directly.
     */
    public void callApiApiServiceConflict() {
        loadingDialog.show();
        GsonRequest gsonRequest = new GsonRequest(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.QUICK_REQUEST_SERVICE_CONFLICT),
                ResponseContainer.class, null,
                prepareServiceConflictRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            // Dismissed first so the loading dialog never stays up on the error or
                            // exception paths. callApiExtendService shows it again.
                            loadingDialog.dismiss();
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                ServiceConflictResponse conflictResponse = response.getResponse(ServiceConflictResponse.class);
                                if (conflictResponse.getShiftConflictList().size() > 0) {
                                    // firstName is passed as both of the first two arguments.
                                    conflictExtendServiceDialog = ConflictExtendServiceDialog.newInstance(firstName, firstName, (ArrayList) conflictResponse.getShiftConflictList());
                                    conflictExtendServiceDialog.show(getActivity().getSupportFragmentManager(), "ConflictExtendServiceDialog");
                                    conflictExtendServiceDialog.setListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            conflictExtendServiceDialog.dismiss();
                                            callApiExtendService();
                                        }
                                    });
                                } else {
                                    callApiExtendService();
                                }
                            }
                        } catch (Exception e) {
                            // An exception here only logs; the loading dialog has already been
                            // dismissed.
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

        VolleyHelper.getInstance(getActivity()).addToRequestQueue(gsonRequest, "TAG_NAME_CALL_API_API_SERVICE_CONFLICT");
    }

    /**
     * Reads the static workerUserID, so it uses the worker from the last header built with a
     * profile.
     */
    private ServiceConflictRequest prepareServiceConflictRequest() {
        ServiceConflictRequest serviceConflictRequest = new ServiceConflictRequest();
        serviceConflictRequest.setUserID(LoginHelper.getInstance().userId() + "");
        serviceConflictRequest.setRequestID(requestId);
        serviceConflictRequest.setWorkerUserID(workerUserID);

        return serviceConflictRequest;
    }

    /**
     * Final step: it extends the service and then shows a done dialog built from the worker's name
     * and the request's frequency.
     */
    public void callApiExtendService() {
        loadingDialog.show();
        GsonRequest gsonRequest = new GsonRequest(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.QUICK_REQUEST_EXTEND_SERVICE),
                ResponseContainer.class, null,
                prepareExtendServiceRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            loadingDialog.dismiss();
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                ExtendServiceDoneDialog extendServiceDoneDialog = ExtendServiceDoneDialog.newInstance(firstName, QuickRequestDetailFragment.this.response.getFrequency());
                                extendServiceDoneDialog.show(getActivity().getSupportFragmentManager(), "ExtendServiceDoneDialog");
                                extendServiceDoneDialog.setListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Any button on the done dialog reruns the reload path: it
                                        // shows the progress bar and posts the detail request
                                        // again.
                                        onResume();
                                    }
                                });
                            }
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

        VolleyHelper.getInstance(getActivity()).addToRequestQueue(gsonRequest, "TAG_NAME_CALL_API_EXTEND_SERVICE");
    }

    /**
     * Sends the same three ids as the conflict request.
     */
    private ExtendServiceRequest prepareExtendServiceRequest() {
        ExtendServiceRequest extendServiceRequest = new ExtendServiceRequest();
        extendServiceRequest.setUserID(LoginHelper.getInstance().userId() + "");
        extendServiceRequest.setRequestID(requestId);
        extendServiceRequest.setWorkerUserID(workerUserID);

        return extendServiceRequest;
    }


    /**
     * Uses the last visit in the current list order. Days use "EEEE" and times turn "HH:mm:ss"
     * into a form like "9:30am". Throws if there are no visits.
     */
    private String getDayOfWeekAndTime() {
        // Reads the last entry of the list that addContentRecycleView sorted, which is the last
        // visit in that order.
        QuickRequestDetailResponse.ScheduledVisitList object = response.getScheduledVisitList().get(response.getScheduledVisitList().size() - 1);
        String day = DateUtils.getUtilsDateFormat(object.getShiftDate(), "yyyy-MM-dd HH:mm:ss", FORMAT_DAY_OF_WEEK);
        // For example, "14:05:00" becomes "2:05PM" and is lowercased to "2:05pm"; the day comes
        // out as a full weekday name such as "Monday".
        String time = DateUtils.getUtilsDateFormat(object.getShiftTime(), "HH:mm:ss", "h:mma").toLowerCase();

        return TextUtils.concat(day, " at ", time).toString();
    }

    /**
     * Called by the pager adapter. It resets the header's schedule flag when header data exists
     * and redraws every row.
     */
    @Override
    public void onRefreshQuickRequestDetailListener() {
        if (headerData != null)
            headerData.isScheduleVisit = false;
        adapter.notifyDataSetChanged();
    }

    /**
     * The header's add button opens the same editor as btmAddVisit.
     */
    @Override
    public void onClickAddListener() {
        AddEditQuickRequestFragment fragment = AddEditQuickRequestFragment.newInstance("add_visit", null, null,
                null, requestTitle, requestId, null, firstName, workerUserID,
                workerStatus, null);
        ((AbsSubActivity) getActivity()).startFragment(fragment, null, true, true);
    }

    /**
     * The selection screen is built first. With more than one applicant, a "Fetching profiles"
     * dialog shows for 3 s before the screen opens and the dialog closes; with one or none, the
     * screen opens at once.
     */
    @Override
    public void onClickButtonSelectWorker() {
        final FirstTimeDialog dialog = FirstTimeDialog.newInstance(R.drawable.icon_fetching_profiles, "Fetching profiles...",
                "Swipe through the available workers\nand select a start time",
                ContextCompat.getColor(getContext(), android.R.color.white), false, getResources().getDimensionPixelOffset(R.dimen.font_size_huge),
                ContextCompat.getColor(getContext(), R.color.color_pink), ContextCompat.getColor(getContext(), R.color.first_time_color_gray_1),
                true);

        // Requires both responses to be loaded; the frequency label uses the same frequency - 1
        // index as initialExtendConfirmService.
        final SelectWorkerFragment fragment = SelectWorkerFragment.newInstance((ArrayList) mResponseListWorker.getWorkerData(),
                Constants.frequencyList[response.getFrequency() - 1], response.getStartDate(), response.getServiceID(), preferredTime, response.getFrequency(),
                String.valueOf(response.getDuration()), titleHeader, requestId);

        if (mResponseListWorker.getWorkerData().size() > 1) {
            dialog.show(getActivity().getFragmentManager(), "dialog");
            // Gives the dialog the current time as its start date.
            dialog.setStartDate(Calendar.getInstance().getTime());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((AbsSubActivity) getActivity()).startFragment(fragment, null, true, true);
                    if (dialog != null) dialog.dismiss();
                }
            }, 3000);
        } else {
            ((AbsSubActivity) getActivity()).startFragment(fragment, null, true, true);
        }
    }

    /**
     * Second step of each load. It must run after the detail response is stored, because its
     * request body and its branches read that response.
     */
    public void callApiQuickRequestListWorkerApplied() {
        GsonRequest gsonRequest = new GsonRequest(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.QUICK_REQUEST_LIST_WORKER_APPLIED),
                ResponseContainer.class, null,
                prepareQuickRequestListWorkerAppliedRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        // Ends the progress bar shown in onResume on any server answer.
                        showProgressBar(false);
                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                // Stored before branching, so both the header and worker selection
                                // see the fresh applicant list.
                                mResponseListWorker = response.getResponse(QuickRequestListWorkerResponse.class);
                                ((AbsSubActivity) getActivity()).setTitleActionBar(titleHeader);
                                ((QuickRequestDetailPagerFragment) getParentFragment()).enableSwipeViewpager(QuickRequestDetailFragment.this.response.getRequestStatus() != 0 && workerProfile != null ? true : false);
                                // A pending worker id, no assigned worker and a request status
                                // other than 0 open selection with that worker preselected. In
                                // that case the list stays empty from the clear in the detail
                                // handler.
                                if (!TextUtils.isEmpty(mWorkerId) && workerProfile == null && QuickRequestDetailFragment.this.response.getRequestStatus() != 0) {

                                    SelectWorkerFragment fragment = SelectWorkerFragment.newInstance((ArrayList) mResponseListWorker.getWorkerData(),
                                            Constants.frequencyList[QuickRequestDetailFragment.this.response.getFrequency() - 1], QuickRequestDetailFragment.this.response.getStartDate(),
                                            QuickRequestDetailFragment.this.response.getServiceID(), preferredTime, QuickRequestDetailFragment.this.response.getFrequency(),
                                            String.valueOf(QuickRequestDetailFragment.this.response.getDuration()), titleHeader, requestId, mWorkerId);
                                    ((AbsSubActivity) getActivity()).startFragment(fragment, null, true, true);
                                    // Clears the field and the argument, so later resumes and a
                                    // fragment rebuilt from its arguments build the list normally
                                    // instead of reopening selection.
                                    mWorkerId = "";
                                    getArguments().putString("key_worker_user_id", "");
                                } else {
                                    // The header is added now and the visit rows 200 ms later, so
                                    // the rows always follow the header item.
                                    addHeaderRecycleView(QuickRequestDetailFragment.this.response);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            addContentRecycleView(QuickRequestDetailFragment.this.response);
                                        }
                                    }, 200);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgressBar(false);
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });

        VolleyHelper.getInstance(getActivity()).addToRequestQueue(gsonRequest, "TAG_NAME_CALL_API_QUICK_REQUEST_LIST_WORKER");
    }

    private QuickRequestListWorkerAppliedRequest prepareQuickRequestListWorkerAppliedRequest() {
        QuickRequestListWorkerAppliedRequest quickRequestDetailRequest = new QuickRequestListWorkerAppliedRequest();
        quickRequestDetailRequest.setUserID(LoginHelper.getInstance().userId() + "");
        // Takes the request id from the stored detail response rather than from requestId.
        quickRequestDetailRequest.setRequestID(response.getRequestID());

        return quickRequestDetailRequest;
    }


    /**
     * Called from initLayout after the arguments are read. The loading dialog is created here,
     * once per view, and used by the conflict and extend calls.
     */
    private void initView(View view) {
        btnMakeOngoing = view.findViewById(R.id.btnMakeOngoing);
        btnMakeOngoing.setOnClickListener(this);
        btmAddVisit = view.findViewById(R.id.btmAddVisit);
        btmAddVisit.setOnClickListener(this);
        loadingDialog = DialogFactory.createLoadingDialog(getActivity(), getString(R.string.progress_bar_txt_content));
    }
}
