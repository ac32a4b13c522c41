/*
 * Binds each Shift of the given list to a ShiftViewHolder row, turning its status first into an
 * icon type and then into a drawable, with a gray tint for cancelled shifts. The previous flag,
 * fixed at construction, makes an accepted shift show a clock in the previous list and a red cross
 * otherwise. The values a tap needs are stored as view tags on the status icon, keyed by integer
 * resource IDs, where the holder's listener can read them.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.OnListItemListener;
import com.fenlano.android.hayyloapp.adapter.viewholder.ShiftViewHolder;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.Shift;
import com.fenlano.android.hayyloapp.util.DateTimeUtility;

import java.util.List;

/**
 * Rows of a request's Shifts tabs (CurrentShiftsFragment, PreviousShiftsFragment): each shift's
 * date, time and an icon for its type. A tap on the icon reports the shift ID, its date and time,
 * and "<icon type>;<shift status>", as ShiftsFragment.callBackClickShiftItem reads them.
 */
public class ShiftAdapter extends BaseAdapter {
    private List<Shift> shifts;
    /**
     * True for the list of past shifts; only the accepted-status case reads it.
     */
    private boolean previous;
    private OnListItemListener listener;

    public ShiftAdapter(Context context, List<Shift> shifts, boolean previous, OnListItemListener listener) {
        super(context);
        this.shifts = shifts;
        this.previous = previous;
        this.listener = listener;
    }

    @Override
    public void clearData() {

    }

    @Override
    public int getItemResourceId() {
        return R.layout.adapter_shifts_row;
    }

    @Override
    public RecyclerView.ViewHolder onItemViewHolder(View view) {
        return new ShiftViewHolder(view, listener);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShiftViewHolder viewHolder = (ShiftViewHolder) holder;
        Shift shift = shifts.get(position);
        String date = DateTimeUtility.getDateStringForShiftScreen(shift.getWorkingDate());
        int iconType = getIconType(shift.getShiftStatus());
        viewHolder.date.setText(date);
        viewHolder.time.setText(shift.getWorkingTime());
        // An icon type of 0 maps to resource 0, which leaves the status icon without an image.
        viewHolder.status.setImageResource(getIcon(iconType));
        // The tint must be cleared in the else branch because rows are recycled, and a row that
        // last showed a cancelled shift would otherwise keep its gray filter on a red or green
        // icon.
        if (iconType == Shift.ICON_X_GRAY) {
            viewHolder.status.setColorFilter(ContextCompat.getColor(context, R.color.gray));
        } else {
            viewHolder.status.clearColorFilter();
        }
        // The icon view carries the shift's data as tags, and the integer resources serve only as
        // unique keys.
        viewHolder.status.setTag(R.integer.shiftID, shift.getShiftID());
        viewHolder.status.setTag(R.integer.shiftDateTime, date + " " + shift.getWorkingTime());
        // For an accepted shift in the previous list this stores the ICON_CLOCK value, a
        // semicolon, then the accepted status code, so a reader can split on the semicolon to get
        // both.
        viewHolder.status.setTag(R.integer.shiftStatus, iconType + ";" + shift.getShiftStatus());
    }

    @Override
    public int getCount() {
        return shifts.size();
    }

    /**
     * An accepted shift offers cancel while it is to come and time entry once it is over; completed,
     * paid and cancelled shifts show their state. Any other status gets no icon (0).
     */
    private int getIconType(int shiftStatus) {
        switch (shiftStatus) {
            case Shift.SHIFT_STATUS_ACCEPTED:
                return previous ? Shift.ICON_CLOCK : Shift.ICON_X_RED;
            case Shift.SHIFT_STATUS_COMPLETED:
                return Shift.ICON_TICK_GRAY;
            case Shift.SHIFT_STATUS_PAID:
                return Shift.ICON_TICK_GREEN;
            case Shift.SHIFT_STATUS_CANCEL:
                return Shift.ICON_X_GRAY;
            default:
                return 0;
        }
    }

    private int getIcon(int iconType) {
        switch (iconType) {
            case Shift.ICON_X_RED:
            case Shift.ICON_X_GRAY:
                // The red and gray crosses share one drawable; the gray one differs only by the
                // tint that onBindItemViewHolder applies.
                return R.drawable.icon_close;
            case Shift.ICON_CLOCK:
                return R.drawable.icon_timeline;
            case Shift.ICON_TICK_GRAY:
                return R.drawable.check_gray;
            case Shift.ICON_TICK_GREEN:
                return R.drawable.check_popup_green;
            default:
                return 0;
        }
    }
}
