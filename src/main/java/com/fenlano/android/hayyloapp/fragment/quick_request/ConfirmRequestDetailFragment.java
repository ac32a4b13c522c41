/*
 * Collects a service schedule from four pickers: a frequency strip, a preferred-time strip, a date
 * picker and a half-hour duration list. It then either opens AddInstructionFragment for a new
 * request or, when the arguments carry "arg_kind_of_view", extends an existing request through two
 * chained POST calls. The date and duration pickers write startDate and duration and set the
 * pressDate and pressDuration flags, which together reveal the Continue button. Preferred time and
 * frequency are not read from adapter selection but from which item is first completely visible in
 * each strip, turned into a one-based index. On the extend path, a conflict check runs first and
 * the extend call follows, either at once or after the user confirms the conflict dialog.
 */
package com.fenlano.android.hayyloapp.fragment.quick_request;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.AbsSubActivity;
import com.fenlano.android.hayyloapp.adapter.items.ConfirmRequestDetailItem;
import com.fenlano.android.hayyloapp.adapter.items.WorkerTimeItem;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.ExtendServiceRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.ServiceConflictRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ServiceConflictResponse;
import com.fenlano.android.hayyloapp.dialog.ConflictExtendServiceDialog;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.ExtendServiceDoneDialog;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.GravitySnapHelper;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.LoadingDialog;
import com.fenlano.android.hayyloapp.view.RecyclerViewDatePicker;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for the six arrow images and the Continue button, so every tap on
 * them is routed through onClick's switch on the view id.
 */
