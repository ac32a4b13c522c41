/*
 * Header row of a FlexibleAdapter list: it shows one string in txtHeader and sets the holder
 * itself as the click listener for the whole row.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.fenlano.android.hayyloapp.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class FinancialHistoryHeaderViewHolder extends BaseHolder<String> {

    public TextView txtHeader;

    public FinancialHistoryHeaderViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter, true);
        txtHeader = (TextView) itemView.findViewById(R.id.txtHeader);
    }

    @Override
    protected void bindData(String header) {
        txtHeader.setText(header);
    }

    @Override
    protected void bindEvent() {
        itemView.setOnClickListener(this);
    }
}
