/*
 * Wraps one ScheduleListResponse.ShiftData as a row under a ScheduleHeaderItem section, choosing
 * its layout and view holder from a user type. The user type defaults to LoginHelper's current
 * value and can be replaced by the two-argument constructor. On each bind the item marks its shift
 * data as flagged only when it sits directly below its header, then hands the data to the holder.
 * Identity is the shift ID.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.ScheduleViewHolder;
import com.fenlano.android.hayyloapp.adapter.viewholder.ScheduleViewHolderWorker;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ScheduleListResponse;
import com.fenlano.android.hayyloapp.util.LoginHelper;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

public class ScheduleItem extends AbstractFlexibleItem<ScheduleViewHolder> implements ISectionable<ScheduleViewHolder, ScheduleHeaderItem> {

    private ScheduleHeaderItem header;

    private ScheduleListResponse.ShiftData data;

    /**
     * Read when the item is created; the field initializer runs before either constructor body, so
     * the two-argument constructor's value replaces it.
     */
    private int userType = LoginHelper.getInstance().userType();

    public ScheduleItem(ScheduleListResponse.ShiftData data) {
        this.data = data;
    }

    public ScheduleItem(ScheduleListResponse.ShiftData data, int userType) {
        this(data);
        this.userType = userType;
    }

    @Override
    public int hashCode() {
        return data.getShiftID().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ScheduleItem){
            ScheduleItem item = (ScheduleItem) o;
            return data.getShiftID().equals(item.getId());
        }else{
            return false;
        }
    }

    @Override
    public int getLayoutRes() {
        // Layout and view holder must agree: type 4 gets the worker layout and
        // ScheduleViewHolderWorker; every other type, including 9, gets adapter_schedule_row.
        switch (userType) {
            case 4:
                return R.layout.adapter_schedule_row_worker;
            default:
                return R.layout.adapter_schedule_row;
        }
    }

    @Override
    public ScheduleViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        switch (userType) {
            case 4:
                return new ScheduleViewHolderWorker(view, adapter);
            case 9:
                // Type 9 shares the default layout but passes 9 on to the holder.
                return new ScheduleViewHolder(view, adapter, 9);
            default:
                return new ScheduleViewHolder(view, adapter);
        }
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ScheduleViewHolder holder, int position, List payloads) {
        // Example: with the header at global position 5, only the item bound at position 6 gets
        // the flag. The flag lives on the ShiftData object, so it is rewritten on every bind as
        // items move.
        if (position == adapter.getGlobalPositionOf(header) + 1) {
            //Add top flag only to first Items
            data.setHasFlag(true);
        } else {
            data.setHasFlag(false);
        }
        holder.bindViewData(data);
    }


    public String getId() {
        return data.getShiftID();
    }

    @Override
    public ScheduleHeaderItem getHeader() {
        return header;
    }

    @Override
    public void setHeader(ScheduleHeaderItem header) {
        this.header = header;
    }


    public ScheduleListResponse.ShiftData getData() {
        return data;
    }
}
