/*
 * Puts one menu entry into a FlexibleAdapter list and passes the listener supplied at construction
 * to its holder. The entry's menu ID is the item's identity for equals, hashCode and getId.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.NeedSomethingViewHolder;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.NeedSomethingData;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class NeedSomethingItem extends AbstractFlexibleItem<NeedSomethingViewHolder> {

    private NeedSomethingData.MenuData data;
    /**
     * Handed to the holder on every bind rather than when the holder is created.
     */
    private NeedSomethingViewHolder.Listener listener;

    public NeedSomethingItem(NeedSomethingData.MenuData data, NeedSomethingViewHolder.Listener listener) {
        this.data = data;
        this.listener = listener;
    }

    @Override
    public int hashCode() {
        return data.getMenuID().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof NeedSomethingItem) {
            NeedSomethingItem item = (NeedSomethingItem) o;
            return data.getMenuID().equals(item.getId());
        }
        return false;
    }

    @Override
    public NeedSomethingViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new NeedSomethingViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, NeedSomethingViewHolder holder, int position, List payloads) {
        // The listener is set on each bind because holders are recycled. A reused holder gets this
        // item's listener instead of keeping the one from the item it last showed.
        holder.bindViewData(data);
        holder.setListener(listener);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_need_something_row;
    }

    public String getId() {
        return data.getMenuID();
    }

}
