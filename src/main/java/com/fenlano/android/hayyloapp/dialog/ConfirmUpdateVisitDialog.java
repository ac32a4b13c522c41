/*
 * Shows a confirmation for updating a visit. The action bar holds the client's name and the shift
 * type, the title holds the worker name, and two rows hold the from and to date and time.
 * newInstance stores eight strings as arguments and sets the click listener directly on the
 * instance. onCreate copies the arguments into fields that initView reads when initLayout, an
 * override of the base class, hands it the content view. Confirm notifies the listener with
 * BUTTON_POSITIVE and then dismisses; back only dismisses.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.fenlano.android.hayyloapp.R;

public class ConfirmUpdateVisitDialog extends BasePopupInternetDialogFragment implements View.OnClickListener {
    private AppCompatButton btnConfirm;
    private ImageView ivBack;
    private TextView txtTitleActionBar;
    private TextView txtTitle;
    private TextView txtFromDate;
    private TextView txtFromTime;
    private TextView txtToDate;
    private TextView txtToTime;
    private TextView txtNoteActionBar;

    private String mFromDate;
    private String mFromTime;
    private String mToTime;
    private String mToDate;
    private String mWorkerName;
    private String mFromDateStr;
    private String mClientName;
    private String mShiftType;
    private DialogInterface.OnClickListener listener;

    /**
     * The listener is kept only in a field, not in the bundle, so a recreated fragment has none
     * and confirm then just dismisses.
     */
    public static ConfirmUpdateVisitDialog newInstance(String workerName, String fromDate, String fromTime, String toDate, String toTime,
                                                       String fromDateStr, String clientName, String shiftType, DialogInterface.OnClickListener listener) {
        Bundle args = new Bundle();
        args.putString("workerName", workerName);
        args.putString("fromDate", fromDate);
        args.putString("fromTime", fromTime);
        args.putString("toDate", toDate);
        args.putString("toTime", toTime);
        args.putString("fromDateStr", fromDateStr);
        args.putString("clientName", clientName);
        args.putString("shiftType", shiftType);

        ConfirmUpdateVisitDialog fragment = new ConfirmUpdateVisitDialog();
        fragment.setArguments(args);
        fragment.setOnClickListener(listener);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AppDialog_Panel);
        // Every value is read by the same key newInstance used; a missing key leaves its field
        // null.
        mFromDate = getArguments().getString("fromDate");
        mFromTime = getArguments().getString("fromTime");
        mToDate = getArguments().getString("toDate");
        mToTime = getArguments().getString("toTime");
        mWorkerName = getArguments().getString("workerName");
        mFromDateStr = getArguments().getString("fromDateStr");
        mClientName = getArguments().getString("clientName");
        mShiftType = getArguments().getString("shiftType");
    }

    @Override
    public void initLayout(View contentView) {
        initView(contentView);
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.dialog_confirm_update_visit;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConfirm:
                if (listener != null) {
                    // The positive button code lets one DialogInterface listener tell this confirm
                    // apart from other buttons.
                    listener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                }
                // Dismisses whether or not a listener was set.
                dismiss();
                break;

            case R.id.ivBack:
                this.dismiss();
                break;
        }
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    private void initView(View contentView) {
        txtTitleActionBar = contentView.findViewById(R.id.txtTitleActionBar);
        // Shows the client name in possessive form, so a client named "X" shows "X's".
        txtTitleActionBar.setText(String.format("%s's", mClientName));
        txtNoteActionBar = contentView.findViewById(R.id.txtNoteActionBar);
        // The note view is made visible to show the shift type, and it is restyled with the
        // schedule subtitle colour and a bold font.
        txtNoteActionBar.setVisibility(View.VISIBLE);
        txtNoteActionBar.setText(mShiftType);
        txtNoteActionBar.setTextColor(ContextCompat.getColor(getContext(), R.color.sub_title_schedule_worker_view_client));
        Typeface font = ResourcesCompat.getFont(getContext(), R.font.poppins_bold);
        txtNoteActionBar.setTypeface(font);

        ivBack = contentView.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        btnConfirm = contentView.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);
        txtTitle = contentView.findViewById(R.id.txt_title);
        // The worker name fills the title's format string.
        txtTitle.setText(getString(R.string.update_visit_shift_title, mWorkerName));

        // Both rows include the same layout, so the date and time views are looked up inside each
        // include to tell the from and to values apart.
        View includeFrom = contentView.findViewById(R.id.includeFrom);
        // The from row takes its background from a colour resource.
        includeFrom.setBackgroundColor(getResources().getColor(R.color.color_quick_reuqest_detail_row));
        txtFromDate = includeFrom.findViewById(R.id.txtSelectDate);
        txtFromDate.setText(mFromDate);
        txtFromTime = includeFrom.findViewById(R.id.txtSelectTime);
        txtFromTime.setText(mFromTime);

        View includeTo = contentView.findViewById(R.id.includeTo);
        // The to row's background is parsed from a hex literal instead.
        includeTo.setBackgroundColor(Color.parseColor("#ebf7f5"));
        txtToDate = includeTo.findViewById(R.id.txtSelectDate);
        txtToDate.setText(mToDate);
        txtToTime = includeTo.findViewById(R.id.txtSelectTime);
        txtToTime.setText(mToTime);
    }
}
