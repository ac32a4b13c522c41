/*
 * Wraps one Offer as a FlexibleAdapter row drawn with adapter_offers_activities_row, keyed by the
 * offer ID for hashCode, equals and getId. A flag fixed at construction decides whether the row's
 * percent view is shown, and it is pushed to OfferViewHolder on every bind before the offer data.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.OfferViewHolder;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.Offer;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class OfferItem extends AbstractFlexibleItem<OfferViewHolder> {

    /**
     * Set only by the constructor, so a given item always shows or hides the percent view the same
     * way.
     */
    private boolean mIsShowPercentView = false;

    private Offer data;

    public OfferItem(Offer data, boolean isShowPercentView) {
        this.data = data;
        mIsShowPercentView = isShowPercentView;
    }

    @Override
    public int hashCode() {
        return data.offerID;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof OfferItem){
            OfferItem item = (OfferItem) o;
            result = (data.offerID == item.getId());
        }
        return result;
    }

    @Override
    public OfferViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new OfferViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, OfferViewHolder holder, int position, List payloads) {
        // Reapplied on each bind because a recycled holder may still carry the setting of the item
        // it showed before.
        holder.showPercentView(mIsShowPercentView);
        holder.bindViewData(data);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_offers_activities_row;
    }


    public int getId() {
        return data.offerID;
    }

    public String getTitle() {
        return data.title;
    }
}