public class ConfirmRequestDetailFragment extends BaseFragment implements FenlanoView.HasMenu, FenlanoView.HasActionBarSpecial,
        FenlanoView.CustomIconBack, View.OnClickListener {
    public static final int DURATION_DIALOG = 5000;
    public static final String KEY_NAME = "key_name";
    /**
     * AMOUNT_TIME is used twice: as the minute of both bounds (00:30 and 10:30) and as the step
     * between duration entries.
     */
    private static final int MAX_HOUR_TIME = 10;
    private static final int MIN_HOUR_TIME = 0;
    private static final int AMOUNT_TIME = 30;
    private RecyclerView rvFrequency;
    private RecyclerView rvPreferredTime;
    private RecyclerView rvTimePicker;
    private RecyclerViewDatePicker rvDatePicker;
    private ImageView ivPreviousFrequency;
    private ImageView ivNextFrequency;
    private ImageView ivPreviousPreferred;
    private ImageView ivNextPreferred;
    private ImageView ivPrevTime;
    private ImageView ivNextTime;


    /**
     * Set only by the date picker callback, as year-month-day text such as "yyyy-MM-dd"; it stays
     * null until a date is picked, and the Continue path parses it back with that same pattern.
     */
    private String startDate;
    /**
     * Hours as text with one decimal, built in the time picker click handler, for example "1.5" or
     * "2.0"; it is sent as-is in both request bodies and passed to AddInstructionFragment.
     */
    private String duration;
    private DataForm dataForm;
    private String serviceId;
    private LoadingDialog loadingDialog;
    private ConflictExtendServiceDialog conflictExtendServiceDialog;
    /**
     * Both flags only ever go from false to true, and isValidButton needs both, so Continue
     * appears only after one date pick and one duration pick in either order.
     */
    private boolean pressDuration = false;
    private boolean pressDate = false;
    private ArimoRegularButton btnContinue;

    /**
     * Builds the new-request variant: with no "arg_kind_of_view" key, Continue opens
     * AddInstructionFragment using this service id and title.
     */
    public static ConfirmRequestDetailFragment newInstance(String serviceId, String title) {
        Bundle args = new Bundle();
        args.putString("key_service_id", serviceId);
        args.putString("key_title", title);
        ConfirmRequestDetailFragment fragment = new ConfirmRequestDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Builds the extend variant: the first parameter is stored under "arg_kind_of_view", and the
     * mere presence of that key sends Continue to the conflict check. No "key_title" or
     * "key_service_id" is stored, so getTitleActionBar returns null and serviceId stays null. The
     * name is later shown in both result dialogs.
     */
    public static ConfirmRequestDetailFragment newInstance1(String serviceId, String title, String requestId, String workerId, String name) {
        Bundle args = new Bundle();
        args.putString("arg_kind_of_view", serviceId);
        args.putString("key_request_id", requestId);
        args.putString("key_worker_id", workerId);
        args.putString(KEY_NAME, name);
        ConfirmRequestDetailFragment fragment = new ConfirmRequestDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Same keys as newInstance plus a subtitle, an info text and a flag, which getNodeActionBar,
     * getStringForInfoButton and isShowButtonBtn read back.
     */
    public static ConfirmRequestDetailFragment newInstanceInfo(String serviceId, String title, String subTitle, String info, boolean isShowButton) {
        Bundle args = new Bundle();
        args.putString("key_service_id", serviceId);
        args.putString("key_title", title);
        args.putString("key_subTitle", subTitle);
        args.putString("key_info", info);
        args.putBoolean("key_info_btn", isShowButton);
        ConfirmRequestDetailFragment fragment = new ConfirmRequestDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_confirm_request_detail;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected void initLayout(View v) {
        initView(v);

    }

    /**
     * dataForm is assigned only at the end of initView, so this getter and the three below rely on
     * initLayout having run first; before that dataForm is null.
     */
    @Override
    public String getTitleActionBar() {
        return dataForm.getString("key_title", null);
    }

    @Override
    public String getNodeActionBar() {
        return dataForm.getString("key_subTitle", null);
    }

    @Override
    public String getStringForInfoButton() {
        return dataForm.getString("key_info", null);
    }

    @Override
    public boolean isShowButtonBtn() {
        return dataForm.getBoolean("key_info_btn", false);
    }

    /**
     * Wires the views in a fixed order: rvTimePicker must be found before initAdapterTimePicker
     * runs, because that method adds its divider decoration to rvTimePicker directly.
     */
    private void initView(View v){
        loadingDialog = DialogFactory.createLoadingDialog(getActivity(), getString(R.string.progress_bar_txt_content));
        ivPreviousPreferred = v.findViewById(R.id.ivPreviousPreferred);
        ivPreviousPreferred.setOnClickListener(this);
        rvPreferredTime = v.findViewById(R.id.rvPreferredTime);
        ivNextPreferred = v.findViewById(R.id.ivNextPreferred);
        ivNextPreferred.setOnClickListener(this);

        ivPreviousFrequency = v.findViewById(R.id.ivPreviousFrequency);
        ivPreviousFrequency.setOnClickListener(this);
        rvFrequency = v.findViewById(R.id.rvFrequency);
        ivNextFrequency = v.findViewById(R.id.ivNextFrequency);
        ivNextFrequency.setOnClickListener(this);
        rvDatePicker = v.findViewById(R.id.rvDatePicker);
        rvDatePicker.setOnDatePickerListener(new RecyclerViewDatePicker.OnDatePickerListener() {
            @Override
            public void onDatePicked(String dayOfWeek, int dayOfMonth, int month, int year) {
                // Calendar months are zero-based, so month + 1 turns 0 into 1 before formatting;
                // year is printed as a plain integer.
                String date = String.format("%d-%s-%s", year, Utils.twoDigitFormatter(month + 1), Utils.twoDigitFormatter(dayOfMonth));
                startDate = date;
                pressDate = true;
                // A date pick alone shows nothing until a duration has also been picked, since
                // showBtnContinue checks both flags.
                showBtnContinue();
            }
        });
        btnContinue = v.findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(this);
        ivPrevTime = v.findViewById(R.id.ivPrevTime);
        ivPrevTime.setOnClickListener(this);
        ivNextTime = v.findViewById(R.id.ivNextTime);
        ivNextTime.setOnClickListener(this);
        rvTimePicker = v.findViewById(R.id.rvTimePicker);
        FlexibleAdapter mAdapter = initAdapterTimePicker();
        rvTimePicker.setAdapter(mAdapter);

        // Both strips share one setup, so preferred time and frequency behave the same: one item
        // per string in the Constants array, single selection and a snap helper.
        initRecycleView(Constants.preferredTimeList, rvPreferredTime);
        initRecycleView(Constants.frequencyList, rvFrequency);
        // Wraps the fragment arguments; serviceId is null for instances built by newInstance1,
        // which never store "key_service_id".
        dataForm = new DataForm(getArguments());
        serviceId = dataForm.getString("key_service_id", null);

    }
    /**
     * Only ever makes the button visible; nothing in this code hides it again once both picks are
     * made.
     */
    private void showBtnContinue() {
        if (isValidButton()) {
            btnContinue.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Each string becomes one ConfirmRequestDetailItem in array order, so the item at position p
     * corresponds to preferredArr[p]; the one-based value sent later is p + 1.
     */
    private void initRecycleView(String[] preferredArr, RecyclerView rvPreferred) {
        List<AbstractFlexibleItem> listPreferredData = new ArrayList<>();
        for (String time : preferredArr) {
            ConfirmRequestDetailItem preferredItem = new ConfirmRequestDetailItem(time);
            listPreferredData.add(preferredItem);
        }
        FlexibleAdapter mAdapterPreferredTime = new FlexibleAdapter(listPreferredData, this);
        // single selection mode
        mAdapterPreferredTime.setMode(1);
        rvPreferred.setAdapter(mAdapterPreferredTime);
        // A new GravitySnapHelper is created per RecyclerView, because a snap helper attaches to a
        // single RecyclerView.
        SnapHelper snapHelper = new GravitySnapHelper(Gravity.END);
        snapHelper.attachToRecyclerView(rvPreferred);
    }
    /**
     * Builds the duration list and its click handler; the returned adapter is set on rvTimePicker
     * by initView.
     */
    private FlexibleAdapter initAdapterTimePicker() {

        // Both bounds take today's date from Calendar.getInstance and change only the hour and
        // minute, so just the time of day matters in the comparison below.
        Calendar max = Calendar.getInstance();
        max.set(Calendar.HOUR_OF_DAY, MAX_HOUR_TIME);
        max.set(Calendar.MINUTE, AMOUNT_TIME);
        Date dateMax = DateUtils.getDateFormat(max);

        List<AbstractFlexibleItem> listTimeData = new ArrayList<>();

        Calendar min = Calendar.getInstance();
        min.set(Calendar.HOUR_OF_DAY, MIN_HOUR_TIME);
        min.set(Calendar.MINUTE, AMOUNT_TIME);
        Date dateMin = DateUtils.getDateFormat(min);
        // Starts at MIN_HOUR_TIME:AMOUNT_TIME and adds AMOUNT_TIME minutes per pass, stopping once
        // the value from DateUtils.getDateFormat is no longer before the 10:30 bound. Each item
        // keeps min.getTime(), the raw calendar time, not the formatted one.
        while (dateMin.before(dateMax)) {
            WorkerTimeItem item = new WorkerTimeItem(min.getTime(), true);
            listTimeData.add(item);
            min.add(Calendar.MINUTE, AMOUNT_TIME);
            dateMin = DateUtils.getDateFormat(min);
        }
        FlexibleAdapter mAdapterTimePickerFlexible = new FlexibleAdapter<>(listTimeData, this);
        // single selection mode
        mAdapterTimePickerFlexible.setMode(1);

        // The horizontal divider is added on each call, so calling this method again would stack a
        // second decoration.
        rvTimePicker.addItemDecoration(new FlexibleItemDecoration(getActivity())
                .withDivider(R.drawable.horizontal_divider));

        mAdapterTimePickerFlexible.addListener(new FlexibleAdapter.OnItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position) {
                // The clicked position is looked up in the adapter, and a null item leaves
                // duration unchanged.
                WorkerTimeItem item = (WorkerTimeItem) mAdapterTimePickerFlexible.getItem(position);
                if (item != null) {
                    Date date = item.getTime();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // Converts the item's clock time into hours: 01:30 gives HOUR_OF_DAY 1 and
                    // minute 30, so duration becomes "1.5"; 02:00 gives "2.0". Any minute from 30
                    // up maps to ".5".
                    duration = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
                    int minute = calendar.get(Calendar.MINUTE);
                    if (minute >= 30) {
                        duration += ".5";
                    } else {
                        duration += ".0";
                    }
                }
                pressDuration = true;
                showBtnContinue();

                // Returning true reports the click as handled to FlexibleAdapter.
                return true;
            }
        });
        return mAdapterTimePickerFlexible;
    }


    /**
     * The single gate for showing Continue; it reads only the two flags, not whether startDate or
     * duration hold values.
     */
    public boolean isValidButton() {
        return pressDate && pressDuration;
    }

    @Override
    public void onClick(View v) {
        // Each pair of arrows scrolls its strip by one item past the edge of what is fully
        // visible, while Continue chooses between the two flows.
        switch (v.getId()) {
            case R.id.ivPreviousFrequency:
                if (rvFrequency != null && rvFrequency.getLayoutManager() != null) {
                    // findFirstCompletelyVisibleItemPosition returns -1 (RecyclerView.NO_POSITION)
                    // when no item is fully visible; prev is then -2 and the clamp below scrolls
                    // to 0.
                    int firstVisibleItemPosition = ((LinearLayoutManager) rvFrequency.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    int prev = firstVisibleItemPosition - 1;
                    rvFrequency.smoothScrollToPosition(prev >= 0 ? prev : 0);
                }
                break;
            case R.id.ivNextFrequency:
                if (rvFrequency != null && rvFrequency.getLayoutManager() != null) {
                    // Scrolls one past the last fully visible item, capped at the adapter's item
                    // count; for example, with 5 items and item 2 last fully visible, it scrolls
                    // to 3.
                    int lastVisibleItemPosition = ((LinearLayoutManager) rvFrequency.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    int next = lastVisibleItemPosition + 1;
                    rvFrequency.smoothScrollToPosition(next > rvFrequency.getAdapter().getItemCount() ? rvFrequency.getAdapter().getItemCount() : next);
                }
                break;
            case R.id.ivPreviousPreferred:
                if (rvPreferredTime != null && rvPreferredTime.getLayoutManager() != null) {
                    int firstVisibleItemPosition = ((LinearLayoutManager) rvPreferredTime.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    int prev = firstVisibleItemPosition - 1;
                    rvPreferredTime.smoothScrollToPosition(prev >= 0 ? prev : 0);
                }
                break;
            case R.id.ivNextPreferred:
                if (rvPreferredTime != null && rvPreferredTime.getLayoutManager() != null) {
                    int lastVisibleItemPosition = ((LinearLayoutManager) rvPreferredTime.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    int next = lastVisibleItemPosition + 1;
                    rvPreferredTime.smoothScrollToPosition(next > rvPreferredTime.getAdapter().getItemCount() ? rvPreferredTime.getAdapter().getItemCount() : next);
                }
                break;
            case R.id.btnContinue:
                // The key's presence alone picks the branch; its stored value is never read here.
                if (dataForm.containsKey("arg_kind_of_view")) {
                    callApiApiServiceConflict();
                } else {
                    // Parses startDate with the same pattern the date picker wrote, then formats
                    // it for display. The quoted '%s' passes through SimpleDateFormat as literal
                    // text for dateToStringSuffix to handle. startDate must be non-null here,
                    // which the pressDate gate makes sure of.
                    String dateStr = DateUtils.dateToStringSuffix(DateUtils.dateFromString(startDate, "yyyy-MM-dd"), "E d'%s' MMM");
                    LinearLayoutManager layoutManager = (LinearLayoutManager) rvPreferredTime.getLayoutManager();
                    // Preferred time and frequency come from scroll position, not from the
                    // adapters' selection: if item 2 is the first fully visible one, the index
                    // sent is 3.
                    int preferPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int fre = ((LinearLayoutManager) rvFrequency.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    // Frequency is passed both as its label Constants.frequencyList[fre] and as
                    // the one-based fre + 1. Indexing the array needs at least one fully visible
                    // frequency item, since fre is -1 otherwise.
                    AddInstructionFragment addInstructionFragment = AddInstructionFragment.newInstance("",
                            "", Constants.frequencyList[fre],
                            dateStr,
                            "",
                            serviceId,
                            preferPosition + 1,
                            fre + 1,
                            duration,
                            "00:00AM", dateStr,
                            dataForm.getString("key_title", null), null);
                    ((AbsSubActivity) getActivity()).startFragment(addInstructionFragment, null, true, true);
                }
                break;
            case R.id.ivPrevTime:
                if (rvTimePicker != null && rvTimePicker.getLayoutManager() != null) {
                    int firstVisibleItemPosition = ((LinearLayoutManager) rvTimePicker.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    int prevTime = firstVisibleItemPosition - 1;
                    rvTimePicker.smoothScrollToPosition(prevTime >= 0 ? prevTime : 0);
                }
                break;
            case R.id.ivNextTime:
                if (rvTimePicker != null && rvTimePicker.getLayoutManager() != null) {
                    int lastVisibleItemPosition = ((LinearLayoutManager) rvTimePicker.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    int nextTime = lastVisibleItemPosition + 1;
                    rvTimePicker.smoothScrollToPosition(nextTime > rvTimePicker.getAdapter().getItemCount() ? rvTimePicker.getAdapter().getItemCount() : nextTime);
                } break;
        }
    }

    @Override
    public int getImageIconBack() {
        return R.drawable.icon_back;
    }

    @Override
    public int getColorIconBack() {
        return R.color.icon_back_gray;
    }

    @Override
    public void onCommonDialogClick(String flag, String content) {

    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return ConfirmRequestDetailFragment.this;
    }

    @Override
    public int getDrawableCircle() {
        return 0;
    }

    /**
     * First step of the extend flow: shows the loading dialog, then posts the current picks to the
     * conflict endpoint. On success it either asks the user about conflicts or goes straight to
     * callApiExtendService.
     */
    public void callApiApiServiceConflict() {
        loadingDialog.show();
        GsonRequest<ResponseContainer> request = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.QUICK_REQUEST_SERVICE_CONFLICT),
                ResponseContainer.class,
                null,
                prepareServiceConflictRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            // Dismissed first, before any branch, so the loading dialog closes
                            // even if parsing below throws into the catch.
                            loadingDialog.dismiss();
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance()
                                        .handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                ServiceConflictResponse responseDataApi = response.getResponse(ServiceConflictResponse.class);
                                // An empty conflict list skips the dialog and extends at once. A
                                // non-empty list is shown in ConflictExtendServiceDialog, and the
                                // extend call waits for its button.
                                if (responseDataApi.getShiftConflictList().size() > 0) {
                                    String name = dataForm.getString(KEY_NAME, "");
                                    // The stored name, with "" as the default when missing, fills
                                    // both name parameters of the dialog.
                                    conflictExtendServiceDialog = ConflictExtendServiceDialog
                                            .newInstance(name, name, (ArrayList) responseDataApi.getShiftConflictList());
                                    conflictExtendServiceDialog.show(getActivity().getSupportFragmentManager(),
                                            "ConflictExtendServiceDialog");
                                    // The listener is set after show() and is only invoked by the
                                    // dialog's button; it closes this dialog before the extend
                                    // call opens the loading dialog again.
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
                            // Any exception in the success path, such as a null response payload,
                            // is printed and the screen stays as it is.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures end the flow here: the loading dialog closes,
                        // and callApiExtendService is not reached.
                        loadingDialog.dismiss();
                        HandleErrorResponseHelper.getInstance()
                                .handleCommonVolleyError(getActivity(), error);
                    }
                });

        // Queued with its own tag, separate from the extend request's tag.
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request,
                "TAG_NAME_CALL_API_API_SERVICE_CONFLICT");
    }

    /**
     * Builds the conflict-check body from the arguments and the current picks; it reads the two
     * strips' scroll positions at call time, so scrolling after Continue does not change a request
     * already built.
     */
    private ServiceConflictRequest prepareServiceConflictRequest() {
        ServiceConflictRequest serviceConflictRequest = new ServiceConflictRequest();
        // userId() is turned into text by concatenation with an empty string.
        serviceConflictRequest.setUserID(LoginHelper.getInstance().userId() + "");
        serviceConflictRequest.setRequestID(dataForm.getString("key_request_id", null));
        serviceConflictRequest.setWorkerUserID(dataForm.getString("key_worker_id", null));
        serviceConflictRequest.setStartDate(startDate);
        serviceConflictRequest.setDuration(duration);
        // Same one-based mapping as the Continue branch: first fully visible index 0 is sent as
        // "1".
        serviceConflictRequest.setPreferredTime(String.valueOf(((LinearLayoutManager) rvPreferredTime.getLayoutManager())
                .findFirstCompletelyVisibleItemPosition() + 1));
        serviceConflictRequest.setFrequency(String.valueOf(((LinearLayoutManager) rvFrequency.getLayoutManager())
                .findFirstCompletelyVisibleItemPosition() + 1));
        return serviceConflictRequest;
    }

    /**
     * Second step of the extend flow, reached only from callApiApiServiceConflict, either directly
     * or from the conflict dialog's button. A success opens ExtendServiceDoneDialog, and closing
     * that dialog leaves the screen.
     */
    public void callApiExtendService() {
        loadingDialog.show();
        GsonRequest<ResponseContainer> request = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.QUICK_REQUEST_EXTEND_SERVICE),
                ResponseContainer.class,
                null,
                prepareExtendServiceRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            loadingDialog.dismiss();
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance()
                                        .handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                LinearLayoutManager layoutManager = (LinearLayoutManager) rvFrequency.getLayoutManager();

                                // The frequency index is read again from rvFrequency's scroll
                                // position when the response arrives, so it reflects the strip as
                                // it is then, plus one.
                                int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
                                final ExtendServiceDoneDialog dialog = ExtendServiceDoneDialog
                                        .newInstance(dataForm.getString(KEY_NAME, ""), pos + 1);
                                dialog.show(getActivity().getSupportFragmentManager(),
                                        "ExtendServiceDoneDialog");
                                dialog.setListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // onBackPressed pops this fragment, the only way out of
                                        // the flow after a successful extension.
                                        getActivity().onBackPressed();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        // Failures show the shared Volley error handling; the done dialog is not
                        // shown.
                        HandleErrorResponseHelper.getInstance()
                                .handleCommonVolleyError(getActivity(), error);
                    }
                });

        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request,
                "TAG_NAME_CALL_API_EXTEND_SERVICE");
    }

    /**
     * Fills the same seven fields as prepareServiceConflictRequest, from the same sources, so the
     * extend call sends the same schedule that the conflict check used, unless the strips were
     * scrolled in between.
     */
    private ExtendServiceRequest prepareExtendServiceRequest() {
        ExtendServiceRequest extendServiceRequest = new ExtendServiceRequest();
        extendServiceRequest.setUserID(LoginHelper.getInstance().userId() + "");
        extendServiceRequest.setRequestID(dataForm.getString("key_request_id", null));
        extendServiceRequest.setWorkerUserID(dataForm.getString("key_worker_id", null));
        extendServiceRequest.setStartDate(startDate);
        extendServiceRequest.setDuration(duration);
        extendServiceRequest.setPreferredTime(String.valueOf(((LinearLayoutManager) rvPreferredTime.getLayoutManager())
                .findFirstCompletelyVisibleItemPosition() + 1));
        extendServiceRequest.setFrequency(String.valueOf(((LinearLayoutManager) rvFrequency.getLayoutManager())
                .findFirstCompletelyVisibleItemPosition() + 1));
        return extendServiceRequest;
    }
}
