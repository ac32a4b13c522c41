/*
 * Wraps one HealthTeamData as a FlexibleAdapter row. The adapter creates a ClientViewHolder for
 * the client row layout and binds the wrapped data into it. Identity comes only from clientUserId,
 * so two items for the same client are equal and hash alike, and search filtering matches on the
 * client's name.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.ClientViewHolder;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.HealthTeamData;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFilterable;

import java.io.Serializable;
import java.util.List;

public class ClientItem extends AbstractFlexibleItem<ClientViewHolder> implements IFilterable<String>, Serializable {

    private HealthTeamData data;

    public ClientItem(HealthTeamData data) {
        this.data = data;
    }

    @Override
    public int hashCode() {
        return data.clientUserId.hashCode();
    }

    /**
     * Comparing IDs with equals rather than comparing references lets a newly built item for an
     * existing client count as the same row.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ClientItem) {
            ClientItem item = (ClientItem) o;
            return data.clientUserId.equals(item.getData().clientUserId);
        }
        return false;
    }

    @Override
    public ClientViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ClientViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ClientViewHolder holder, int position, List payloads) {
        holder.bindViewData(data);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_worker_client_row;
    }

    /**
     * Case-insensitive substring test: for example, the constraint "ann" matches a client named
     * "Joanna". An empty constraint matches every client, because any string contains the empty
     * string.
     */
    @Override
    public boolean filter(String constraint) {
        return data.clientName.toLowerCase().contains(constraint.toLowerCase());
    }

    public HealthTeamData getData() {
        return data;
    }
}
