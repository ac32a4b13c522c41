/*
 * Section header for the notification list, showing one date string. Header identity comes from
 * that string alone, so headers built separately for the same date compare equal and hash alike.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.NotificationHeaderViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;

import java.util.List;

public class NotificationHeaderItem extends AbstractHeaderItem<NotificationHeaderViewHolder> {

    private String notificationDate;

    public NotificationHeaderItem(String notificationDate) {
        this.notificationDate = notificationDate;
    }

    /**
     * Dates are compared as plain strings, so strings that differ only in format or spacing count
     * as different headers.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof NotificationHeaderItem) {
            NotificationHeaderItem item = (NotificationHeaderItem) o;
            return notificationDate.equals(item.getNotificationDate());
        }
        return false;
    }

    @Override
    public NotificationHeaderViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new NotificationHeaderViewHolder(view, adapter);
    }

    /**
     * Writes the date straight into the holder's txtHeaderSchedule field, because this header
     * reuses the schedule header row layout. The holder must therefore expose that view.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, NotificationHeaderViewHolder holder, int position, List payloads) {
        holder.txtHeaderSchedule.setText(notificationDate);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_header_schedule_row;
    }

    @Override
    public int hashCode() {
        return notificationDate.hashCode();
    }

    public String getNotificationDate() {
        return notificationDate;
    }

}
