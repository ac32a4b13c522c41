/*
 * Holds a section header in the notification list and exposes its text view for the adapter to
 * fill. The true argument tells FlexibleViewHolder to treat this holder as a sticky header.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.fenlano.android.hayyloapp.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

public class NotificationHeaderViewHolder extends FlexibleViewHolder {
    public TextView txtHeaderSchedule;


    public NotificationHeaderViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter, true);

        txtHeaderSchedule = view.findViewById(R.id.txtHeaderSchedule);
    }
}
