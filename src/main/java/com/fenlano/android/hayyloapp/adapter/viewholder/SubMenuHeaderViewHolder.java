/*
 * Shows a sub-menu section header: bindData copies the header text into txtContent, and bindEvent
 * adds no listeners of its own.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.SubMenuHeaderData;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class SubMenuHeaderViewHolder extends BaseHolder<SubMenuHeaderData> {

    private TextView txtContent;

    public SubMenuHeaderViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
        txtContent = view.findViewById(R.id.txtContent);
    }

    @Override
    protected void bindData(SubMenuHeaderData data) {
        txtContent.setText(data.getContent());
    }

    @Override
    protected void bindEvent() {

    }
}
