/*
 * Binds the footer button of the task confirm list: the bound string becomes its label, and taps
 * on it are passed to the base holder's click handling.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;
import android.widget.Button;

import com.fenlano.android.hayyloapp.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class TaskConfirmFooterViewHolder extends BaseHolder<String> {
    Button btnMarkAllComplete;

    public TaskConfirmFooterViewHolder(View itemView, FlexibleAdapter adapter) {
        super(itemView, adapter);
        btnMarkAllComplete = itemView.findViewById(R.id.btnMarkAllComplete);
    }

    @Override
    protected void bindData(String data) {
        btnMarkAllComplete.setText(data);
    }

    @Override
    public void bindEvent() {
        btnMarkAllComplete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the button's own clicks are forwarded; clicks from other views do nothing here.
        if (v.getId() == R.id.btnMarkAllComplete) {
            super.onClick(v);
        }
    }
}
