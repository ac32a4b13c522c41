/*
 * Section header of a schedule list, carrying one date string that is written straight into the
 * holder's txtHeaderSchedule text view on bind. Equality and hash both use that string, so headers
 * built from equal date texts count as the same section. In a grid the header spans the whole row.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.ScheduleHeaderViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;

import java.util.List;

public class ScheduleHeaderItem extends AbstractHeaderItem<ScheduleHeaderViewHolder> {

    private String scheduleDate;

    public ScheduleHeaderItem(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }


    @Override
    public boolean equals(Object o) {
        if (o instanceof ScheduleHeaderItem){
            ScheduleHeaderItem item = (ScheduleHeaderItem) o;
            // Compares the text exactly, so two dates written in different formats make two
            // separate headers.
            return scheduleDate.equals(item.getScheduleDate());
        }else{
            return false;
        }
    }

    @Override
    public ScheduleHeaderViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ScheduleHeaderViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ScheduleHeaderViewHolder holder, int position, List payloads) {
        holder.txtHeaderSchedule.setText(scheduleDate);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_header_schedule_row;
    }


    @Override
    public int hashCode() {
        return scheduleDate.hashCode();
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full span count makes the header take every column; with 3 columns it
        // returns 3.
        return spanCount;
    }
}
