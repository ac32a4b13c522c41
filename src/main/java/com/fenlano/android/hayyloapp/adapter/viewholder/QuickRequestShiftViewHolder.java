/*
 * Renders one scheduled visit of a quick request as a list row: the shift date and time strings
 * are reformatted for display, and the shift status code picks the label, color and icon. Two
 * overrides then run on top of that status styling. A worker status of 1 greys and italicizes the
 * label unless the shift is cancelled, and status "1" gives the date texts a muted new-shift
 * style. The last row drops its bottom border, and taps on the status label go to the holder's own
 * click handler.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.QuickRequestDetailResponse;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class QuickRequestShiftViewHolder extends BaseHolder<QuickRequestDetailResponse.ScheduledVisitList> {

    /**
     * Day of month without a leading zero, a line break, then the short month name, so the date
     * takes two lines in tvDayAndMonth.
     */
    private static final String FORMAT_DAY_AND_MONTH = "d\nMMM";
    /**
     * Short weekday name, such as Mon.
     */
    private static final String FORMAT_DAY_OF_WEEK = "EEE";

    private ArimoRegularTextView tvDayAndMonth;
    private ArimoRegularTextView tvDayOfWeekAndTime;
    private ArimoRegularTextView tvStatus;
    private ImageView ivStatus;
    private LinearLayout layoutItem;

    public QuickRequestShiftViewHolder(View itemView, FlexibleAdapter adapter) {
        super(itemView, adapter);
        tvDayAndMonth = (ArimoRegularTextView) itemView.findViewById(R.id.tvDayAndMonth);
        tvDayOfWeekAndTime = (ArimoRegularTextView) itemView.findViewById(R.id.tvDayOfWeekAndTime);
        tvStatus = (ArimoRegularTextView) itemView.findViewById(R.id.tvStatus);
        ivStatus = (ImageView) itemView.findViewById(R.id.ivStatus);
        layoutItem = itemView.findViewById(R.id.layoutItem);
    }

    @Override
    protected void bindData(QuickRequestDetailResponse.ScheduledVisitList data) {
        // The shift date is parsed with a full date-time pattern even though only the day, month
        // and weekday are shown; the time comes from the separate shift time field.
        String dayAndMonth = DateUtils.getUtilsDateFormat(data.getShiftDate(), "yyyy-MM-dd HH:mm:ss", FORMAT_DAY_AND_MONTH);
        // Builds text like "Mon at 2:05pm": a shift time of 14:05:00 formats with h:mma to 2:05PM
        // and is then lowercased.
        String dayOfWeekAndTime = TextUtils.concat(
                DateUtils.getUtilsDateFormat(data.getShiftDate(), "yyyy-MM-dd HH:mm:ss", FORMAT_DAY_OF_WEEK),
                " at ",
                DateUtils.getUtilsDateFormat(data.getShiftTime(), "HH:mm:ss", "h:mma").toLowerCase()).toString();

        tvDayAndMonth.setText(dayAndMonth);
        tvDayOfWeekAndTime.setText(dayOfWeekAndTime);
        // setStatus runs first so that the worker-status override below can replace the color and
        // typeface it sets.
        setStatus(data.getShiftStatus());
        if ((data.getWorkerStatus() == 1) && !data.getShiftStatus().equals("5")) {
            tvStatus.setTextColor(ContextCompat.getColor(tvStatus.getContext(), R.color.gray));
            Drawable[] drawables = tvStatus.getCompoundDrawables();
            // Only the left compound drawable (index 0) is tinted, and only if the label has one.
            if (drawables.length > 0 && drawables[0] != null) {
                drawables[0].setColorFilter(ContextCompat.getColor(tvStatus.getContext(), R.color.gray), PorterDuff.Mode.SRC_IN);
            }
            // The italic style is applied on top of tvDayAndMonth's typeface, not the label's own.
            tvStatus.setTypeface(tvDayAndMonth.getTypeface(), Typeface.ITALIC);
        }
        updateNewShift("1".equals(data.getShiftStatus()));

        // The final adapter row gets a transparent background so no divider is drawn under it;
        // every other row gets the bottom border.
        if (getAdapterPosition() == mAdapter.getItemCount() - 1) {
            layoutItem.setBackgroundResource(android.R.color.transparent);
        } else {
            layoutItem.setBackgroundResource(R.drawable.bottom_border);
        }
    }

    @Override
    protected void bindEvent() {
        tvStatus.setOnClickListener(this);
    }

    /**
     * Every call first makes both views visible, because a recycled holder may have hidden them
     * for its previous status. The status must not be null, since a switch on a null String
     * throws.
     */
    private void setStatus(String status) {
        // Keeps the raw status code on the label view as its tag.
        tvStatus.setTag(status);
        tvStatus.setVisibility(View.VISIBLE);
        ivStatus.setVisibility(View.VISIBLE);
        switch (status) {
            case "0":
                tvStatus.setVisibility(View.GONE);
                ivStatus.setVisibility(View.GONE);
                break;
            case "3":
                tvStatus.setText(R.string.quick_request_detail_adapter_txt_approve);
                tvStatus.setTextColor(ContextCompat.getColor(tvStatus.getContext(), R.color.green_new));
                ivStatus.setImageResource(R.drawable.approve_pink_icon);
                ivStatus.setColorFilter(ContextCompat.getColor(tvStatus.getContext(), R.color.green_new));
                break;
            case "4":
                tvStatus.setText(R.string.quick_request_detail_adapter_txt_pending);
                tvStatus.setTextColor(ContextCompat.getColor(tvStatus.getContext(), R.color.gray));
                ivStatus.setImageResource(R.drawable.pending_icon);
                ivStatus.setColorFilter(ContextCompat.getColor(tvStatus.getContext(), R.color.gray));
                break;
            case "5":
                tvStatus.setText(R.string.quick_request_detail_adapter_txt_cancelled);
                tvStatus.setTextColor(ContextCompat.getColor(tvStatus.getContext(), R.color.gray));
                ivStatus.setVisibility(View.GONE);
                break;
            case "9":
                tvStatus.setText(R.string.quick_request_detail_adapter_txt_failed);
                tvStatus.setTextColor(ContextCompat.getColor(tvStatus.getContext(), R.color.gray));
                ivStatus.setImageResource(R.drawable.failed_icon);
                ivStatus.setColorFilter(ContextCompat.getColor(tvStatus.getContext(), R.color.gray));
                break;
            // Status "1" and any unknown code share the change label and calendar icon; they
            // differ only in gray versus green color.
            case "1":
                tvStatus.setText(R.string.status_change);
                tvStatus.setTextColor(ContextCompat.getColor(tvStatus.getContext(), R.color.gray));
                ivStatus.setImageResource(R.drawable.calendar_sm_icon);
                ivStatus.setColorFilter(ContextCompat.getColor(tvStatus.getContext(), R.color.gray));
                break;
            default:
                tvStatus.setText(R.string.status_change);
                tvStatus.setTextColor(ContextCompat.getColor(tvStatus.getContext(), R.color.green_new));
                ivStatus.setImageResource(R.drawable.calendar_sm_icon);
                ivStatus.setColorFilter(ContextCompat.getColor(tvStatus.getContext(), R.color.green_new));
                break;
        }
    }

    /**
     * Both branches set the typeface style and color of both date texts, so a recycled row never
     * keeps the other branch's look; for example, status "1" gives a bold-italic date and an
     * italic weekday line in a muted gray.
     */
    private void updateNewShift(boolean isNew) {
        if (isNew) {
            tvDayAndMonth.setTypeface(tvDayAndMonth.getTypeface(), Typeface.BOLD_ITALIC);
            tvDayAndMonth.setTextColor(ContextCompat.getColor(tvDayAndMonth.getContext(), R.color.approve_visit_color_gray_3));

            tvDayOfWeekAndTime.setTypeface(tvDayOfWeekAndTime.getTypeface(), Typeface.ITALIC);
            tvDayOfWeekAndTime.setTextColor(ContextCompat.getColor(tvDayOfWeekAndTime.getContext(), R.color.approve_visit_color_gray_3));
        } else {
            tvDayAndMonth.setTypeface(tvDayAndMonth.getTypeface(), Typeface.BOLD);
            tvDayAndMonth.setTextColor(ContextCompat.getColor(tvDayAndMonth.getContext(), R.color.font_color_dark));

            tvDayOfWeekAndTime.setTypeface(tvDayOfWeekAndTime.getTypeface(), Typeface.NORMAL);
            tvDayOfWeekAndTime.setTextColor(ContextCompat.getColor(tvDayOfWeekAndTime.getContext(), R.color.font_color_dark));
        }
    }
}
