/*
 * Lets a user move or cancel a booked visit or service shift. It shows the worker and the current
 * booking, offers a day picker and a horizontal strip of 30-minute start slots, and posts either
 * the chosen date and time or a cancellation to the menu-form endpoint. The arguments packed by
 * newInstance are read back in bindData, which runs from a one-time layout listener after the
 * next-arrow has been measured, so the slot widths can be computed and the adapter built first.
 * Day picks rebuild the slot list and slot clicks record a time, while the buttons open
 * confirmation dialogs whose callbacks start the request. The fields dateSelected and timeSelected
 * carry the pending choice between these callbacks.
 */
package com.fenlano.android.hayyloapp.fragment.service_intake;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.items.WorkerTimeItem;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.MenuFormRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.dialog.CancelVisitDialog;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.RequestChangeDialog;
import com.fenlano.android.hayyloapp.dialog.UpdateVisitDialog;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.GravitySnapHelper;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.view.BetterViewAnimator;
import com.fenlano.android.hayyloapp.view.LoadingDialog;
import com.fenlano.android.hayyloapp.view.RecyclerViewDatePicker2;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.SelectableAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Registers itself as the listener for its own buttons, the day picker and slot clicks, so all
 * user input arrives through the callback methods of this class.
 */
public class EditVisitFragment extends BaseFragment implements FenlanoView.HasMenu, FenlanoView.HasActionBarNormal, View.OnClickListener, RecyclerViewDatePicker2.OnDatePickerListener, FlexibleAdapter.OnItemClickListener {
    /**
     * Argument keys. bindData checks each one with containsKey, so a missing key leaves the
     * matching field at its default value.
     */
    private static final String SHIFT_ID_EXTRA = "shift_id_extra";
    private static final String WORKER_NAME_EXTRA = "worker_name_extra";
    private static final String SERVICE_EXTRA = "service_extra";
    private static final String DATE_EXTRA = "date_extra";
    private static final String TIME_EXTRA = "time_extra";
    private static final String URL_AVATAR_EXTRA = "url_avatar_extra";
    private static final String SHIFT_TYPE_EXTRA = "shift_type_extra";
    private static final String START_TIME = "start_time";
    private static final String DURATION = "duration";
    /**
     * Slot length in minutes. With it each hour maps to two list positions, and the index
     * arithmetic in bindData and notifyAdapterTimePicker depends on that.
     */
    private static final int AMOUNT_TIME = 30;
    /**
     * Highest hour the slot loops accept. HOUR_OF_DAY never exceeds 23, so in practice those loops
     * end when the time wraps round to 0:00.
     */
    private static final int MAX_TIME = 23;
    /**
     * Hour of list position zero in the index formula. Being 0, it leaves the hour unchanged.
     */
    private static final int MIN_TIME = 0;

    private ImageView ivAvatar;
    private TextView txtName;
    private TextView txtDateTime;
    private TextView txtAvailability;
    private ImageView ivPrevTime;
    private ImageView ivNextTime;
    private AppCompatButton btnCancelVisit;
    private AppCompatButton btnUpdate;

    private TextView txtDateContent;
    private AppCompatButton btnCancelService;
    private AppCompatButton btnRequestChange;
    private BetterViewAnimator betterViewAnimator;
    private RecyclerViewDatePicker2 rvDatePicker;
    private RecyclerView rvTimePicker;


    private FlexibleAdapter adapterTimePicker;
    /**
     * Wraps the fragment arguments for the reads in bindData.
     */
    private DataForm dataForm;

    private String shiftId;
    private String workerName;
    private String date;
    private String time;
    private String startTime;
    private float duration;

