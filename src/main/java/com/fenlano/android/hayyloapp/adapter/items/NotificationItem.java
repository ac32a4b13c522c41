/*
 * Wraps one NotificationList record as a row of a FlexibleAdapter list, tied to a
 * NotificationHeaderItem section header that the adapter reads and replaces through getHeader and
 * setHeader. Identity rests on the notification ID alone: hashCode returns it and equals compares
 * it with the other item's getId, so two items built from different record objects with the same
 * ID count as one. Binding hands the whole record to NotificationViewHolder, which fills the
 * adapter_notification_row layout.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.NotificationViewHolder;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.NotificationList;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

public class NotificationItem extends AbstractFlexibleItem<NotificationViewHolder> implements ISectionable<NotificationViewHolder, NotificationHeaderItem> {

    /**
     * Section this row belongs to; it can be swapped later through setHeader, so it is not fixed
     * at construction.
     */
    private NotificationHeaderItem header;
    private NotificationList data;

    public NotificationItem(NotificationHeaderItem header, NotificationList data){
        this.header = header;
        this.data = data;
    }

    @Override
    public int hashCode() {
        return data.getNotificationID();
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof NotificationItem){
            NotificationItem item = (NotificationItem) o;
            // The header is left out of the comparison, so the same notification under two
            // different headers still counts as equal.
            result = (data.getNotificationID() == item.getId());
        }
        return result;
    }

    @Override
    public NotificationViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new NotificationViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, NotificationViewHolder holder, int position, List payloads) {
        holder.bindViewData(data);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_notification_row;
    }


    public int getId() {
        return data.getNotificationID();
    }

    @Override
    public NotificationHeaderItem getHeader() {
        return header;
    }

    @Override
    public void setHeader(NotificationHeaderItem header) {
        this.header = header;
    }

    public NotificationList getData() {
        return data;
    }
}
