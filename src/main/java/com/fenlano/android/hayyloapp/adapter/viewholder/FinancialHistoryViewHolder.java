/*
 * Shows one financial history row, a description and a price, in a FlexibleAdapter list. A click
 * anywhere on the row is handed to the shared base-class click handling.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.data.FinalcialHistoryData;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class FinancialHistoryViewHolder extends BaseHolder<FinalcialHistoryData> {
    private TextView txtContent;
    private TextView txtPrice;

    public FinancialHistoryViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);

        txtContent = view.findViewById(R.id.txtContent);
        txtPrice = view.findViewById(R.id.txtPrice);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    protected void bindData(FinalcialHistoryData data) {
        txtContent.setText(data.content);
        txtPrice.setText(data.price);
    }

    @Override
    protected void bindEvent() {
        // The row root is the only click target registered. onClick adds nothing and simply defers
        // to the base class.
        itemView.setOnClickListener(this);
    }
}
