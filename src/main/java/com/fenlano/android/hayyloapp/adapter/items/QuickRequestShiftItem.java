/*
 * Wraps one ScheduledVisitList from a quick request detail response as a FlexibleAdapter row on
 * adapter_quick_request_shift_row, bound by QuickRequestShiftViewHolder. The shift ID drives
 * hashCode and equals, and getData returns the wrapped visit.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.QuickRequestShiftViewHolder;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.QuickRequestDetailResponse;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class QuickRequestShiftItem extends AbstractFlexibleItem<QuickRequestShiftViewHolder> {

    private QuickRequestDetailResponse.ScheduledVisitList data;

    public QuickRequestShiftItem(QuickRequestDetailResponse.ScheduledVisitList data) {
        this.data = data;
    }

    @Override
    public int hashCode() {
        return data.getShiftID().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Another QuickRequestShiftItem or a ScheduledVisitList with the same shift ID
        // counts as equal.
        if (o instanceof QuickRequestShiftItem){
            // Reaches the other item's shift ID through getData, since this class has no getId
            // accessor.
            return data.getShiftID().equals(((QuickRequestShiftItem) o).getData().getShiftID());
        }else if (o instanceof QuickRequestDetailResponse.ScheduledVisitList){
            QuickRequestDetailResponse.ScheduledVisitList item = (QuickRequestDetailResponse.ScheduledVisitList) o;
            // Example: an item holding shift "A" equals a ScheduledVisitList whose shift ID is
            // "A", so visits.contains(item) on a list of raw visits finds it. The reverse call,
            // visit.equals(item), runs ScheduledVisitList's own equals instead.
            return data.getShiftID().equals(item.getShiftID());
        }else{
            return false;
        }
    }

    @Override
    public QuickRequestShiftViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new QuickRequestShiftViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, QuickRequestShiftViewHolder holder, int position, List payloads) {
        holder.bindViewData(data);
    }

    public QuickRequestDetailResponse.ScheduledVisitList getData() {
        return data;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_quick_request_shift_row;
    }
}
