/*
 * Shows the candidate workers from the arguments one per page, with a horizontal list of the
 * current worker's free times under the pager. initView reads the arguments into fields, fills the
 * pager, and wires page changes to setPageSelected, which swaps the time list and hides Continue.
 * Tapping a time stores time and starting and shows Continue. Continue either opens
 * AddInstructionFragment with the collected values or, when a request ID was passed, posts an
 * accept-worker call and then shows a booking confirmation. Clicks rely on dataForm, workerData
 * and loadingDialog, which are set only in initView.
 */
package com.fenlano.android.hayyloapp.fragment.quick_request;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.SelectWorkerPagerAdapter;
import com.fenlano.android.hayyloapp.activity.AbsSubActivity;
import com.fenlano.android.hayyloapp.adapter.items.WorkerTimeItem;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.AcceptWorkerRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.QuickRequestListWorkerResponse;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.TimeVal;
import com.fenlano.android.hayyloapp.dialog.AddInstructionDialog;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.FirstTimeDialog;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;

import java.util.ArrayList;
import java.util.Date;

public class SelectWorkerFragment extends BaseFragment implements FenlanoView.HasMenu, FenlanoView.HasActionBarNormal, FenlanoView.CustomIconBack, View.OnClickListener, FlexibleAdapter.OnItemClickListener {

    /**
     * Argument key for the worker list; the page fragment uses its own, different key for a single
     * worker.
     */
    public static final String KEY_WORKER_DATA = "KEY_WORKER_DATA";
    private static final int MIN_TIME = 0;
    private static final int MAX_TIME = 23;
    private static final int AMOUNT_TIME = 30;

    private ImageView ivPreviousWorker;
    private ViewPager vpTime;
    private ImageView ivNextWorker;
    private ArimoRegularButton btnContinue;
    private ArimoRegularTextView txtTotal;
    private ImageView ivPrevTime;
    private RecyclerView rvTimePicker;
    private ImageView ivNextTime;

    private SelectWorkerPagerAdapter selectWorkerPagerAdapter;
    private ArrayList<QuickRequestListWorkerResponse.WorkerData> workerDataList;

    /**
     * Worker on the current page, replaced by setPageSelected on every page change; Continue and
     * the accept request read it.
     */
    private QuickRequestListWorkerResponse.WorkerData workerData;
    /**
     * Chosen time as "hh:mma" text, for example "02:30PM"; it stays null until a time item is
     * tapped, and it is not cleared when the page changes.
     */
    private String time;
    /**
     * Holds the raw "yyyy-MM-dd" start date only briefly; initView replaces it with the
     * DateUtils.dateToStringSuffix form of the pattern "E d'%s' MMM", which later becomes the date
     * part of starting.
     */
    private String dateString;
    /**
     * Set only through setDialog, never through the arguments, so a fragment the system recreates
     * from its arguments has this as null and skips the delayed dismissal.
     */
    private FirstTimeDialog dialog;
    private AddInstructionDialog addInstructionDialog;
    private String serviceId;
    private int preferredPosition;
    private int frequencyPosition;
    private String duration;
    /**
     * Display date plus chosen time, joined by one space; the accept-call success path parses it
     * back with "E d MMM hh:mma".
     */
    private String starting;
    private DataForm dataForm;
    private LoadingDialog loadingDialog;

    public SelectWorkerFragment() {
    }

