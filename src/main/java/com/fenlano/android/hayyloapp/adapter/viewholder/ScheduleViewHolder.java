/*
 * Renders one shift in a schedule list: a date block, worker name, service, shift time, avatar, an
 * unread-message icon and a status badge. bindData fills the text and starts the avatar download
 * once the image view's size is known. It grays out the date block for status 4 or 5 and ends with
 * setUpScheduleStatus, which sets the badge from the same status code. The avatar URL depends on
 * mUserType, which is read from the login state when the holder is built unless the three-argument
 * constructor supplies it.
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

public class ScheduleViewHolder extends BaseHolder<ScheduleListResponse.ShiftData> {

    private TextView txtNameCategory;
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
    private ImageView imgExpense;
    private ImageView imgEmail;
    /**
     * Field initializers run after super() and before the constructor body, so every holder starts
     * with the logged-in user type.
     */
    int mUserType = LoginHelper.getInstance().userType();

    public ScheduleViewHolder(View itemView, FlexibleAdapter flexibleAdapter) {
        super(itemView, flexibleAdapter);
        txtNameCategory = (TextView) itemView.findViewById(R.id.txtNameCategory);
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

    /**
     * Delegates to the two-argument constructor first, then overwrites the user type taken from
     * the login state, so getUrlAvatar uses the caller's value.
     */
    public ScheduleViewHolder(View itemView, FlexibleAdapter flexibleAdapter, int mUserType) {
        this(itemView, flexibleAdapter);
        this.mUserType = mUserType;
    }

    @Override
    protected void bindData(final ScheduleListResponse.ShiftData data) {
        try {
            // Reparses the yyyy-MM-dd schedule date into the pattern "E d MMM", which gives three
            // space-separated tokens: weekday abbreviation, day of month and month abbreviation,
            // one per view. If parsing fails or the split gives fewer than three tokens, the
            // exception is swallowed and the day views keep the text they held before, which on a
            // recycled row is an earlier shift's date.
            String mDay = DateUtils.dateToString(DateUtils.dateFromString(data.getScheduleDate(), "yyyy-MM-dd"),"E d MMM");
            String[] mSplitDay = mDay.split(" ");
            txtDayOfWeek.setText(mSplitDay[0]);
            txtDayOfMonth.setText(mSplitDay[1]);
            txtMonth.setText(mSplitDay[2]);
        }catch (Exception ex){

        }
        txtNameCategory.setText(data.getWorkerName());
        txtWorkerStyle.setText(data.getServiceName());
        txtDate.setText(data.getShiftTime());
        // The avatar download starts only after the image view reports its width and height, so
        // the image can be center-cropped to that size, with the gray default avatar as the
        // placeholder resource.
        UiUtils.getSizeView(ivSchedule, new UiUtils.Listener() {
            @Override
            public void onGetSizeListener(int w, int h) {
                Utility.downloadImageScaleCenterCrop(getUrlAvatar(data), ivSchedule, R.drawable.avatar_default_gray, w, h);
            }
        });

        // The envelope icon needs both the shift-messaging flag on the logged-in account and at
        // least one unread message; GONE, not INVISIBLE, frees its space in the row.
        if(LoginHelper.getInstance().isHasShiftMessaging()){
            imgEmail.setVisibility(data.getMessageUnread() > 0?View.VISIBLE:View.GONE);
        }else {
            imgEmail.setVisibility(View.GONE);
        }

        // Codes 4 and 5 both gray out the date block and service text, but only 5 gets a cancel
        // badge below; 4 falls to the default case of setUpScheduleStatus, which hides the badge.
        if (data.getScheduleStatus() == 5 || data.getScheduleStatus() == 4) {
            // status cancel
            layoutLeft.setBackgroundResource(R.drawable.radius_top_bottom_right_gray);
            txtDayOfWeek.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.gray_visit_details_category));
            txtDayOfMonth.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.gray_visit_details_category));
            txtMonth.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.gray_visit_details_category));
            txtWorkerStyle.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.gray_visit_details_category));

        } else {
            // Every background and color is set in both branches, so a recycled row never keeps
            // the gray look of an earlier cancelled shift.
            layoutLeft.setBackgroundResource(R.drawable.radius_top_bottom_right);
            txtDayOfWeek.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.font_color_white));
            txtDayOfMonth.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.font_color_white));
            txtMonth.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.font_color_white));
            txtWorkerStyle.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.button_green_color));
        }
        setUpScheduleStatus(data.getScheduleStatus());
    }

    /**
     * User type 4 gets the client's avatar; every other type gets the worker's.
     */
    private String getUrlAvatar(ScheduleListResponse.ShiftData data) {
        if (mUserType != 4) {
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
     * Every case, the default included, sets the badge visibility, text, icon visibility and
     * expense icon, so an earlier binding does not leak through. Codes 1, 3 and 6 share one
     * background and hide the icon. Code 5 uses the cancel background, shows the cancel icon and
     * hides the expense icon. Codes 7 and 8 show a cancel or change icon. Any other code, such as
     * 2 or 4, hides the whole badge but keeps the expense icon visible.
     */
    private void setUpScheduleStatus(int status) {
        switch (status) {
            case 1:
                // new
                layoutStatus.setVisibility(View.VISIBLE);
                layoutStatus.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_status_schedule));
                imStatus.setVisibility(View.INVISIBLE);
                imgExpense.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.status_new);
                break;
            case 3:
                // pending
                layoutStatus.setVisibility(View.VISIBLE);
                layoutStatus.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_status_schedule));
                imStatus.setVisibility(View.INVISIBLE);
                imgExpense.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.status_pending);
                break;
            case 5: // canceled
                layoutStatus.setVisibility(View.VISIBLE);
                layoutStatus.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_status_cancel_schedule));
                imStatus.setVisibility(View.VISIBLE);
                imStatus.setImageResource(R.drawable.icon_cancel_white);
                imgExpense.setVisibility(View.INVISIBLE);
                tvStatus.setText(R.string.status_cancelled);
                break;
            case 6: // approve
                layoutStatus.setVisibility(View.VISIBLE);
                layoutStatus.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_status_schedule));
                imStatus.setVisibility(View.INVISIBLE);
                imgExpense.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.status_approve);
                break;
            case 7: // pending cancel
                layoutStatus.setVisibility(View.VISIBLE);
                layoutStatus.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_status_schedule));
                imStatus.setVisibility(View.VISIBLE);
                imStatus.setImageResource(R.drawable.icon_cancel_white);
                imgExpense.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.status_pending_cancel);
                break;
            case 8: // pending change
                layoutStatus.setVisibility(View.VISIBLE);
                layoutStatus.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_status_schedule));
                imStatus.setVisibility(View.VISIBLE);
                imStatus.setImageResource(R.drawable.icon_change_white);
                imgExpense.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.status_pending_change);
                break;
            default:
                tvStatus.setText("");
                imStatus.setVisibility(View.INVISIBLE);
                layoutStatus.setVisibility(View.INVISIBLE);
                imgExpense.setVisibility(View.VISIBLE);
                break;
        }
    }


}
