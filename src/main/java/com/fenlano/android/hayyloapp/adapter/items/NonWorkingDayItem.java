/*
 * Wraps one non-working day entry as a FlexibleAdapter row on the non-working days layout.
 * Equality and hash both come from the entry's non-working ID, so two items with the same ID are
 * treated as one row even if their other fields differ.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.NonWorkingDayViewHolder;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.NonWorkingDayResponse;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class NonWorkingDayItem extends AbstractFlexibleItem<NonWorkingDayViewHolder>{

    private NonWorkingDayResponse.NonWorkingData nonWorkingDataData;

    public NonWorkingDayItem(NonWorkingDayResponse.NonWorkingData nonWorkingDataData) {
        this.nonWorkingDataData = nonWorkingDataData;
    }

    @Override
    public int hashCode() {
        return nonWorkingDataData.getNonWorkingId().hashCode();
    }

    /**
     * Reads the other item's ID through its accessor and compares the two IDs by content with
     * equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof NonWorkingDayItem) {
            NonWorkingDayItem item = (NonWorkingDayItem) o;
            return nonWorkingDataData.getNonWorkingId().equals(item.getNonWorkingDataData().getNonWorkingId());
        }
        return false;
    }

    @Override
    public NonWorkingDayViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new NonWorkingDayViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, NonWorkingDayViewHolder holder, int position, List payloads) {
        holder.bindViewData(nonWorkingDataData);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_non_working_days_row;
    }

    /**
     * Gives access to the wrapped entry, which equals also uses to reach the other item's ID.
     */
    public NonWorkingDayResponse.NonWorkingData getNonWorkingDataData() {
        return nonWorkingDataData;
    }

}
