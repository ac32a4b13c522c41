/*
 * Wraps one MessageScheduleResponse.MessageDatum as a FlexibleAdapter row on
 * adapter_shift_message_row, bound by ShiftMessageViewHolder. The messageID string is its identity
 * for hashCode, equals and getId, and getData returns the wrapped message.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.ShiftMessageViewHolder;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.MessageScheduleResponse;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class ShiftMessageItem extends AbstractFlexibleItem<ShiftMessageViewHolder> {

    private MessageScheduleResponse.MessageDatum data;

    public ShiftMessageItem(MessageScheduleResponse.MessageDatum data) {
        this.data = data;
    }


    @Override
    public int hashCode() {
        // Hashes the same messageID that equals compares, keeping equal items in the same hash
        // bucket.
        return data.messageID.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ShiftMessageItem){
            ShiftMessageItem item = (ShiftMessageItem) o;
            // Compares message ID text with String.equals, so two items built from separate
            // MessageDatum objects with the same messageID count as one.
            return data.messageID.equals(item.getId());
        }else{
            return false;
        }
    }

    @Override
    public ShiftMessageViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ShiftMessageViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ShiftMessageViewHolder holder, int position, List payloads) {
        holder.bindViewData(data);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_shift_message_row;
    }


    public String getId() {
        return data.messageID;
    }

    public MessageScheduleResponse.MessageDatum getData() {
        return data;
    }
}
