/*
 * Shows one task as a row in the confirm list, using the confirm-task row layout, with a holder
 * that has no listener. Every bind gives the task to the holder. Identity is the task ID: hashCode
 * hashes it, and equals compares it with another TaskConfirmItem's task ID.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.TaskConfirmViewHolder;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.TakeListResponse;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class TaskConfirmItem extends AbstractFlexibleItem<TaskConfirmViewHolder> {

    /**
     * Public task field. hashCode and equals read it at call time, so assigning a task with a
     * different ID while the item sits in a hashed collection changes its hash.
     */
    public TakeListResponse.TaskList taskList;
    public TaskConfirmItem(TakeListResponse.TaskList taskList){
        this.taskList = taskList;
    }

    @Override
    public int hashCode() {
        // Same key as equals, so items with matching task IDs share a hash. The task and its ID
        // must be non-null.
        return taskList.getTaskID().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Two TaskConfirmItem instances are equal when their tasks share the same task ID.
        if(this == o) return true;
        if(o instanceof TaskConfirmItem) {
            TaskConfirmItem inItem = (TaskConfirmItem) o;
            // Reads the other item's field directly. Both task IDs come from the TaskList objects
            // held at the moment of the call.
            return this.taskList.getTaskID().equals(inItem.taskList.getTaskID());
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_confirm_task_row;
    }

    @Override
    public TaskConfirmViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // The holder is built without a listener.
        return new TaskConfirmViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, TaskConfirmViewHolder holder, int position, List payloads) {
        // Position and payloads are ignored, and the whole task is rebound each time.
        holder.bindViewData(taskList);
    }
}
