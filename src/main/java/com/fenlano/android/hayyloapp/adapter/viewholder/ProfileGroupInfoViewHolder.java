/*
 * Shows a group's name and its member count followed by " people". A null GroupInfo returns early
 * and leaves the views untouched, so a recycled row keeps showing its previous text.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.GroupInfo;

public class ProfileGroupInfoViewHolder extends com.fenlano.android.hayyloapp.adapter.BaseHolder<GroupInfo> {

    protected View rootView;
    private TextView groupName;
    private TextView peopleCount;

    public ProfileGroupInfoViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        initView(itemView);
    }

    private void initView(View itemView) {
        groupName = itemView.findViewById(R.id.tvGroupName);
        peopleCount = itemView.findViewById(R.id.tvPeopleCount);
    }

    @Override
    public void bindData(GroupInfo groupInfo) {
        if (groupInfo == null) {
            return;
        }

        groupName.setText(groupInfo.getGroupName());
        // The count is joined as text, so 12 gives "12 people" and 1 gives "1 people".
        peopleCount.setText(groupInfo.getNumberPeople() + " people");
    }

}
