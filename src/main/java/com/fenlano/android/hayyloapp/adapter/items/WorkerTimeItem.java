/*
 * Shows one selectable time as a row in the worker time picker. Each constructor sets the time
 * plus at most one option: a row width, custom text, or a rounding flag. Options left unset stay
 * 0, null or false. createViewHolder gives the text and flag to the holder, while bindViewHolder
 * applies the width only when it is non-zero and then binds the time.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.WorkerTimeViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.Date;
import java.util.List;

public class WorkerTimeItem extends AbstractFlexibleItem<WorkerTimeViewHolder> {

    private Date time;
    /**
     * A value of 0 means no width is pushed to the holder.
     */
    private int itemWidth = 0;
    /**
     * Custom text given to the holder at creation. It stays null unless the String constructor is
     * used.
     */
    private String timeCustom;
    /**
     * Flag given to the holder at creation. It is false unless the boolean constructor is used.
     */
    private boolean hasRoundMinuter;

    public WorkerTimeItem(Date time) {
        this.time = time;
    }

    public WorkerTimeItem(Date time, int itemWidth) {

        this.time = time;
        this.itemWidth = itemWidth;
    }

    public WorkerTimeItem(Date time, String timeCustom) {
        this.time = time;
        this.timeCustom = timeCustom;
    }
    public WorkerTimeItem(Date time, boolean hasRoundMinuter) {
        this.time = time;
        this.hasRoundMinuter = hasRoundMinuter;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_worker_time_picker;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the wrapped Date with o itself, so an item equals a Date for the same instant.
        // A null time returns false.
        return time != null && time.equals(o);
    }

    @Override
    public WorkerTimeViewHolder createViewHolder(View view, FlexibleAdapter abstractFlexibleAdapter) {
        // The text and flag reach the holder only here. bindViewHolder passes just the width and
        // the time.
        return new WorkerTimeViewHolder(view, abstractFlexibleAdapter, timeCustom, hasRoundMinuter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter abstractFlexibleAdapter, WorkerTimeViewHolder holder, int i, List list) {
        // The constructors without a width leave it at 0, so setItemWidth is skipped for those
        // items.
        if(itemWidth != 0)
            holder.setItemWidth(itemWidth);
        holder.bindViewData(time);
    }

    /**
     * Returns the Date this row represents, for example the one the user picked.
     */
    public Date getTime() {
        return time;
    }

}
