/*
 * Presents one shift conflict as a FlexibleAdapter row on the conflict layout. The conflict's
 * request start date string acts as its ID for equals, hashCode and getId, so two conflicts with
 * the same start date are treated as one item even if their other fields differ.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.ConflictExtendServiceHolder;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ServiceConflictResponse;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class ConflictExtendServiceItem extends AbstractFlexibleItem<ConflictExtendServiceHolder> {

    private ServiceConflictResponse.ShiftConflictList data;

    public ConflictExtendServiceItem(ServiceConflictResponse.ShiftConflictList data) {
        this.data = data;
    }

    @Override
    public int hashCode() {
        return data.getRequestStartDate().hashCode();
    }

    /**
     * Compares start date strings by content. getId on the other item returns its start date.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ConflictExtendServiceItem) {
            ConflictExtendServiceItem item = (ConflictExtendServiceItem) o;
            return data.getRequestStartDate().equals(item.getId());
        }
        return false;
    }

    @Override
    public ConflictExtendServiceHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ConflictExtendServiceHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ConflictExtendServiceHolder holder, int position, List payloads) {
        holder.bindViewData(data);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_conflict_extend_service_row;
    }

    /**
     * The ID is the raw start date string, not a numeric key.
     */
    public String getId() {return data.getRequestStartDate();}
}
