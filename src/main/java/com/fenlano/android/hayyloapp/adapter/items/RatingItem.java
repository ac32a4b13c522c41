/*
 * Wraps one RatingData record as a FlexibleAdapter row on adapter_rating_row, bound by
 * RatingViewHolder. The record's title serves as the identity: hashCode, equals and getId all use
 * it, so two ratings with the same title count as the same row.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.RatingViewHolder;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.RatingData;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class RatingItem extends AbstractFlexibleItem<RatingViewHolder> {

    private RatingData data;

    public RatingItem(RatingData data) {
        this.data = data;
    }

    @Override
    public int hashCode() {
        return data.getTitle().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RatingItem){
            RatingItem item = (RatingItem) o;
            // getId returns the other item's title, so this is a case-sensitive text comparison
            // through String.equals.
            return data.getTitle().equals(item.getId());
        }else{
            return false;
        }
    }

    @Override
    public RatingViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new RatingViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RatingViewHolder holder, int position, List payloads) {
        holder.bindViewData(data);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_rating_row;
    }


    public String getId() {
        return data.getTitle();
    }
}
