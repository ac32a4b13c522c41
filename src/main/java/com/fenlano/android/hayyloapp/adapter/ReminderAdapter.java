/*
 * Shows reminders as rows with a date-and-title line, a status label and icon, and alternating
 * backgrounds. The list is replaced as a whole by setReminderDataList, updateList or clearData,
 * and each of these redraws everything. ReminderViewHolder receives the listener for its own
 * events. Binding runs inside a catch, so an item that fails prints a stack trace and the row
 * keeps its earlier content instead of crashing the list.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.OnListItemListener;
import com.fenlano.android.hayyloapp.adapter.viewholder.ReminderViewHolder;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ReminderData;
import com.fenlano.android.hayyloapp.util.DateTimeUtility;

import java.util.ArrayList;
import java.util.List;

public class ReminderAdapter extends BaseAdapter {

    /**
     * These are the shift status codes the switch maps to a label and an icon. Any other value
     * gets an empty label and no icon.
     */
    private final int SCHEDULE = 0;
    private final int COMPLETED = 3;
    private Context mContext;
    private OnListItemListener listener;
    private List<ReminderData> reminderDataList = new ArrayList<>();

    public ReminderAdapter(Context context, OnListItemListener listener) {
        super(context);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public void clearData() {
        // Assigning a new list, instead of clearing the old one, leaves untouched any list a
        // caller passed in earlier.
        if (reminderDataList != null) {
            reminderDataList = new ArrayList<>();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemResourceId() {
        return R.layout.adapter_remider_row;
    }

    @Override
    public ReminderViewHolder onItemViewHolder(View view) {
        return new ReminderViewHolder(view, listener);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            ReminderViewHolder reminderViewHolder = (ReminderViewHolder)holder;
            ReminderData data = reminderDataList.get(position);
            // The title joins the reminder date string from DateTimeUtility and the request title
            // with " - " between them.
            String workingDate = DateTimeUtility.getDateStringForReminder(data.getWorkingDate(), data.getServerDateTime())+" - "+data.getRequestTitle();
            reminderViewHolder.title.setText(workingDate);

            switch (data.getShiftStatus()) {

                case SCHEDULE:
                    reminderViewHolder.statusText.setText(mContext.getResources().getString(R.string.reminder_status_scheduled));
                    reminderViewHolder.statusIcon.setImageResource(R.drawable.calendar_gray);
                    break;
                case COMPLETED:
                    reminderViewHolder.statusText.setText(mContext.getResources().getString(R.string.reminder_status_completed));
                    reminderViewHolder.statusIcon.setImageResource(R.drawable.check_gray);
                    break;
                default:
                    // Clearing the label and the bitmap keeps a recycled row from showing an
                    // earlier reminder's status.
                    reminderViewHolder.statusText.setText("");
                    reminderViewHolder.statusIcon.setImageBitmap(null);
            }
            reminderViewHolder.relativeLayout.setTag(data.getRequestID());
            // Even positions use the row_1 selector and odd positions use row_2. For example, rows
            // 0 and 2 look alike, and rows 1 and 3 share the other look.
            if (position % 2 == 0) {
                reminderViewHolder.relativeLayout.setBackgroundResource(R.drawable.selector_request_row_1);
            } else {
                reminderViewHolder.relativeLayout.setBackgroundResource(R.drawable.selector_request_row_2);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setReminderDataList(List<ReminderData> reminderDataList) {
        this.reminderDataList = reminderDataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return reminderDataList.size();
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows at once. Otherwise the total comes from BaseAdapter's own
        // getItemCount.
        if (getCount()==0){
            return 0;
        }
        return super.getItemCount();
    }

    /**
     * Does the same as setReminderDataList: it swaps the reference and redraws the whole list.
     */
    public void updateList(List<ReminderData> reminderDataList) {
        this.reminderDataList = reminderDataList;
        notifyDataSetChanged();
    }

    /**
     * Returns the held list itself, not a copy, so changes made through it appear after the next
     * notify.
     */
    public List<ReminderData> getRequestListData() {
        return reminderDataList;
    }
}
