/*
 * Displays a list of shifts as rows showing the date, the time and a status action. Each row's
 * icon, label and background are chosen from the shift's integer status. Tapping the status area
 * either opens the add-times or edit-times screen through Navigator, or reports the shift to a
 * registered listener. The adapter holds the list plus per-screen values (tab type, client name,
 * service, request id) from its setters. These are read when a row binds or is clicked, so
 * setTabType must be called before any row binds.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ManagesShiftResponse.ShiftData;
import com.fenlano.android.hayyloapp.util.Navigator;

import java.util.ArrayList;
import java.util.List;

public class ShiftListAdapter extends BaseAdapter {
    /**
     * Rows are bound from this list. addData stores the caller's list itself rather than a copy,
     * so appendItems then adds into that same caller-owned list.
     */
    private List<ShiftData> shiftList;
    /**
     * "1" shows the status action for any shift not in status 4; any other value hides it. A null
     * value makes bindData throw, since equals is called on it.
     */
    private String tabType;
    private String clientName;
    private String service;
    private String requestId;

    private ListenerShiftAdapter listener;

    public ShiftListAdapter(Context context) {
        super(context);
        shiftList = new ArrayList<>();
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void addData(List<ShiftData> shiftList) {
        this.shiftList = shiftList;
        notifyDataSetChanged();
    }

    public void appendItems(List<ShiftData> list) {
        int curSize = getItemCount() - 1;
        shiftList.addAll(list);
        notifyItemRangeInserted(curSize, list.size());
        // This full redraw follows the range insertion, so every row is rebound whatever range was
        // reported just before.
        notifyDataSetChanged();
    }

    /**
     * Scans in list order, comparing each stored shift ID with the given id; when nothing matches,
     * the list and rows stay unchanged.
     */
    public void removeItemData(String id) {
        for (int i = 0; i < shiftList.size(); i++) {
            if (shiftList.get(i).getShiftID().equals(id)) {
                // Only the first matching shift is removed; the rows after it rebind.
                shiftList.remove(i);
                notifyItemRemoved(i);
                // Rebinds every row from the gap to the end so their positions stay current; e.g.
                // with 5 shifts, removing index 2 leaves 4, and 4 - 2 = 2 rows from index 2 are
                // refreshed.
                notifyItemRangeChanged(i, getCount() - i);
                break;
            }
        }
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }


    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setListener(ListenerShiftAdapter listener) {
        this.listener = listener;
    }

    @Override
    public int getItemResourceId() {
        return R.layout.adapter_shifts_row;
    }

    @Override
    public RecyclerView.ViewHolder onItemViewHolder(View view) {
        return new ShiftViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ShiftViewHolder) holder).bindData(shiftList.get(position));
    }

    @Override
    public int getCount() {
        return shiftList.size();
    }

    @Override
    public void clearData() {
        // Swaps in a fresh empty list instead of clearing, so a list the caller handed to addData
        // keeps its items.
        if (shiftList != null) {
            shiftList = new ArrayList<>();
            notifyDataSetChanged();
        }
    }

    public class ShiftViewHolder extends RecyclerView.ViewHolder {
        private TextView shiftDate, shiftTime, txtShiftStatus;
        private ImageView ivShiftStatus;
        private LinearLayout lnShiftStatus;
        private View shiftLayoutStatusTime;
        /**
         * The shift last bound to this holder, read by the click listener so a recycled row acts
         * on its current shift.
         */
        private ShiftData shiftData;

        private ShiftViewHolder(View itemView) {
            super(itemView);
            shiftLayoutStatusTime = itemView.findViewById(R.id.viewStatusTime);
            shiftDate = itemView.findViewById(R.id.shift_date);
            shiftTime = itemView.findViewById(R.id.shift_time);
            ivShiftStatus = itemView.findViewById(R.id.ivShiftStatus);
            txtShiftStatus = itemView.findViewById(R.id.txtShiftStatus);
            lnShiftStatus = itemView.findViewById(R.id.lnShiftStatus);

            // The listener is attached once per holder, not on each bind, and reads shiftData only
            // when tapped.
            bindEvent();
        }

        public void bindData(ShiftData data) {
            shiftData = data;
            shiftDate.setText(data.getShiftDate());
            shiftTime.setText(data.getShiftTime());
            if (tabType.equals("1")) {
                // On tab "1", status 4 hides the action area; the icon, label and background below
                // are still set even when it is hidden.
                if (data.getShiftStatus() == 4) {
                    lnShiftStatus.setVisibility(View.GONE);
                } else
                    lnShiftStatus.setVisibility(View.VISIBLE);
            } else {
                lnShiftStatus.setVisibility(View.GONE);
            }
            ivShiftStatus.setImageDrawable(getDrawable(data.getShiftStatus()));
            txtShiftStatus.setText(getStringStatus(data.getShiftStatus()));
            shiftLayoutStatusTime.setBackgroundResource(getColorBackground(data.getShiftStatus()));

        }

        /**
         * Status 2 maps to the timeline icon and 3 to the edit-times icon; every other status,
         * including 4, falls back to the close icon.
         */
        public Drawable getDrawable(int status) {
            int drawable = R.drawable.icon_close;
            switch (status) {
                case 2:
                    drawable = R.drawable.icon_timeline;
                    break;
                case 3:
                    drawable = R.drawable.edit_times_icon;
                    break;
            }
            return ContextCompat.getDrawable(itemView.getContext(), drawable);
        }

        private void bindEvent() {
            lnShiftStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Follows the same mapping as the label: 2 opens add-times, 3 opens
                    // edit-times, and anything else goes to the listener. The row's context must
                    // be an Activity for the cast to succeed.
                    switch (shiftData.getShiftStatus()) {
                        case 2:
                            Navigator.openAddTimeWorkerFromShift((Activity) itemView.getContext(), shiftData.getShiftDate(), "key_add_time",service,clientName,requestId,shiftData);
                            break;
                        case 3:
                            Navigator.openAddTimeWorkerFromShift((Activity) itemView.getContext(), shiftData.getShiftDate(), "key_edit_time",service,clientName,requestId,shiftData);
                            break;
                        default:
                            if (listener != null) {
                                // The third argument passed is the shift date, into the parameter
                                // the interface names shiftTime.
                                listener.onClickItemAdapter(requestId, shiftData.getShiftID(), shiftData.getShiftDate());
                            }
                            break;
                    }

                }
            });

        }

        /**
         * Returns a color resource id, not a color value, for use with setBackgroundResource;
         * statuses 2, 3 and 4 are green and all others blue.
         */
        public int getColorBackground(int status) {
            int color;

            switch (status) {
                case 2:
                case 3:
                case 4:
                    color = R.color.shift_bg_green;
                    break;
                default:
                    color = R.color.shift_bg_blue;
                    break;
            }
            return color;
        }

        /**
         * Labels line up with getDrawable: 2 is "Add Times", 3 is "Edit Times", and any other
         * status is "Cancel shift".
         */
        public String getStringStatus(int status) {
            String value = "Cancel shift";
            switch (status) {
                case 2:
                    value = "Add Times";
                    break;
                case 3:
                    value = "Edit Times";
                    break;
            }
            return value;
        }
    }

    /**
     * Listener Adapter
     */

    public interface ListenerShiftAdapter {
        void onClickItemAdapter(String requestId, String shiftId, String shiftTime);
    }
}
