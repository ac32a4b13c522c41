/*
 * Wraps one skill entry as a FlexibleAdapter row on the care-recipient details layout and binds
 * the skill data into its holder. Equality and hash both come from the skill ID, so items built
 * from different SkillData objects with the same ID count as one row.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.ConfirmCareRecipientDetailsViewHolder;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.RequestSkillListResponse;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class ConfirmCareRecipientDetailsItem extends AbstractFlexibleItem<ConfirmCareRecipientDetailsViewHolder> {

    private RequestSkillListResponse.SkillData data;

    public ConfirmCareRecipientDetailsItem(RequestSkillListResponse.SkillData data) {
        this.data = data;
    }

    @Override
    public int hashCode() {
        return data.getSkillID().hashCode();
    }

    /**
     * Compares this skill ID with the other item's getId(), which returns that item's skill ID.
     * Only the ID decides equality; other skill fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ConfirmCareRecipientDetailsItem) {
            ConfirmCareRecipientDetailsItem item = (ConfirmCareRecipientDetailsItem) o;
            return data.getSkillID().equals(item.getId());
        }
        return false;
    }

    @Override
    public ConfirmCareRecipientDetailsViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ConfirmCareRecipientDetailsViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ConfirmCareRecipientDetailsViewHolder holder, int position, List payloads) {
        holder.bindViewData(data);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_confirm_care_recipient_details_row;
    }

    /**
     * Exposes the skill ID that equals relies on.
     */
    public String getId() {return data.getSkillID();}

    public RequestSkillListResponse.SkillData getData() {
        return data;
    }
}
