package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.QuickUpdateActivitiesViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

/**
 * Row for one activities block; it keeps the last bound holder so the current selection can be
 * read back later.
 */
public class QuickUpdateActivitiesItem extends AbstractFlexibleItem<QuickUpdateActivitiesViewHolder> {

    private QuickUpdateActivitiesViewHolder viewHolder;

    private QuickUpdateActivitiesViewHolder.ActivitiesBlockData data;

    public QuickUpdateActivitiesItem(QuickUpdateActivitiesViewHolder.ActivitiesBlockData data) {
        this.data = data;
    }


    /**
     * Identity is delegated to ActivitiesBlockData's own hashCode and equals.
     */
    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof QuickUpdateActivitiesItem){
            QuickUpdateActivitiesItem item = (QuickUpdateActivitiesItem) o;

            return data.equals(item.getData());
        } else{
            return false;
        }
    }

    @Override
    public QuickUpdateActivitiesViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new QuickUpdateActivitiesViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, QuickUpdateActivitiesViewHolder holder, int position, List payloads) {
        // Stores the holder so that getDataSelected can read from it; after recycling, this may be
        // a holder now showing another item.
        viewHolder = holder;
        holder.bindViewData(data);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_quick_update_activities_row;
    }


    public QuickUpdateActivitiesViewHolder.ActivitiesBlockData getData() {
        return data;
    }

    /**
     * Returns null if the item was never bound, because viewHolder is then null, or if the holder
     * throws.
     */
    public String getDataSelected(){
        try {
            return viewHolder.getDataSelected();
        } catch (Exception e) {
            return null;
        }
    }

}