    /**
     * Builds a new-booking screen: no request ID is stored, so Continue always goes to
     * AddInstructionFragment, and the given dialog is dismissed once the layout is built.
     */
    public static SelectWorkerFragment newInstance(ArrayList<QuickRequestListWorkerResponse.WorkerData> list, String frequency, String startDate, String serviceId, int preferredPosition, int frequencyPosition, String duration, String title, FirstTimeDialog dialog) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_WORKER_DATA, list);
        bundle.putString("key_frequency", frequency);
        bundle.putString("key_start_date", startDate);
        bundle.putString("key_service_id", serviceId);
        bundle.putInt("key_preferred_position", preferredPosition);
        bundle.putInt("key_frequency_position", frequencyPosition);
        bundle.putString("key_duration", duration);
        bundle.putString("key_title", title);
        SelectWorkerFragment selectWorkerFragment = new SelectWorkerFragment();
        selectWorkerFragment.setArguments(bundle);
        selectWorkerFragment.setDialog(dialog);
        return selectWorkerFragment;
    }

    /**
     * Same arguments plus a request ID; when that ID is non-empty, Continue posts the
     * accept-worker call instead of opening the instruction step.
     */
    public static SelectWorkerFragment newInstance(ArrayList<QuickRequestListWorkerResponse.WorkerData> list,
                                                   String frequency, String startDate, String serviceId,
                                                   int preferredPosition, int frequencyPosition, String duration,
                                                   String title, String requestID) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_WORKER_DATA, list);
        bundle.putString("key_frequency", frequency);
        bundle.putString("key_start_date", startDate);
        bundle.putString("key_service_id", serviceId);
        bundle.putInt("key_preferred_position", preferredPosition);
        bundle.putInt("key_frequency_position", frequencyPosition);
        bundle.putString("key_duration", duration);
        bundle.putString("key_title", title);
        bundle.putString("key_request_id", requestID);
        SelectWorkerFragment selectWorkerFragment = new SelectWorkerFragment();
        selectWorkerFragment.setArguments(bundle);
        return selectWorkerFragment;
    }

    /**
     * Also stores a worker user ID, so initView opens the pager on that worker's page when a
     * matching entry exists.
     */
    public static SelectWorkerFragment newInstance(ArrayList<QuickRequestListWorkerResponse.WorkerData> list,
                                                   String frequency, String startDate, String serviceId,
                                                   int preferredPosition, int frequencyPosition, String duration,
                                                   String title, String requestID, String workerUserID) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_WORKER_DATA, list);
        bundle.putString("key_frequency", frequency);
        bundle.putString("key_start_date", startDate);
        bundle.putString("key_service_id", serviceId);
        bundle.putInt("key_preferred_position", preferredPosition);
        bundle.putInt("key_frequency_position", frequencyPosition);
        bundle.putString("key_duration", duration);
        bundle.putString("key_title", title);
        bundle.putString("key_request_id", requestID);
        bundle.putString("key_worker_user_id", workerUserID);
        SelectWorkerFragment selectWorkerFragment = new SelectWorkerFragment();
        selectWorkerFragment.setArguments(bundle);
        return selectWorkerFragment;
    }

    /**
     * The bundle must already use the same "key_…" names that the other factories write, because
     * initView and onClick read those keys.
     */
    public static SelectWorkerFragment newInstance(Bundle bundle) {
        SelectWorkerFragment fragment = new SelectWorkerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_select_worker;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    public void setDialog(FirstTimeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected void initLayout(View view) {
        initView(view);
    }

    /**
     * Reads dataForm, which initView assigns, so this only works once the layout has been
     * initialised.
     */
    @Override
    public String getTitleActionBar() {
        return dataForm.getString("key_title", null);
    }

    private void initView(View view) {

        // get widget
        ivPreviousWorker = (ImageView) view.findViewById(R.id.ivPreviousWorker);
        vpTime = (ViewPager) view.findViewById(R.id.vpTime);
        ivNextWorker = (ImageView) view.findViewById(R.id.ivNextWorker);
        btnContinue = (ArimoRegularButton) view.findViewById(R.id.btnContinue);
        txtTotal = (ArimoRegularTextView) view.findViewById(R.id.txtTotal);
        ivPrevTime = (ImageView) view.findViewById(R.id.ivPrevTime);
        rvTimePicker = (RecyclerView) view.findViewById(R.id.rvTimePicker);
        ivNextTime = (ImageView) view.findViewById(R.id.ivNextTime);

        ivPreviousWorker.setOnClickListener(this);
        ivNextWorker.setOnClickListener(this);
        ivPrevTime.setOnClickListener(this);
        ivNextTime.setOnClickListener(this);
        btnContinue.setOnClickListener(this);

        // Each pager page shows one entry of workerDataList once setWorkerList has been called
        // below.
        selectWorkerPagerAdapter = new SelectWorkerPagerAdapter(getFragmentManager());
        vpTime.setAdapter(selectWorkerPagerAdapter);

        // The time adapter is created before the arguments are read, so that both the page
        // listener and the first setPageSelected call can refill it.
        FlexibleAdapter adapter = initAdapterTimePicker();
        rvTimePicker.setAdapter(adapter);

        // get data from arguments
        dataForm = new DataForm(getArguments());
        if (dataForm.containsKey(KEY_WORKER_DATA)) {
            workerDataList = dataForm.getParcelableArrayList(KEY_WORKER_DATA);
            selectWorkerPagerAdapter.setWorkerList(workerDataList);
        }
        serviceId = dataForm.getString("key_service_id", null);
        preferredPosition = dataForm.getInt("key_preferred_position", 0);
        frequencyPosition = dataForm.getInt("key_frequency_position", 0);
        duration = dataForm.getString("key_duration", null);
        dateString = dataForm.getString("key_start_date", "");
        // The stored start date is parsed as "yyyy-MM-dd" and re-formatted for display; a
        // different stored format would break this parse.
        Date date = DateUtils.dateFromString(dateString, "yyyy-MM-dd");
        dateString = DateUtils.dateToStringSuffix(date, "E d'%s' MMM");

        // Shows "1/N" for N workers; setPageSelected(0) just below writes the same label again.
        txtTotal.setText(String.format("%d/%d", 1, selectWorkerPagerAdapter.getCount()));
        // Fires on swipes, arrow taps and selectWorkerViaID, so every way of changing worker
        // refreshes the label, the time list and the Continue button.
        vpTime.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setPageSelected(position, adapter);
            }
        });
        // ViewPager does not report the initial page through onPageSelected, so page 0 is filled
        // by hand here.
        setPageSelected(0, adapter);

        // The dismissal is delayed by the platform's medium animation duration instead of
        // happening at once.
        if (dialog != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, getResources().getInteger(android.R.integer.config_mediumAnimTime));
        }

        loadingDialog = DialogFactory.createLoadingDialog(getActivity(),
                getString(R.string.progress_bar_txt_content));

        // auto select worker via ID
        selectWorkerViaID(dataForm.getString("key_worker_user_id", ""));

    }

    /**
     * Finds the first worker whose user ID, turned into text, equals the argument, and jumps to it
     * without animation; the page listener then refreshes the screen. A match at index 0 changes
     * nothing, because page 0 is already shown.
     */
    private void selectWorkerViaID(String workerUserID) {
        if (!TextUtils.isEmpty(workerUserID)) {
            for (int i = 0; i < workerDataList.size(); i ++) {
                if (String.valueOf(workerDataList.get(i).getWorkerUserID()).equals(workerUserID)) {
                    vpTime.setCurrentItem(i, false);
                    return;
                }
            }
        }
    }

    /**
     * Makes the given page's worker current and rebuilds the time list from that worker's time
     * values. Continue is hidden again so that a time picked for another worker cannot be sent
     * until a new time is tapped.
     */
    private void setPageSelected(int position, FlexibleAdapter adapter) {
        btnContinue.setVisibility(View.GONE);

        txtTotal.setText(String.format("%d/%d", position + 1, selectWorkerPagerAdapter.getCount()));
        workerData = workerDataList.get(position);
        adapter.clear();

        // add time to list view
        for (TimeVal timeVal : workerDataList.get(position).getTimeList()) {
            // Time values are parsed with a 24-hour pattern, "HH:mm:ss", then rounded by
            // getDateRound before display.
            Date date = DateUtils.dateFromString(timeVal.getTimeVal(), "HH:mm:ss");
            // Each item shows the rounded time on two lines, hour and minute first and the AM/PM
            // marker below, in 12-hour form.
            adapter.addItem(new WorkerTimeItem(DateUtils.getDateRound(date), "hh:mm '\n'a"));
        }
    }

    /**
     * Creates the time-picker adapter and adds a divider between items. Its click listener turns a
     * tapped item into time and starting, which Continue and prepareAcceptWorkerRequest read
     * later.
     */
    private FlexibleAdapter initAdapterTimePicker() {
        FlexibleAdapter adapter = new FlexibleAdapter<>(null, this);
        adapter.setMode(1);
        rvTimePicker.addItemDecoration(new FlexibleItemDecoration(getActivity())
                .withDivider(R.drawable.horizontal_divider));
        adapter.addListener(new FlexibleAdapter.OnItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position) {
                WorkerTimeItem workerTimeItem = (WorkerTimeItem) adapter.getItem(position);
                // When the item is null, time and starting keep their earlier values, yet Continue
                // is still shown.
                if (workerTimeItem != null) {
                    time = DateUtils.dateToString(workerTimeItem.getTime(), "hh:mma");
                    // Joins the display date from initView with the new time, for example
                    // dateString + " " + "02:30PM".
                    starting = dateString + " " + time;
                }
                btnContinue.setVisibility(View.VISIBLE);
                return true;
            }
        });
        return adapter;
    }

    @Override
    public void onCommonDialogClick(String tag, String action) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPreviousWorker:
                // Stops at the first worker; when index 0 is showing, the computed -1 is ignored.
                int prevWorkerPosiion = vpTime.getCurrentItem() - 1;
                if (prevWorkerPosiion >= 0) {
                    vpTime.setCurrentItem(prevWorkerPosiion, true);
                }
                break;
            case R.id.ivNextWorker:
                int nextWorkerPosition = vpTime.getCurrentItem() + 1;
                // The check allows the value count; ViewPager clamps an index past the end to the
                // last page, so a tap on the last worker stays on that page.
                if (nextWorkerPosition <= vpTime.getAdapter().getCount()) {
                    vpTime.setCurrentItem(nextWorkerPosition, true);
                }
                break;
            case R.id.ivPrevTime:
                if (rvTimePicker != null && rvTimePicker.getLayoutManager() != null) {
                    // Scrolls back to the item before the first fully visible one, clamped at 0;
                    // if no item is fully visible, the layout manager returns -1, giving -2, which
                    // becomes 0.
                    int prevPosition = ((LinearLayoutManager) rvTimePicker.getLayoutManager()).findFirstCompletelyVisibleItemPosition() - 1;
                    rvTimePicker.smoothScrollToPosition(prevPosition < 0 ? 0 : prevPosition);
                }
                break;
            case R.id.ivNextTime:
                if (rvTimePicker != null && rvTimePicker.getLayoutManager() != null) {
                    // Scrolls to the item after the last fully visible one, with the target capped
                    // at the adapter's item count.
                    int nextPosition = ((LinearLayoutManager) rvTimePicker.getLayoutManager()).findLastCompletelyVisibleItemPosition() + 1;
                    rvTimePicker.smoothScrollToPosition(nextPosition > rvTimePicker.getAdapter().getItemCount() ?
                            rvTimePicker.getAdapter().getItemCount() : nextPosition);
                }
                break;
            case R.id.btnContinue:
                String requestId = dataForm.getString("key_request_id", null);
                // A missing or empty request ID means a new booking, so every value collected here
                // goes to the instruction step; otherwise the existing request is accepted
                // directly.
                if (TextUtils.isEmpty(requestId)) {
                    AddInstructionFragment addInstructionFragment = AddInstructionFragment.newInstance(workerData.getWorkerFirstName(),
                            workerData.getWorkerAvatar(), dataForm.getString("key_frequency"), starting,
                            String.valueOf(workerData.getWorkerUserID()), serviceId, preferredPosition, frequencyPosition,
                            duration, time, dataForm.getString("key_start_date", null),
                            dataForm.getString("key_title", null), requestId);
                    ((AbsSubActivity) getActivity()).startFragment(addInstructionFragment, null, true, true);
                } else {
                    callApiAcceptWorker();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading dialog, then posts the body from prepareAcceptWorkerRequest to the
     * accept-worker endpoint through the Volley queue. Both the success and the error listener
     * dismiss the dialog. A response that carries an error code goes to the shared error handler,
     * and a clean response leads to the confirmation dialog.
     */
    public void callApiAcceptWorker() {
        loadingDialog.show();
        GsonRequest<ResponseContainer> request = new GsonRequest<ResponseContainer>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(),
                        HttpSharedPreference.BaseAPIKind.QUICK_REQUEST_ACCEPT_WORKER),
                ResponseContainer.class,
                null,
                prepareAcceptWorkerRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            loadingDialog.dismiss();
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                // Turns starting back into a Date with its suffix-aware pattern,
                                // then formats it again as time followed by "on" and the day, for
                                // the confirmation text.
                                String date = DateUtils.dateToStringSuffix(DateUtils.dateFromStringSuffix(starting, "E d MMM hh:mma"), "h:mm a 'on' E d'%s'");
                                // Both confirmation lines insert the worker's first name into
                                // their string resources.
                                String firstContent = String.format(getString(R.string.booking_confirm_dialog_txt_content_1), workerData.getWorkerFirstName());
                                String secondContent = String.format(getString(R.string.booking_confirm_dialog_txt_content_2), workerData.getWorkerFirstName());

                                final BookingConfirmationDialog dialog = BookingConfirmationDialog.newInstance(date, firstContent, secondContent);
                                dialog.show(getActivity().getFragmentManager(), "BookingConfirmationDialog");
                                dialog.setListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        dialog.dismiss();

                                        // The host activity is finished before the request detail
                                        // screen is opened for the same request ID.
                                        getActivity().finish();
                                        Navigator.openQuickRequestDetailActivity(getContext(), dataForm.getString("key_request_id"), true);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // Any exception thrown while building the confirmation is only
                            // printed; the loading dialog has already been dismissed by then.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        // Network and HTTP failures go to the shared Volley error handler after
                        // the loading dialog has closed.
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
                    }
                });

        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request,
                "TAG_NAME_CALL_API_API_SERVICE_CONFLICT");
    }

    /**
     * Builds the accept body from the request ID, the current worker's ID as text, the logged-in
     * user's ID turned into text by string concatenation, and the "hh:mma" time chosen in the
     * picker.
     */
    public AcceptWorkerRequest prepareAcceptWorkerRequest() {
        AcceptWorkerRequest request = new AcceptWorkerRequest();
        request.setRequestID(dataForm.getString("key_request_id"));
        request.setWorkerUserID(String.valueOf(workerData.getWorkerUserID()));
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setTime(time);

        return request;
    }

    /**
     * The fragment is also passed to the time adapter as a click listener; this handler only shows
     * Continue.
     */
    @Override
    public boolean onItemClick(View view, int position) {
        btnContinue.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public int getImageIconBack() {
        return R.drawable.icon_back;
    }

    @Override
    public int getColorIconBack() {
        return R.color.icon_back_gray;
    }
}
