/*
 * Shows a panel dialog where the user edits a task's date, time and location. setDataForm stores
 * the incoming date and time strings; when the view is created, initView binds the views and fills
 * them from those strings. Tapping a field opens a date or time picker, or focuses the location
 * box, and each choice is written straight into the matching text view. returnData, run from the
 * back button and again from onDestroyView, hands the current values to the registered
 * ListenerTask. The shown flag follows show and onDismiss.
 */
package com.fenlano.android.hayyloapp.fragment.tasks;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.dialog.BasePopupInternetDialogFragment;
import com.fenlano.android.hayyloapp.dialog.DatePickerDialogDefault;
import com.fenlano.android.hayyloapp.dialog.TimePickerAddTime;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.view.ArimoRegularEditText;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

import java.util.Calendar;
import java.util.Date;

public class TaskDetailsFragment extends BasePopupInternetDialogFragment implements View.OnClickListener {
    private View rootView;
    private ImageView ivBack;
    private TextView txtTitleActionBar;
    private View dateField, timeField, locationField;
    private ArimoRegularTextView txtDate;
    private ArimoRegularTextView txtTime;
    private ArimoRegularEditText edtLocation;
    private DatePickerDialogDefault pickerDate;
    private TimePickerAddTime pickerTime;

    private String date;
    private String time;
    private boolean shown = false;
    private ListenerTask listenerTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect when called before the dialog is created, so it is called
        // here in onCreate rather than after the view exists.
        setStyle(STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_task_details;
    }

    @Override
    public void initLayout(View view) {
        // The view is kept so that onViewCreated can bind it later. The keyboard starts hidden,
        // and the window resizes when the keyboard opens so the fields stay visible.
        this.rootView = view;
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(rootView);

    }