    /**
     * Pending date in yyyy-MM-dd form. It is set from the date argument in bindData and again by
     * each onDatePicked call.
     */
    private String dateSelected;
    /**
     * Pending start time in 24-hour HH:mm form. It is cleared whenever the slot list is rebuilt
     * for today, and the request-change button then sends nothing until a slot is clicked.
     */
    private String timeSelected;
    /**
     * A value of 2 switches the title, the displayed panel and the response messages to the
     * service variant. Any other value uses the visit variant.
     */
    private int shiftType;
    /**
     * Set to 0 in the layout callback, but still part of the slot width formula.
     */
    private float mPaddingWidth;
    /**
     * Width of the next arrow. It is known only after the first layout pass, which is why the
     * adapter is built inside that pass.
     */
    private int mNextButtonWidth;
    /**
     * Usable width: the display width, minus the side menu width on tablets.
     */
    private int mScreenWidth;
    /**
     * Created once in initView. It is shown at the start of every request and dismissed in both
     * the response listener and the error listener.
     */
    private LoadingDialog loadingDialog;

    public static EditVisitFragment newInstance(
            String shiftId,
            String workerName,
            String service,
            String date,
            String time,
            String startTime,
            float duration,
            String urlAvatar,
            int shiftType) {
        // Arguments are the fragment's only input. The date is expected in the suffix-aware "E d
        // MMM, yyyy" form and the start time in h:mma form, because bindData parses them that way.
        Bundle args = new Bundle(7);
        args.putString(SHIFT_ID_EXTRA, shiftId);
        args.putString(WORKER_NAME_EXTRA, workerName);
        args.putString(SERVICE_EXTRA, service);
        args.putString(DATE_EXTRA, date);
        args.putString(TIME_EXTRA, time);
        args.putString(URL_AVATAR_EXTRA, urlAvatar);
        args.putInt(SHIFT_TYPE_EXTRA, shiftType);
        args.putString(START_TIME, startTime);
        args.putFloat(DURATION, duration);

        EditVisitFragment fragment = new EditVisitFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initLayout(android.view.View view) {
        // Wires views only; bindData runs later, from the layout listener registered in
        // initTimePicker.
        initView(view);
    }

    @Override
    public String getTitleActionBar() {
        // Reads the arguments rather than shiftType, because that field is filled only by
        // bindData.
        if (getArguments() != null && getArguments().getInt(SHIFT_TYPE_EXTRA) == 2) {
            return getString(R.string.title_change_service);
        }

        return getString(R.string.title_change_visit);
    }


    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            // Both cancel buttons share one confirmation dialog. Its positive button reaches
            // requestCancelShift through confirmCancelDialogListener.
            case R.id.btnCancelService:
            case R.id.btnCancelVisit:
                CancelVisitDialog.newInstance(String.format("%s - %s", date, startTime), confirmCancelDialogListener).show(getActivity().getFragmentManager(), "CancelVisitDialog");
                break;

            case R.id.ivNextTime:
                // Jumps to two slots past the last fully visible one, capped at the adapter's item
                // count. For example, if the last visible slot is 7, it scrolls toward 9.
                if (rvTimePicker != null && rvTimePicker.getLayoutManager() != null) {
                    int position = ((LinearLayoutManager) rvTimePicker.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    position += 2;
                    rvTimePicker.smoothScrollToPosition((position > rvTimePicker.getAdapter().getItemCount()) ? rvTimePicker.getAdapter().getItemCount() : position);
                }
                break;

            case R.id.ivPrevTime:
                // Mirror of the next arrow: two slots before the first fully visible one, clamped
                // at 0. For example, if the first visible slot is 1, it scrolls to 0.
                if (rvTimePicker != null && rvTimePicker.getLayoutManager() != null) {
                    int position = ((LinearLayoutManager) rvTimePicker.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    position -= 2;
                    rvTimePicker.smoothScrollToPosition((position >= 0) ? position : 0);
                }
                break;
            case R.id.btnUpdate:
                // Shows only an informational dialog naming the worker; this branch sends no
                // request.
                UpdateVisitDialog.newInstance(String.format(getString(R.string.update_visit_txt_content_1),workerName)).show(getActivity().getFragmentManager(), "updateVisitDialog");
                break;

            case R.id.btnRequestChange:
                // The event is tracked before the check below, so it is recorded even when nothing
                // is sent.
                FenlanoApplication.getsInstance().getMixpanel().trackMixpanel("Edit Shift");
                // Both values are required. dateSelected comes from the date argument or the day
                // picker; timeSelected comes from a slot click or the START_TIME argument.
                if (TextUtils.isEmpty(dateSelected) || TextUtils.isEmpty(timeSelected)) {
                    LogEx.e(EditVisitFragment.class.getSimpleName(), "Can not update with empty date or time");
                    break;
                }

                // Builds the before-and-after text. The original date is reparsed from its
                // argument format, and the new date from yyyy-MM-dd. The new 24-hour time is
                // printed in h:mma form next to the original startTime string.
                String oldDate = getUtilsDateFormat(date, "E d MMM, yyyy", "E d'%s' MMM");
                String newDate = DateUtils.dateToStringSuffix(DateUtils.dateFromString(dateSelected, "yyyy-MM-dd"), "E d'%s' MMM");
                String newTime = DateUtils.dateToString(DateUtils.dateFromString(timeSelected, "HH:mm"), "h:mma");
                final RequestChangeDialog requestChangeDialog = RequestChangeDialog.newInstance(String.format("%s\n\nto\n\n%s", String.format("%s - %s", oldDate, startTime),  String.format("%s - %s", newDate, newTime)));

                requestChangeDialog.show(getActivity().getFragmentManager(), "RequestChangeDialog");
                // Only a BUTTON_NEGATIVE result sends the update. The inner class reads
                // dateSelected and timeSelected when the dialog button is pressed, not when the
                // dialog is built.
                requestChangeDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            dialog.dismiss();

                            requestUpdateShiftAPI(shiftId, dateSelected, timeSelected);
                        }
                    }
                });
                break;

            default:
                break;
        }
    }

    private void initView(android.view.View rootView) {
        // Order matters here. ivNextTime must be found before initTimePicker runs, because that
        // method registers its layout listener on it.
        ivAvatar = (ImageView) rootView.findViewById(R.id.ivAvatar);
        txtName = (TextView) rootView.findViewById(R.id.txtName);
        txtDateTime = (TextView) rootView.findViewById(R.id.txtDateTime);
        txtAvailability = (TextView) rootView.findViewById(R.id.txtAvailability);

        ivPrevTime = (ImageView) rootView.findViewById(R.id.ivPrevTime);
        ivPrevTime.setOnClickListener(this);

        ivNextTime = (ImageView) rootView.findViewById(R.id.ivNextTime);
        ivNextTime.setOnClickListener(this);

        btnCancelVisit = (AppCompatButton) rootView.findViewById(R.id.btnCancelVisit);
        btnCancelVisit.setOnClickListener(this);

        btnUpdate = (AppCompatButton) rootView.findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(this);

        txtDateContent = (TextView) rootView.findViewById(R.id.txtDateContent);
        btnCancelService = (AppCompatButton) rootView.findViewById(R.id.btnCancelService);
        btnCancelService.setOnClickListener(this);

        btnRequestChange = (AppCompatButton) rootView.findViewById(R.id.btnRequestChange);
        btnRequestChange.setOnClickListener(this);

        betterViewAnimator = (BetterViewAnimator) rootView.findViewById(R.id.betterViewAnimator);
        initTimePicker(rootView);

        // On tablets, these six views all take one text size, given in pixels from a dimension
        // resource.
        if (getResources().getBoolean(R.bool.isTablet)) {
            btnCancelService.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.recycle_view_date_picker_size));
            btnRequestChange.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.recycle_view_date_picker_size));
            txtDateContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.recycle_view_date_picker_size));
            txtAvailability.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.recycle_view_date_picker_size));
            txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.recycle_view_date_picker_size));
            txtDateTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.recycle_view_date_picker_size));
        }

        // Wired before any layout pass can run bindData, which scrolls and selects this picker.
        rvDatePicker = (RecyclerViewDatePicker2) rootView.findViewById(R.id.rvDatePicker);
        rvDatePicker.setOnDatePickerListener(this);

        // Created once here and reused by every request this fragment sends.
        loadingDialog = DialogFactory.createLoadingDialog(getActivity(), getString(R.string.progress_bar_txt_content));
    }

    private void initTimePicker(android.view.View rootView) {
        // Uses a one-row horizontal grid with start-gravity snapping, so scrolling settles with a
        // slot aligned to the left edge.
        rvTimePicker = (RecyclerView) rootView.findViewById(R.id.rvTimePicker);
        GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.START);
        snapHelper.attachToRecyclerView(rvTimePicker);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        rvTimePicker.setLayoutManager(layoutManager);
        // Screen width can be read now. The arrow width needs a finished layout, hence the
        // listener below.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (getResources().getBoolean(R.bool.isTablet)) {
            int menuWidth = (int) getResources().getDimension(R.dimen.tablet_menu_width);

            mScreenWidth = displayMetrics.widthPixels - menuWidth;
        } else {
            mScreenWidth = displayMetrics.widthPixels;
        }
        // Runs only once, because it unregisters itself first. It then measures the arrow, builds
        // and sets the adapter, and calls bindData, which needs the adapter for
        // notifyAdapterTimePicker and getItem(0).
        ivNextTime.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ivNextTime.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                mNextButtonWidth = ivNextTime.getWidth();
                mPaddingWidth = 0;

                adapterTimePicker = initAdapterTimePicker();
                rvTimePicker.setAdapter(adapterTimePicker);

                bindData();
            }
        });
    }

    /**
     * Reads the arguments, selects the initial day and slot, and then fills the texts according to
     * device type and shift type.
     */
    private void bindData() {
        dataForm = new DataForm(getArguments());

        if (dataForm.containsKey(SHIFT_TYPE_EXTRA)) {
            shiftType = dataForm.getInt(SHIFT_TYPE_EXTRA);
        }

        if (dataForm.containsKey(URL_AVATAR_EXTRA)) {
            // The avatar is downloaded only once the view's size is known. It is center-cropped to
            // ivAvatar's width and height, with a gray default image.
            UiUtils.getSizeView(ivAvatar, new UiUtils.Listener() {
                @Override
                public void onGetSizeListener(int width, int height) {
                    Utility.downloadImageScaleCenterCrop(dataForm.getString(URL_AVATAR_EXTRA), ivAvatar, R.drawable.avatar_default_gray, ivAvatar.getWidth(), ivAvatar.getHeight());
                }
            });
        }

        // Reset so that an absent argument leaves workerName null instead of an earlier value.
        workerName = null;
        String service = null;

        if (dataForm.containsKey(SHIFT_ID_EXTRA)) {
            shiftId = dataForm.getString(SHIFT_ID_EXTRA);
        }

        if (dataForm.containsKey(WORKER_NAME_EXTRA)) {
            workerName = dataForm.getString(WORKER_NAME_EXTRA);
        }

        if (dataForm.containsKey(SERVICE_EXTRA)) {
            service = dataForm.getString(SERVICE_EXTRA);
        }

        if (dataForm.containsKey(DATE_EXTRA)) {
            date = dataForm.getString(DATE_EXTRA);
            // Parsed with the suffix-aware helper. The day picker is then scrolled to and selected
            // on that day, and the day is stored as yyyy-MM-dd.
            Date dateTime = DateUtils.dateFromStringSuffix(date, "E d MMM, yyyy");

            rvDatePicker.scrollToDate(dateTime);
            rvDatePicker.selectDate(dateTime);
            dateSelected = DateUtils.dateToString(dateTime, "yyyy-MM-dd");
            // Rebuilds the time slots for this date before START_TIME is read below. If this date
            // is today, timeSelected is cleared here and the list starts at the current rounded time.
            notifyAdapterTimePicker(dateTime);
        }

        if (dataForm.containsKey(TIME_EXTRA)) {
            time = dataForm.getString(TIME_EXTRA);
        }

        if (dataForm.containsKey(START_TIME)) {
            startTime = dataForm.getString(START_TIME);

            // The start time is parsed as h:mma, and its 24-hour hour and minute feed the slot
            // index below.
            Date dateTime = DateUtils.dateFromString(startTime, "h:mma");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateTime);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            // Slot index for a start time: two slots per hour at AMOUNT_TIME (30) minutes each, so
            // 9:30am gives (9 - 0) * 2 + 30 / 30 = 19. The first item's slot is subtracted so the
            // index matches the adapter wherever its list starts.
            int selectItemPosition = (hour - MIN_TIME) * 2 + minute / AMOUNT_TIME;
            Calendar firstCalendar = Calendar.getInstance();
            firstCalendar.setTime(((WorkerTimeItem) adapterTimePicker.getItem(0)).getTime());
            // For example, if the list starts at 14:30 (slot 29) and the start time is 16:00 (slot
            // 32), the position is 3. A start time earlier than the first slot gives a negative
            // value, and no slot is selected.
            selectItemPosition -= (firstCalendar.get(Calendar.HOUR_OF_DAY) - MIN_TIME) * 2 + firstCalendar.get(Calendar.MINUTE) / AMOUNT_TIME;
            if (selectItemPosition >= 0 && selectItemPosition < adapterTimePicker.getItemCount()) {
                ((LinearLayoutManager) rvTimePicker.getLayoutManager()).scrollToPositionWithOffset(selectItemPosition, 0);
                adapterTimePicker.toggleSelection(selectItemPosition);
            }

            // Set regardless of the bounds check above, so a start time outside the list still
            // counts as the pending time.
            timeSelected = DateUtils.dateToString(dateTime, "HH:mm");
        }

        if (dataForm.containsKey(DURATION)) {
            duration = dataForm.getFloat(DURATION);
        }

        // On tablets, the service is the heading, and the date, time and worker go on three lines
        // with a left margin. On phones, worker and service share one line.
        if (Utils.isTablet(getContext())) {
            txtName.setText(service);
            txtName.setTextColor(ContextCompat.getColor(getContext(), R.color.black_visit_details_category));
            txtDateTime.setText(String.format("%s\n%s\nwith %s", date, time, workerName));
            txtDateTime.setGravity(Gravity.LEFT);

            int startPadding = getResources().getDimensionPixelOffset(R.dimen.edit_visit_txt_avatar_margin_left);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(startPadding, 0, 0, 0);
            txtDateTime.setLayoutParams(params);
            txtName.setLayoutParams(params);
            txtDateTime.setTextColor(ContextCompat.getColor(getContext(), R.color.black_visit_details_date));
            txtDateContent.setTextColor(ContextCompat.getColor(getContext(), R.color.black_visit_details_date));
            txtAvailability.setTextColor(ContextCompat.getColor(getContext(), R.color.black_visit_details_date));

            ContextCompat.getDrawable(getContext(), R.drawable.clock_white);

        } else {
            txtName.setText(TextUtils.concat(workerName, " / ", service));
            txtDateTime.setText(String.format("%s\n%s", date, time));
        }

        // shiftType 2 picks the service texts and the request-a-change panel; any other value
        // picks the edit-visit panel.
        txtDateContent.setText(shiftType == 2 ? R.string.edit_visit_txt_date_content_2 : R.string.edit_visit_txt_date_content_1);
        txtAvailability.setText(shiftType == 2 ? getString(R.string.edit_visit_txt_time_content_2) :  String.format(getString(R.string.edit_visit_txt_time_content_1), workerName));
        betterViewAnimator.setDisplayedChildId(shiftType == 2 ? R.id.lnRequestAChange : R.id.lnEditVisit);
    }

    private Drawable resize(Drawable image) {
        Drawable pinkTrash = ContextCompat.getDrawable(getContext(), R.drawable.trash_pink);
        Bitmap d = ((BitmapDrawable)image).getBitmap();
        Bitmap bitmapOrg = Bitmap.createScaledBitmap(d, pinkTrash.getIntrinsicHeight(), pinkTrash.getIntrinsicHeight(), false);

        return new BitmapDrawable(getResources(), bitmapOrg);
    }

    /**
     * Parses a date string with one suffix-aware format and prints it with another, both through
     * DateUtils.
     */
    private String getUtilsDateFormat(String date, String oldDateFormat, String newFormat) {
        return DateUtils.dateToStringSuffix(DateUtils.dateFromStringSuffix(date, oldDateFormat), newFormat);
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public void onCommonDialogClick(String tag, String value) {

    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_edit_visit;
    }

    private String getEndTime(String startTime) {
        Date date = DateUtils.dateFromString(startTime, "h:mma");

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.HOUR_OF_DAY, (int) duration);

        return DateUtils.dateToString(calendar.getTime(), "h:mma").toLowerCase();
    }

    private FlexibleAdapter initAdapterTimePicker() {
        // Builds 48 slots, from 0:00 to 23:30, in single-selection mode. After 23:30, adding 30
        // minutes wraps to 0:00, which fails the loop condition.
        List<IFlexible> items = new ArrayList<IFlexible>();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);

        // Two slots fill the space between the arrows. For example, a 1080-pixel width with a
        // 90-pixel arrow gives (1080 - 180) / 2 = 450.
        int timePickerSize = (int) ((mScreenWidth - (mNextButtonWidth + mPaddingWidth) * 2) / 2);

        do {
            WorkerTimeItem item = new WorkerTimeItem(calendar.getTime(), timePickerSize);
            items.add(item);

            calendar.add(Calendar.MINUTE, AMOUNT_TIME);
        } while (calendar.get(Calendar.HOUR_OF_DAY) <= MAX_TIME && (calendar.get(Calendar.HOUR_OF_DAY) > 0 || calendar.get(Calendar.MINUTE) > 0));

        FlexibleAdapter<IFlexible> adapter = new FlexibleAdapter<IFlexible>(items, this);
        adapter.setMode(SelectableAdapter.Mode.SINGLE);
        adapter.addListener(this);

        return adapter;
    }

    @Override
    public void onDatePicked(String formattedDateStamp, int day, int month, int year) {
        // Calendar months are zero-based. dateSelected formats the calendar directly, while the
        // string built for selectedDate adds 1 to the month.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);

        dateSelected = DateUtils.getDateFormat(calendar, "yyyy-MM-dd");

        Date selectedDate = DateUtils.dateFromString(String.format("%d-%s-%s", year, Utils.twoDigitFormatter(month + 1), Utils.twoDigitFormatter(day)), "yyyy-MM-dd");
        notifyAdapterTimePicker(selectedDate);
    }

    private void notifyAdapterTimePicker(Date selectedDate) {
        // nowDate is today at midnight, obtained by formatting and reparsing. Comparing it with a
        // date parsed without a time therefore gives 0 only for today.
        Calendar nowCalendar = Calendar.getInstance();
        String nowString = DateUtils.dateToString(nowCalendar.getTime(), "yyyy-MM-dd");
        Date nowDate = DateUtils.dateFromString(nowString, "yyyy-MM-dd");

        // Same width formula as initAdapterTimePicker, so rebuilt slots match the first set.
        int timePickerSize = (int) ((mScreenWidth - (mNextButtonWidth + mPaddingWidth) * 2) / 2);
        // All old slots are removed, so the list always holds only the picked day's slots.
        adapterTimePicker.clear();

        Calendar calendar = Calendar.getInstance();
        // For today, the list starts at the current time as rounded by the DateUtils thirty-minute
        // helper. Otherwise it starts at 0:00 and holds all 48 slots.
        if (nowDate.compareTo(selectedDate) == 0) {
            // Get now time to fill item for time picker
            calendar = DateUtils.getThirtyMinuterRound(calendar);

            // Reset selected time
            timeSelected = null;
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
        }

        do {
            WorkerTimeItem item = new WorkerTimeItem(calendar.getTime(), timePickerSize);
            adapterTimePicker.addItem(item);

            calendar.add(Calendar.MINUTE, AMOUNT_TIME);
        } while (calendar.get(Calendar.HOUR_OF_DAY) <= MAX_TIME && (calendar.get(Calendar.HOUR_OF_DAY) > 0 || calendar.get(Calendar.MINUTE) > 0));

        // Restore the selected time when the picked date is not today
        if (!TextUtils.isEmpty(timeSelected) && nowDate.compareTo(selectedDate) != 0) {
            // Uses the absolute index without subtracting a first-slot offset. That holds because
            // this branch runs only for days other than today, whose lists start at 0:00. For
            // example, 09:30 maps to 9 * 2 + 1 = 19.
            Date dateTime = DateUtils.dateFromString(timeSelected, "HH:mm");
            Calendar timeCalendar = Calendar.getInstance();
            timeCalendar.setTime(dateTime);
            int hour = timeCalendar.get(Calendar.HOUR_OF_DAY);
            int minute = timeCalendar.get(Calendar.MINUTE);

            int selectItemPosition = (hour - MIN_TIME) * 2 + minute / AMOUNT_TIME;
            ((LinearLayoutManager) rvTimePicker.getLayoutManager()).scrollToPositionWithOffset(selectItemPosition, 0);
            adapterTimePicker.toggleSelection(selectItemPosition);
        }
    }

    public void requestCancelShift(String shiftId) {
        // Cancellation is the same request with null date and time. The response handler uses that
        // emptiness to choose a cancel message.
        requestUpdateShiftAPI(shiftId, null, null);
    }

    public void requestUpdateShiftAPI(String shiftId, String shiftDate, String shiftTime) {
        // An empty id is logged and returns before the loading dialog appears.
        if (TextUtils.isEmpty(shiftId)) {
            LogEx.e(EditVisitFragment.class.getSimpleName(), "Shift id can not empty");
            return;
        }

        loadingDialog.show();

        GsonRequest<ResponseContainer> gsonRequest;

        // POSTs to the MENU_FORM URL from HttpSharedPreference, and the reply is parsed into a
        // ResponseContainer.
        gsonRequest = new GsonRequest<ResponseContainer>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.MENU_FORM),
                ResponseContainer.class,
                null,
                prepareMenuFormRequest(shiftId, shiftDate, shiftTime),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer container) {
                        // Dismissed before any handling, so it also closes when the container
                        // reports an error.
                        loadingDialog.dismiss();
                        try {
                            if (container.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), container);
                            } else {
                                // Show dialog to notice response
                                boolean isCancel = TextUtils.isEmpty(shiftDate) && TextUtils.isEmpty(shiftTime);
                                // The message depends on two flags, shift type 2 or not and cancel
                                // or change, which gives four strings.
                                UpdateVisitDialog.newInstance(
                                        shiftType == 2 ? (isCancel ? getString(R.string.shift_cancel_done_txt) : getString(R.string.shift_request_change_done_txt)) : (isCancel ? getString(R.string.update_visit_txt_content_2) : getString(R.string.update_visit_txt_content_1)))
                                        .show(getActivity().getFragmentManager(), "updateVisitDialog");
                           }
                        } catch (Exception e) {
                            // Any exception in this block is printed and otherwise dropped.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures go to the shared error helper after the loader closes.
                        loadingDialog.dismiss();
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
                    }
                });

        // Added to the shared queue under a fixed tag string.
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(gsonRequest, "TAG_NAME_GET_MENU_FORM");
    }

    protected MenuFormRequest prepareMenuFormRequest(String shiftId, String date, String time) {
        MenuFormRequest request = new MenuFormRequest();
        // The user id is appended to an empty string to get its text form. Date and time are null
        // for a cancellation.
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setShiftId(shiftId);
        request.setShiftDate(date);
        request.setShiftTime(time);

        return request;
    }

    @Override
    public boolean onItemClick(android.view.View view, int position) {
        try {
            // Reads the clicked item from the adapter currently set on rvTimePicker and stores its
            // time as HH:mm. It returns true for every click, even when the lookup throws.
            WorkerTimeItem workerTimeItem = (WorkerTimeItem) ((FlexibleAdapter) rvTimePicker.getAdapter()).getItem(position);
            timeSelected = DateUtils.dateToString(workerTimeItem.getTime(), "HH:mm");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Positive sends the cancellation for the current shiftId. Negative dismisses the dialog and
     * then falls through to the default break.
     */
    private DialogInterface.OnClickListener confirmCancelDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    requestCancelShift(shiftId);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                default:
                    break;
            }
        }
    };
}
