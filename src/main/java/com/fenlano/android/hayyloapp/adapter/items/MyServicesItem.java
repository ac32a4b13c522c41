/*
 * Wraps one quick request as a FlexibleAdapter row on the my-services layout. The request ID is
 * the item's identity: hashCode returns the ID itself as the hash, and equals compares IDs
 * numerically, so items with the same request ID are one row.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.MyServicesViewHolder;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.QuickRequestListResponse;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class MyServicesItem extends AbstractFlexibleItem<MyServicesViewHolder> {

    private QuickRequestListResponse.RequestData data;

    public MyServicesItem(QuickRequestListResponse.RequestData data) {
        this.data = data;
    }

    /**
     * Returning the ID directly gives distinct requests distinct hashes; for example, request 42
     * hashes to 42.
     */
    @Override
    public int hashCode() {
        return data.getRequestID();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MyServicesItem) {
            MyServicesItem item = (MyServicesItem) o;
            return (data.getRequestID() == item.getId());
        }
        return false;
    }

    @Override
    public MyServicesViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new MyServicesViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, MyServicesViewHolder holder, int position, List payloads) {
        holder.bindViewData(data);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_my_services_row;
    }

    /**
     * Numeric ID that equals reads from the other item.
     */
    public int getId() {
        return data.getRequestID();
    }

    public QuickRequestListResponse.RequestData getData() {
        return data;
    }
}
