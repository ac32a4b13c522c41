/*
 * Binds one team name row and sends taps on the name or on the whole row to the base holder's
 * click handling.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class TeamViewHolder extends BaseHolder<String> {

    private ArimoRegularTextView txtTeamName;

    public TeamViewHolder(View itemView, FlexibleAdapter adapter) {
        super(itemView, adapter);
        txtTeamName = itemView.findViewById(R.id.txt_team_name);
        // The name's listener is set once here; the row's listener is set again on every bind in
        // bindData.
        txtTeamName.setOnClickListener(this);
    }

    @Override
    protected void bindData(String data) {
        txtTeamName.setText(data);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void bindEvent() {

    }
}
