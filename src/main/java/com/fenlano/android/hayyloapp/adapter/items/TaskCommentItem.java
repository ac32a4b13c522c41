/*
 * Shows one comment on a task as a row, using the post-detail comment layout. bindViewHolder hands
 * the comment data to a holder that has no listener. Identity is the comment date string, which
 * getId also returns. Two items whose getCommentDate returns the same string, for example the same
 * timestamp text, compare equal and hash alike, even if their text or author differ.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.TaskCommentHolder;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.TaskCommentData;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class TaskCommentItem extends AbstractFlexibleItem<TaskCommentHolder> {

    /**
     * Comment shown by this row. Its comment date must be non-null, because hashCode and equals
     * use it.
     */
    private TaskCommentData.CommentData data;

    public TaskCommentItem(TaskCommentData.CommentData data) {
        this.data = data;
    }

    @Override
    public int hashCode() {
        // Hashes the same string that equals compares, so equal items share a hash.
        return data.getCommentDate().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof TaskCommentItem) {
            TaskCommentItem in = (TaskCommentItem) o;
            // Compares this comment's date with the other item's getId, which returns that item's
            // comment date.
            return this.data.getCommentDate().equals(in.getId());
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_post_detail_comment_row;
    }

    @Override
    public TaskCommentHolder createViewHolder(View view, FlexibleAdapter abstractFlexibleAdapter) {
        // Unlike the task rows, this holder gets no listener.
        return new TaskCommentHolder(view, abstractFlexibleAdapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter abstractFlexibleAdapter, TaskCommentHolder holder, int i, List list) {
        holder.bindViewData(data);
    }
    /**
     * Returns the comment date string that serves as this item's identity key.
     */
    public String getId() {
        return this.data.getCommentDate();
    }

}
