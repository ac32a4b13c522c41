/*
 * Binds one shift row in a RecyclerView and sends taps on its status icon to an
 * OnListItemListener. The adapter stores the shift id, date-time and status as tags on that icon,
 * and onClick reads them back for the listener.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;

public class ShiftViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView date;

    public TextView time;

    public ImageView status;

    public View statusTime;

    private OnListItemListener listener;

    public ShiftViewHolder(View itemView, OnListItemListener listener) {
        super(itemView);
        this.listener = listener;
        date = itemView.findViewById(R.id.shift_date);
        time = itemView.findViewById(R.id.shift_time);
        status = itemView.findViewById(R.id.ivShiftStatus);
        // Only the status icon gets a click listener, so taps elsewhere on the row reach no
        // handler here.
        status.setOnClickListener(this);
        statusTime = itemView.findViewById(R.id.viewStatusTime);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivShiftStatus:
                // Prefixing an empty string turns the tag into text for Integer.valueOf; a tag
                // holding 42 becomes "42" and then 42.
                String id = "" + status.getTag(R.integer.shiftID);

                listener.onClickItemInList(Integer.valueOf(id), status.getTag(R.integer.shiftDateTime).toString(), status.getTag(R.integer.shiftStatus).toString());
        }

    }
}
