/*
 * Shows a task detail response as the header row above that task's comments, using the comment
 * header layout. createViewHolder passes the stored listener to the new holder, and bindViewHolder
 * gives the holder the whole response. Identity is the response's task ID: hashCode hashes it, and
 * equals compares it with the other header's getId.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.TaskCommentHeaderHolder;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.TakeDetailResponse;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class TaskCommentHeaderItem extends AbstractFlexibleItem<TaskCommentHeaderHolder> {


    /**
     * Full detail response for the task. It and its task ID must be non-null, because hashCode and
     * equals use the ID.
     */
    private TakeDetailResponse data;
    private TaskCommentHeaderHolder.ItemListener itemListener;

    public TaskCommentHeaderItem(TakeDetailResponse data, TaskCommentHeaderHolder.ItemListener itemListener) {
        this.data = data;
        this.itemListener = itemListener;
    }

    @Override
    public int hashCode() {
        return data.getTaskID().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof TaskCommentHeaderItem) {
            TaskCommentHeaderItem in = (TaskCommentHeaderItem) o;
            // The other header's getId returns its own response's task ID, so two headers are
            // equal exactly when their task IDs match.
            return this.data.getTaskID().equals(in.getId());
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_task_comment_header_row;
    }

    @Override
    public TaskCommentHeaderHolder createViewHolder(View view, FlexibleAdapter abstractFlexibleAdapter) {
        // The listener is passed only here at creation. Binding does not pass it again.
        return new TaskCommentHeaderHolder(view, abstractFlexibleAdapter, itemListener);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter abstractFlexibleAdapter, TaskCommentHeaderHolder holder, int i, List list) {
        holder.bindViewData(data);
    }
    /**
     * Returns the task ID that serves as this header's identity key.
     */
    public String getId() {
        return this.data.getTaskID();
    }

}
