/*
 * Holds the single title view of a schedule section header.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.fenlano.android.hayyloapp.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

public class ScheduleHeaderViewHolder extends FlexibleViewHolder {

    public TextView txtHeaderSchedule;

    public ScheduleHeaderViewHolder(View itemView, FlexibleAdapter adapter) {
        // The true flag tells FlexibleAdapter that this holder serves a sticky header.
        super(itemView, adapter, true);

        txtHeaderSchedule = (TextView) itemView.findViewById(R.id.txtHeaderSchedule);
    }
}