    /**
     * Call this before the view is created: initView reads these fields only once, and both
     * pickers are seeded from them.
     */
    public void setDataForm(String date, String time) {
        this.date = date;
        this.time = time;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.timeField:
            case R.id.txtTime:
                pickerTime = new TimePickerAddTime();
                // The time must be in "H:m" form. For example, "09:30" splits into hour 9 and
                // minute 30. An empty time, or the "anytime" label, leaves the picker at its own
                // default.
                if (!TextUtils.isEmpty(time) && !time.equals(getString(R.string.task_details_txt_anytime))) {
                    String h = time.split(":")[0];
                    String m = time.split(":")[1];
                    pickerTime.setDefaultHour(Integer.parseInt(h));
                    pickerTime.setDefaultMinuter(Integer.parseInt(m));
                }
                // The picker's extra button sets the "anytime" label instead of a clock time.
                pickerTime.setOnClickListener(getString(R.string.task_details_txt_anytime), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        txtTime.setText(R.string.task_details_txt_anytime);
                    }
                });
                pickerTime.setListenerTime(new TimePickerAddTime.ListenerTime() {
                    @Override
                    public void onReturnTimeListener(String hourss, String minutes) {
                        // Each part is passed through Utils.twoDigitFormatter, and the two parts
                        // are joined with a colon.
                        String comm = String.format("%s:%s", Utils.twoDigitFormatter(Integer.parseInt(hourss)),
                                Utils.twoDigitFormatter(Integer.parseInt(minutes)));
                        txtTime.setText(comm);
                    }
                });
                // The picker is shown through the activity's FragmentManager, not this dialog's
                // own.
                pickerTime.show(getActivity().getFragmentManager(), "time");
                break;

            case R.id.dateField:
            case R.id.txtDate:
                // The date is parsed with the same "d MMM yyyy" pattern the picker uses for
                // display. An empty date, or the "whenever" label, opens the picker on today.
                if (!TextUtils.isEmpty(date) && !date.equals(getString(R.string.task_details_txt_whenever))) {
                    pickerDate = DatePickerDialogDefault.newInstance(DateUtils.dateFromStringSuffix(date, "d MMM yyyy").getTime());
                } else {
                    pickerDate = DatePickerDialogDefault.newInstance(Calendar.getInstance().getTimeInMillis());
                }
                // The text view shows the date in the display format, and the value format is what
                // returnData later reads back from the tag.
                pickerDate.setDisplayFormat("d MMM yyyy");
                pickerDate.setValueFormat("yyyy-MM-dd");
                pickerDate.setTextView(txtDate);
                pickerDate.setOnClickListener(DialogInterface.BUTTON_NEUTRAL, getString(R.string.task_details_txt_whenever), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        txtDate.setText(R.string.task_details_txt_whenever);
                        // The label is also stored in the tag, so returnData sends "whenever" as
                        // both the date text and its value.
                        txtDate.setTag(getString(R.string.task_details_txt_whenever));
                    }
                });
                pickerDate.show(getActivity().getFragmentManager(), "Date");

                break;

            case R.id.ivBack:
                // Data is reported here after dismiss. onDestroyView calls returnData as well.
                dismiss();
                returnData();
                break;

            case R.id.locationField:
                // The window keeps the keyboard hidden at first, so it has to be opened by hand
                // when the location row is tapped.
                edtLocation.requestFocus();
                UiUtils.showSoftKeyboard(getActivity(), edtLocation);
                break;

        }

    }

    /**
     * Sends the date label, the picker's value from the tag, the time and the location, so the
     * listener gets both the shown date and its "yyyy-MM-dd" form. Until a date is picked the tag
     * is unset; the value then comes from the shown date, or is "whenever" when none is shown.
     */
    private void returnData() {
        if (listenerTask != null) {
            String dateValue;
            if (txtDate.getTag() != null) {
                dateValue = txtDate.getTag().toString();
            } else {
                Date shown = DateUtils.dateFromString(txtDate.getText().toString(), "d MMM yyyy");
                dateValue = shown != null ? DateUtils.dateToString(shown, "yyyy-MM-dd") : getString(R.string.task_details_txt_whenever);
            }
            listenerTask.onReturnTaskListener(txtDate.getText().toString(),
                    dateValue,
                    txtTime.getText().toString(),
                    edtLocation.getText().toString());
        }
    }

    private void initView(View rootView) {
        txtTitleActionBar = (TextView) rootView.findViewById(R.id.txtTitleActionBar);
        txtTitleActionBar.setText(R.string.task_details_txt_task_details);
        ivBack = (ImageView) rootView.findViewById(R.id.ivBack);
        ivBack.setImageResource(R.drawable.icon_back);
        ivBack.setColorFilter(Color.BLACK);
        ivBack.setOnClickListener(this);
        txtDate = (ArimoRegularTextView) rootView.findViewById(R.id.txtDate);
        txtDate.setOnClickListener(this);
        txtTime = (ArimoRegularTextView) rootView.findViewById(R.id.txtTime);
        txtTime.setOnClickListener(this);
        edtLocation = (ArimoRegularEditText) rootView.findViewById(R.id.edtLocation);
        // setRawInputType changes the keyboard type only and leaves the view's other settings as
        // they are.
        edtLocation.setRawInputType(InputType.TYPE_CLASS_TEXT);
        dateField = rootView.findViewById(R.id.dateField);
        timeField = rootView.findViewById(R.id.timeField);
        locationField = rootView.findViewById(R.id.locationField);
        dateField.setOnClickListener(this);
        timeField.setOnClickListener(this);
        locationField.setOnClickListener(this);
        // Only non-empty strings replace the text from the layout, so a missing date or time keeps
        // the layout's default text.
        if (!TextUtils.isEmpty(date)) txtDate.setText(date);
        if (!TextUtils.isEmpty(time)) txtTime.setText(time);
    }

    @Override
    public void onDestroyView() {
        // Reporting here covers every way the dialog can close, not just the back button. It runs
        // before super while the views still hold the user's input.
        returnData();
        super.onDestroyView();
    }

    public void setListenerTask(ListenerTask listenerTask) {
        this.listenerTask = listenerTask;
    }

    public interface ListenerTask {
        /**
         * date is the text as shown, dateValue is its "yyyy-MM-dd" form or the "whenever" label,
         * and location is the raw text from the edit box.
         */
        void onReturnTaskListener(String date, String dateValue, String time, String location);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // The flag is set only after super.show returns, so it stays false if show throws.
        shown = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The flag is cleared before the base class finishes dismissing, so isShown is false by
        // the time any dismissal work runs.
        shown = false;
        super.onDismiss(dialog);
    }

    public boolean isShown() {
        return shown;
    }
}
