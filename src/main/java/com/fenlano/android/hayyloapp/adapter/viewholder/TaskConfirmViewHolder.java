/*
 * Binds one task row for the confirm list, showing the task text, a "date - time" line and a check
 * icon picked by status. No listeners are set.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.TakeListResponse;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class TaskConfirmViewHolder extends BaseHolder<TakeListResponse.TaskList> {

    private ImageView imgCheck;
    private TextView txtTitle;
    private TextView txtTime;

    public TaskConfirmViewHolder(View itemView, FlexibleAdapter adapter) {
        super(itemView, adapter);
        imgCheck = itemView.findViewById(R.id.imgCheck);
        txtTitle = itemView.findViewById(R.id.txtTitle);
        txtTime = itemView.findViewById(R.id.txtTime);
    }

    @Override
    protected void bindData(TakeListResponse.TaskList data) {
        txtTitle.setText(data.getTaskContent());
        // Date D and time T, for example, show "D - T".
        txtTime.setText(String.format("%s - %s", data.getTaskDate(), data.getTaskTime()));
        // Status "3" shows the filled check. Every other status, "1" and "2" included, shows the
        // empty check, so a recycled row always gets one of the two icons.
        switch (data.getTaskStatus()) {
            case "3":
                imgCheck.setBackgroundResource(R.drawable.icon_check_task);
                break;
            default:
                imgCheck.setBackgroundResource(R.drawable.icon_check_task_none);
                break;
        }
    }

    @Override
    public void bindEvent() {

    }
}
