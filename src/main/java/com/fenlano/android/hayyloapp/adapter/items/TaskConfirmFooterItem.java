/*
 * Shows a footer with a button layout that carries one string. Every bind passes the string to the
 * holder and then calls its bindEvent. Each footer instance is distinct from every other.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.TaskConfirmFooterViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class TaskConfirmFooterItem extends AbstractFlexibleItem<TaskConfirmFooterViewHolder> {

    /**
     * Text passed to the holder on each bind. It is package-private and can be changed before the
     * next bind.
     */
    String mData;
    public TaskConfirmFooterItem(String data){
        this.mData = data;
    }

    @Override
    public TaskConfirmFooterViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new TaskConfirmFooterViewHolder(view , adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, TaskConfirmFooterViewHolder holder, int position, List payloads) {
        holder.bindViewData(mData);
        // Runs after bindViewData on every bind, so the event setup repeats each time the row is
        // rebound.
        holder.bindEvent();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_button_footer;
    }
    @Override
    public int hashCode() {
        // All footers hash to 0. Because equals is identity only, the hash never merges two
        // footers.
        return 0;
    }
    @Override
    public boolean equals(Object o) {
        // Identity comparison, so two footers built with the same text are still different items.
        return o == this;
    }
}
