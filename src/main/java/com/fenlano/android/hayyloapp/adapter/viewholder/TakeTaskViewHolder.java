/*
 * Binds one task row of a take-task list: a title, a note line joined from date, time and optional
 * location, a colored status label and a swipe-to-delete panel. The constructor looks up the views
 * and keeps an optional ItemListener. bindData fills them from a TaskList item, and bindEvent
 * routes taps on the status label and the delete button to onClick. Status taps go to the base
 * holder's click handling, while delete taps close the swipe panel and report the row position and
 * task ID to the listener.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.TakeListResponse;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.view.SwipeLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class TakeTaskViewHolder extends BaseHolder<TakeListResponse.TaskList> {

    private TextView txtTasks;
    private View view;
    private TextView txtTitle;
    private TextView txtNote;
    private TextView txtStatus;

    private SwipeLayout swipeContainer;
    private TextView txtDelete;

    /**
     * Receives delete requests; may be null, in which case tapping delete does nothing, not even
     * closing the panel.
     */
    private ItemListener listener;

    public TakeTaskViewHolder(View itemView, FlexibleAdapter adapter, ItemListener listener) {
        super(itemView, adapter);
        txtTasks = itemView.findViewById(R.id.txtTasks);
        view = itemView.findViewById(R.id.view);
        txtTitle = itemView.findViewById(R.id.txtTitle);
        txtNote = itemView.findViewById(R.id.txtNote);
        txtStatus = itemView.findViewById(R.id.txtStatus);

        swipeContainer = itemView.findViewById(R.id.swipeContainer);
        txtDelete = itemView.findViewById(R.id.txtDelete);

        this.listener = listener;
    }

    @Override
    protected void bindData(TakeListResponse.TaskList data) {
        UiUtils.settingSwipeLayout(swipeContainer, itemView);

        txtTitle.setText(data.getTaskContent());
        // The note joins date, time and location with ", ": date D, time T and location L give "D,
        // T, L", while an empty or null location leaves "D, T".
        StringBuilder builder = new StringBuilder();
        builder.append(data.getTaskDate());
        builder.append(", ");
        builder.append(data.getTaskTime());
        if (!TextUtils.isEmpty(data.getTaskLocation())) {
            builder.append(", ");
            builder.append(data.getTaskLocation());
        }
        txtNote.setText(builder.toString());
        // The header text and its divider view appear only on rows whose item asks for a header;
        // other rows hide both, so a recycled row does not keep them.
        txtTasks.setVisibility(data.isShowHeader() ? View.VISIBLE : View.GONE);
        view.setVisibility(data.isShowHeader() ? View.VISIBLE : View.GONE);

        // Only items marked deletable can be swiped open to reveal the delete button.
        swipeContainer.setSwipeEnabled(data.isDelete());

        String completeText = itemView.getResources().getString(R.string.adapter_take_task_txt_complete);
        String takeText = itemView.getResources().getString(R.string.adapter_take_task_txt_take_it);

        txtStatus.setVisibility(View.VISIBLE);
        // The label's background must be a GradientDrawable, because its fill color is changed
        // here for each status.
        GradientDrawable drawable = (GradientDrawable)txtStatus.getBackground();
        // "1": task can be taken, "2": task completed
        switch (data.getTaskStatus()) {
            case "1":
                txtStatus.setText(takeText);
                drawable.setColor(ContextCompat.getColor(itemView.getContext(), R.color.color_red));
                break;
            case "2":
                drawable.setColor(ContextCompat.getColor(itemView.getContext(), R.color.color_green));
                txtStatus.setText(completeText);
                break;
            default:
                break;
        }
    }

    @Override
    public void bindEvent() {
        txtStatus.setOnClickListener(this);

        txtDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtStatus) {
            super.onClick(v);
        } else if (v.getId() == R.id.txtDelete) {
            if (listener != null) {
                // Closes the swipe panel, then reports the holder's current adapter position and
                // the task ID of the item bound to this holder.
                swipeContainer.animateReset();
                listener.onDeleteItemListener(getAdapterPosition(), data.getTaskID());
            }
        }
    }

    /**
     * Implemented by the list's owner to handle delete taps from a row.
     */
    public interface ItemListener {
        void onDeleteItemListener(int position, String taskId);
    }
}
