/*
 * Turns one task from a take-list response into a FlexibleAdapter row that uses the take-task row
 * layout. The stored listener goes to the holder when it is created, and every bind passes the
 * task to the holder. Identity rests only on the task ID, and equals accepts only another
 * TakeTaskItem, so a bare TaskList never compares equal to one.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.TakeTaskViewHolder;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.TakeListResponse;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class TakeTaskItem extends AbstractFlexibleItem<TakeTaskViewHolder> {

    /**
     * Task shown by this row. It and its task ID must be non-null, because hashCode and equals use
     * both.
     */
    private TakeListResponse.TaskList taskList;
    /**
     * Listener that createViewHolder gives to each new holder.
     */
    private TakeTaskViewHolder.ItemListener listener;

    public TakeTaskItem(TakeListResponse.TaskList taskList, TakeTaskViewHolder.ItemListener listener) {
        this.taskList = taskList;
        this.listener = listener;
    }

    @Override
    public int hashCode() {
        // Uses the same key as equals, the task ID, so equal items share a hash.
        return taskList.getTaskID().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Two items of this class are equal when their tasks have the same task ID.
        if (o instanceof TakeTaskItem) {
            TakeTaskItem inItem = (TakeTaskItem) o;
            return this.taskList.getTaskID().equals(inItem.taskList.getTaskID());
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_take_task_row;
    }

    @Override
    public TakeTaskViewHolder createViewHolder(View view, FlexibleAdapter abstractFlexibleAdapter) {
        // The holder gets the listener that is current at this moment. A later setListener does
        // not reach it.
        return new TakeTaskViewHolder(view, abstractFlexibleAdapter, listener);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter abstractFlexibleAdapter, TakeTaskViewHolder holder, int i, List list) {
        // The whole task is rebound each time, whatever position and payloads are.
        holder.bindViewData(taskList);
    }

    public TakeListResponse.TaskList getTaskList() {
        return taskList;
    }

    /**
     * Affects only holders created after this call.
     */
    public void setListener(TakeTaskViewHolder.ItemListener listener) {
        this.listener = listener;
    }
}
