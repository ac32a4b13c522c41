/*
 * Shows one line of detail text as a FlexibleAdapter row on the request-detail layout. The text
 * itself is the item's identity: equals, hashCode and getId all use the string, so two rows with
 * identical text are treated as the same item.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.ConfirmRequestDetailHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class ConfirmRequestDetailItem extends AbstractFlexibleItem<ConfirmRequestDetailHolder> {

    private String data;

    private ScheduleHeaderItem header;

    public ConfirmRequestDetailItem(String data) {
        this.data = data;
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    /**
     * Matches by text content, so two items built separately from the same string are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ConfirmRequestDetailItem) {
            ConfirmRequestDetailItem item = (ConfirmRequestDetailItem) o;
            return data.equals(item.getId());
        }
        return false;
    }

    @Override
    public ConfirmRequestDetailHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ConfirmRequestDetailHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ConfirmRequestDetailHolder holder, int position, List payloads) {
        // The holder receives only the plain string.
        holder.bindViewData(data);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_confirm_request_detail_row;
    }

    public String getId() {return data;}

}
