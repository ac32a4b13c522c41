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

    private String selectedBlock;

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
        // Stores the holder; after recycling, this may be a holder now showing another item, so
        // the selection is kept on the item instead (setSelectedBlock).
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
     * Set by the row when one of this item's blocks is tapped.
     */
    public void setSelectedBlock(String selectedBlock) {
        this.selectedBlock = selectedBlock;
    }

    /**
     * Name of the block last tapped in this item, or null if none was.
     */
    public String getDataSelected(){
        return selectedBlock;
    }

}
