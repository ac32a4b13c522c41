/*
 * Renders one shift with the client's name and the shift location, reusing the parent's layout ids
 * but with its own binding. bindData fills the text, date block and avatar, then builds the status
 * badge in steps where each later step overrides the earlier one. The date check in
 * showHideButtonAddTime sets or hides an add-time badge, and showStatusUpdate replaces it when the
 * shift is flagged as updated. Status code 5 here only drives the gray styling and the expense
 * icon.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ScheduleListResponse;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.Calendar;
import java.util.Date;

public class ScheduleViewHolderWorker extends ScheduleViewHolder {

    /**
     * These fields hide the same-named private ones in ScheduleViewHolder. The super constructor
     * fills the parent's copies and this constructor fills these from the same ids, so both sets
     * point at the same views.
     */
    private TextView txtNameCategory;
    private TextView txtLocation;
    private TextView txtDate;
    private TextView tvStatus;
    private ImageView ivSchedule;
    private TextView txtWorkerStyle;
    private ImageView imStatus;
    private ConstraintLayout layoutLeft;
    private TextView txtDayOfWeek;
    private TextView txtDayOfMonth;
    private TextView txtMonth;
    private ConstraintLayout layoutStatus;

    private View viewMessage;
    private ImageView imgExpense;

    private ImageView imgEmail;
    public ScheduleViewHolderWorker(View itemView, FlexibleAdapter flexibleAdapter) {
        super(itemView, flexibleAdapter);
        txtNameCategory = (TextView) itemView.findViewById(R.id.txtNameCategory);
        txtLocation = (TextView) itemView.findViewById(R.id.txtLocation);
        txtDate = (TextView) itemView.findViewById(R.id.txtDate);
        tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
        ivSchedule = (ImageView) itemView.findViewById(R.id.ivSchedule);
        txtWorkerStyle = (TextView) itemView.findViewById(R.id.txt_worker_style);
        imStatus = (ImageView) itemView.findViewById(R.id.img_status);
        layoutLeft = (ConstraintLayout) itemView.findViewById(R.id.layout_left);
        txtDayOfWeek = (TextView) itemView.findViewById(R.id.txt_day_of_week);
        txtDayOfMonth = (TextView) itemView.findViewById(R.id.txt_day_of_month);
        txtMonth = (TextView) itemView.findViewById(R.id.txt_month);
        layoutStatus = (ConstraintLayout) itemView.findViewById(R.id.layout_status);
        imgExpense = (ImageView) itemView.findViewById(R.id.icon_expense);
        imgEmail = (ImageView) itemView.findViewById(R.id.imgEmail);
    }

    @Override
    protected void bindData(final ScheduleListResponse.ShiftData data) {
        // Same "E d MMM" split as the parent, but on failure the raw schedule date goes into the
        // weekday view and the other two are cleared, so a recycled row never shows an earlier
        // shift's day.
        try {
            String mDay = DateUtils.dateToString(DateUtils.dateFromString(data.getScheduleDate(), "yyyy-MM-dd"),"E d MMM");
            String[] mSplitDay = mDay.split(" ");
            txtDayOfWeek.setText(mSplitDay[0]);
            txtDayOfMonth.setText(mSplitDay[1]);
            txtMonth.setText(mSplitDay[2]);
        }catch (Exception ex){
            txtDayOfWeek.setText(data.getScheduleDate());
            txtDayOfMonth.setText("");
            txtMonth.setText("");
        }
        // Shows the client rather than the worker, plus the shift location, which the parent does
        // not bind.
        txtNameCategory.setText(data.getClientName());
        txtWorkerStyle.setText(data.getServiceName());
        txtDate.setText(data.getShiftTime());
        txtLocation.setText(data.getShiftLocation());

        if(LoginHelper.getInstance().isHasShiftMessaging()){
            imgEmail.setVisibility(data.getMessageUnread() > 0?View.VISIBLE:View.GONE);
        }else {
            imgEmail.setVisibility(View.GONE);
        }

        // As in the parent, the download waits for the view's size; the lambda calls this class's
        // own getUrlAvatar, since the parent's is private.
        UiUtils.getSizeView(ivSchedule, new UiUtils.Listener() {
            @Override
            public void onGetSizeListener(int w, int h) {
                Utility.downloadImageScaleCenterCrop(getUrlAvatar(data), ivSchedule, R.drawable.avatar_default_gray, w, h);
            }
        });


        // Only code 5 grays the block here, while code 4 keeps the normal colors. The expense icon
        // is hidden for cancelled shifts and shown otherwise, and it is set in both branches for
        // recycled rows.
        if (data.getScheduleStatus() == 5) {
            // status cancel
            layoutLeft.setBackgroundResource(R.drawable.radius_top_bottom_right_gray);
            txtDayOfWeek.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.gray_visit_details_category));
            txtDayOfMonth.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.gray_visit_details_category));
            txtMonth.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.gray_visit_details_category));
            txtWorkerStyle.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.gray_visit_details_category));
            imgExpense.setVisibility(View.GONE);
        } else {
            layoutLeft.setBackgroundResource(R.drawable.radius_top_bottom_right);
            txtDayOfWeek.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.font_color_white));
            txtDayOfMonth.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.font_color_white));
            txtMonth.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.font_color_white));
            txtWorkerStyle.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.button_green_color));
            imgExpense.setVisibility(View.VISIBLE);
        }
        // Must run after the styling above and before the update check: it decides the badge from
        // the date alone, and showStatusUpdate then overwrites it for updated shifts.
        showHideButtonAddTime(data.getScheduleDate());
        if(data.isUpdated){
            showStatusUpdate();
        }
    }

    private String getUrlAvatar(ScheduleListResponse.ShiftData data) {
        // Reads the user type from the login state on each call instead of the parent's stored
        // mUserType; type 4 gets the client avatar and any other type the worker's.
        if (LoginHelper.getInstance().userType() != 4) {
            return data.getWorkerAvatar();
        } else {
            return data.getClientAvatar();
        }
    }

    @Override
    protected void bindEvent() {
        itemView.setOnClickListener(this);
    }

    /**
     * A schedule date earlier than the current moment turns on the add-time badge with the clock
     * icon; a date not before now clears and hides it. The comparison is against the full current
     * time, not only today's date. Any exception, including a null parse result hitting before(),
     * leaves the badge as it was.
     */
    private void showHideButtonAddTime(String strDate) {
        try {
            Date mDate = DateUtils.dateFromString(strDate, "yyyy-MM-dd");
            Calendar currentCalendar = Calendar.getInstance();
            Date currentDate = currentCalendar.getTime();
            if (mDate.before(currentDate)) {
                layoutStatus.setVisibility(View.VISIBLE);
                layoutStatus.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_status_pending_schedule_worker));
                imStatus.setVisibility(View.VISIBLE);
                imStatus.setImageResource(R.drawable.icon_clock);
                tvStatus.setText(R.string.title_add_time);
            } else {
                tvStatus.setText("");
                imStatus.setVisibility(View.INVISIBLE);
                layoutStatus.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Overrides whatever showHideButtonAddTime set, using its own background and the
     * updated-schedule text with the clock icon. It never hides the badge, so a row later bound
     * with isUpdated false relies on showHideButtonAddTime to reset it.
     */
    private void showStatusUpdate(){
        try {
            layoutStatus.setVisibility(View.VISIBLE);
            layoutStatus.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_status_updated_schedule_worker));
            imStatus.setVisibility(View.VISIBLE);
            imStatus.setImageResource(R.drawable.icon_clock);
            tvStatus.setText(R.string.status_updated_schedule);
        }catch (Exception ex){

        }
    }

    /**
     * Worker variant of the parent's status mapping, with a separate background for each code
     * rather than one shared one. Its default case, unlike the parent's, leaves the expense icon
     * untouched.
     */
    private void setUpScheduleStatus(int status) {
        switch (status) {
            case 1:
                // new
                layoutStatus.setVisibility(View.VISIBLE);
                layoutStatus.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_status_new_schedule_worker));
                imStatus.setVisibility(View.INVISIBLE);
                imgExpense.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.status_new);
                break;
            case 3:
                // pending
                layoutStatus.setVisibility(View.VISIBLE);
                layoutStatus.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_status_pending_schedule_worker));
                imStatus.setVisibility(View.INVISIBLE);
                imgExpense.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.status_pending);
                break;
            case 5: // canceled
                layoutStatus.setVisibility(View.VISIBLE);
                layoutStatus.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_status_cancel_schedule_worker));
                imStatus.setVisibility(View.VISIBLE);
                imStatus.setImageResource(R.drawable.icon_cancel_white);
                imgExpense.setVisibility(View.INVISIBLE);
                tvStatus.setText(R.string.status_cancelled);
                break;
            case 6: // approve
                layoutStatus.setVisibility(View.VISIBLE);
                layoutStatus.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_status_approve_schedule_worker));
                imStatus.setVisibility(View.INVISIBLE);
                imgExpense.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.status_approve);
                break;
            case 7: // pending cancel
                layoutStatus.setVisibility(View.VISIBLE);
                layoutStatus.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_status_pending_cancel_schedule_worker));
                imStatus.setVisibility(View.VISIBLE);
                imStatus.setImageResource(R.drawable.icon_cancel_white);
                imgExpense.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.status_pending_cancel);
                break;
            case 8: // pending change
                layoutStatus.setVisibility(View.VISIBLE);
                layoutStatus.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_status_pending_change_schedule_worker));
                imStatus.setVisibility(View.VISIBLE);
                imStatus.setImageResource(R.drawable.icon_change_white);
                imgExpense.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.status_pending_change);
                break;
            default:
                tvStatus.setText("");
                imStatus.setVisibility(View.INVISIBLE);
                layoutStatus.setVisibility(View.INVISIBLE);
                break;
        }
    }

}
