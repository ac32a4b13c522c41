/*
 * Wraps one SubMenuHeaderData as a FlexibleAdapter row on adapter_submenu_header_row, bound by
 * SubMenuHeaderViewHolder. It extends AbstractFlexibleItem rather than AbstractHeaderItem, so the
 * adapter treats it as an ordinary row. The content text is its identity: hashCode, equals and
 * getId all use getContent.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.SubMenuHeaderViewHolder;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.SubMenuHeaderData;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class SubMenuHeaderItem extends AbstractFlexibleItem<SubMenuHeaderViewHolder> {

    private SubMenuHeaderData data;

    public SubMenuHeaderItem(SubMenuHeaderData data) {
        this.data = data;
    }

    @Override
    public int hashCode() {
        return data.getContent().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SubMenuHeaderItem){
            SubMenuHeaderItem item = (SubMenuHeaderItem) o;
            // Two items with the same content text count as equal whatever else their data holds.
            return data.getContent().equals(item.getId());
        }else{
            return false;
        }
    }

    @Override
    public SubMenuHeaderViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new SubMenuHeaderViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, SubMenuHeaderViewHolder holder, int position, List payloads) {
        holder.bindViewData(data);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_submenu_header_row;
    }


    public String getId() {
        return data.getContent();
    }
}
