/*
 * One entry in the financial history list, placed inside a date section. It wraps a
 * FinalcialHistoryData, binds it to the flex row layout and carries a FinancialHistoryHeaderItem,
 * which serves as its section header through ISectionable. Rows cannot be swiped away.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.data.FinalcialHistoryData;
import com.fenlano.android.hayyloapp.adapter.viewholder.FinancialHistoryViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

public class FinancialHistoryItem extends AbstractFlexibleItem<FinancialHistoryViewHolder> implements ISectionable<FinancialHistoryViewHolder, FinancialHistoryHeaderItem> {

    private FinalcialHistoryData data;

    private FinancialHistoryHeaderItem header;

    public FinancialHistoryItem(FinalcialHistoryData data, FinancialHistoryHeaderItem header) {
        this.data = data;
        this.header = header;
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    /**
     * Equality means referring to the same data object, and hashCode uses that object's hash.
     * FinalcialHistoryData does not override hashCode, so the two stay consistent. Two items
     * wrapping separate data objects with the same content and price are different rows.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof FinancialHistoryItem) {
            FinancialHistoryItem item = (FinancialHistoryItem) o;
            return (data == item.getData());
        }
        return false;
    }

    @Override
    public FinancialHistoryViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new FinancialHistoryViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, FinancialHistoryViewHolder holder, int position, List payloads) {
        holder.bindViewData(data);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_financial_hist_row_flex;
    }
    public FinalcialHistoryData getData() {
        return data;
    }

    @Override
    public boolean isSwipeable() {
        return false;
    }

    @Override
    public FinancialHistoryHeaderItem getHeader() {
        return header;
    }

    /**
     * Lets the row be moved under another header after construction.
     */
    @Override
    public void setHeader(FinancialHistoryHeaderItem header) {
        this.header = header;
    }

}
