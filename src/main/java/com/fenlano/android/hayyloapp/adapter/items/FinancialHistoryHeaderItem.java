/*
 * Section header for the financial history list, showing one date string. FinancialHistoryItem
 * rows point to such a header. Headers are equal and hash alike whenever their date strings match,
 * so headers built separately for the same date compare equal.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.FinancialHistoryHeaderViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;

import java.util.List;

public class FinancialHistoryHeaderItem extends AbstractHeaderItem<FinancialHistoryHeaderViewHolder> {

    private String mDate;

    public FinancialHistoryHeaderItem(String mDate) {
        this.mDate = mDate;
    }

    /**
     * Header identity rests only on the date text, and the bound view shows that same text.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof FinancialHistoryHeaderItem) {
            FinancialHistoryHeaderItem item = (FinancialHistoryHeaderItem) o;
            return mDate.equals(item.getContent());
        }
        return false;
    }

    @Override
    public FinancialHistoryHeaderViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new FinancialHistoryHeaderViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, FinancialHistoryHeaderViewHolder holder, int position, List payloads) {
        holder.bindViewData(mDate);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_financial_hist_header_row;
    }

    @Override
    public int hashCode() {return mDate.hashCode();}

    public String getContent() {return mDate;}

}
