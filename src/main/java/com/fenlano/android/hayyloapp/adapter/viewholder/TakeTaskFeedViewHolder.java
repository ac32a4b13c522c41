/*
 * Shows one task in a swipeable list row with its title, date and time, and a status icon.
 * bindData fills the views and allows swiping only for deletable tasks. bindEvent sends taps on
 * the row and on the delete label to onClick. A delete tap closes the swipe and passes the adapter
 * position and task id to the ItemListener, and any other tap goes to the base holder.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.TakeListResponse;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.view.SwipeLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class TakeTaskFeedViewHolder extends BaseHolder<TakeListResponse.TaskList> {
    private View layoutRoot;
    private ImageView imgCheck;
    private TextView txtTitle, txtTime;
    private SwipeLayout swipeContainer;

    private TextView txtDelete;
    private ItemListener listener;

    public TakeTaskFeedViewHolder(View view, FlexibleAdapter adapter, ItemListener listener) {
        super(view, adapter);
        layoutRoot = view.findViewById(R.id.layoutRoot);
        imgCheck = view.findViewById(R.id.imgCheck);
        txtTitle = view.findViewById(R.id.txtTitle);
        txtTime = view.findViewById(R.id.txtTime);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        txtDelete = view.findViewById(R.id.txtDelete);
        this.listener = listener;
    }

    @Override
    protected void bindData(TakeListResponse.TaskList data) {
        // Swipe settings are applied again on each bind because holders are reused for other
        // tasks.
        UiUtils.settingSwipeLayout(swipeContainer, itemView);
        txtTitle.setText(data.getTaskContent());
        txtTime.setText(String.format("%s - %s", data.getTaskDate(), data.getTaskTime()));
        swipeContainer.setSwipeEnabled(data.isDelete());
        // Status 1 shows the gray icon and 2 the cyan one; any other status keeps the background a
        // previous bind set.
        switch (data.getTaskStatus()) {
            case "1":
                imgCheck.setBackgroundResource(R.drawable.user_gray);
                break;
            case "2":
                imgCheck.setBackgroundResource(R.drawable.user_cyan);
                break;
        }

    }

    @Override
    public void bindEvent() {
        layoutRoot.setOnClickListener(this);
        txtDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtDelete:
                // With no listener, a delete tap does nothing and the row stays swiped open.
                if (listener != null) {
                    swipeContainer.animateReset();
                    listener.onDeleteItemListener(getAdapterPosition(), data.getTaskID());
                }
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Receives the row position and the task id when the delete label is tapped.
     */
    public interface ItemListener {
        void onDeleteItemListener(int position, String taskId);
    }
}
