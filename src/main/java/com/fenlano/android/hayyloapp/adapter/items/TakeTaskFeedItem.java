/*
 * Turns one task from a take-list response into a FlexibleAdapter row that uses the feed row
 * layout. The adapter first calls createViewHolder, which gives the stored listener to the new
 * holder, and then bindViewHolder, which passes the task to that holder so it can fill its views.
 * The task ID is the item's identity: hashCode and equals both read it, so two items built from
 * separate TaskList objects with the same ID count as the same item.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.TakeTaskFeedViewHolder;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.TakeListResponse;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class TakeTaskFeedItem extends AbstractFlexibleItem<TakeTaskFeedViewHolder> {

    /**
     * Task shown by this row. It must be non-null and have a non-null task ID, because hashCode
     * and equals call methods on both.
     */
    private TakeListResponse.TaskList taskList;
    /**
     * Listener given to each holder that createViewHolder builds.
     */
    private TakeTaskFeedViewHolder.ItemListener listener;

    public TakeTaskFeedItem(TakeListResponse.TaskList taskList, TakeTaskFeedViewHolder.ItemListener listener) {
        this.taskList = taskList;
        this.listener = listener;
    }

    @Override
    public int hashCode() {
        // Hashes only the task ID, the same key equals compares, so items that are equal always
        // get the same hash.
        return taskList.getTaskID().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Matches another TakeTaskFeedItem or a raw TaskList with the same task ID.
        if (o instanceof TakeTaskFeedItem) {
            return this.taskList.getTaskID().equals(((TakeTaskFeedItem) o).taskList.getTaskID());
        }
        if (o instanceof TakeListResponse.TaskList) {
            TakeListResponse.TaskList inItem = (TakeListResponse.TaskList) o;
            return this.taskList.getTaskID().equals(inItem.getTaskID());
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_take_task_feed_row;
    }

    @Override
    public TakeTaskFeedViewHolder createViewHolder(View view, FlexibleAdapter abstractFlexibleAdapter) {
        return new TakeTaskFeedViewHolder(view, abstractFlexibleAdapter, listener);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter abstractFlexibleAdapter, TakeTaskFeedViewHolder holder, int i, List list) {
        // Position and payloads are ignored, so every bind pushes the whole task to the holder
        // again.
        holder.bindViewData(taskList);
    }

    public TakeListResponse.TaskList getTaskList() {
        return taskList;
    }

    /**
     * Takes effect only for holders created after this call, because createViewHolder copies the
     * current reference into each new holder.
     */
    public void setListener(TakeTaskFeedViewHolder.ItemListener listener) {
        this.listener = listener;
    }
}
