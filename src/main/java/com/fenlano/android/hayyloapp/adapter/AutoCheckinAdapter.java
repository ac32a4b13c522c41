/*
 * Lists client locations for auto check-in and keeps at most one of them marked as checked. Every
 * holder is created with an inner Listener that clears the previously checked item, records the
 * new position and then forwards the tap to the external listener. mRouter is handed to each
 * holder when it is created, so setmRouter should be called before the list first lays out.
 * addData copies the given items into the adapter's own list.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.AutoCheckinRouter;
import com.fenlano.android.hayyloapp.adapter.viewholder.ClientLocationViewHolder;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationData;

import java.util.ArrayList;
import java.util.List;

public class AutoCheckinAdapter extends RecyclerView.Adapter<BaseHolder<ClientLocationData>> {
    private List<ClientLocationData> enteredLocationList = new ArrayList<>();
    private LayoutInflater inflater;
    private AutoCheckinRouter mRouter;
    /**
     * Index of the currently checked item, or -1 when nothing has been checked.
     */
    private int lastCheckedPosition = -1;
    private ClientLocationViewHolder.Listener listener;

    public AutoCheckinAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setmRouter(AutoCheckinRouter mRouter) {
        this.mRouter = mRouter;
    }

    @Override
    public BaseHolder<ClientLocationData> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClientLocationViewHolder(
                inflater.inflate(R.layout.adapter_autocheckin_client_location_row, parent, false),
                mRouter,
                new ClientLocationViewHolder.Listener() {
                    @Override
                    public void onClickCheckInItem(ClientLocationData data, int position) {
                        // Tapping the item that is already checked does nothing, and the external
                        // listener is not called again.
                        if (lastCheckedPosition == position) {
                            return;
                        }

                        if (lastCheckedPosition != -1) {
                            // Example: with item 2 checked, tapping item 5 deselects item 2 and
                            // rebinds it, then records 5 and forwards (data, 5).
                            enteredLocationList.get(lastCheckedPosition).setSelected(false);
                            notifyItemChanged(lastCheckedPosition);
                        }

                        lastCheckedPosition = position;

                        if (listener != null) {
                            listener.onClickCheckInItem(data, position);
                        }
                    }
                });
    }

    @Override
    public void onBindViewHolder(BaseHolder<ClientLocationData> holder, int position) {
        holder.bindData(enteredLocationList.get(position));
    }

    @Override
    public int getItemCount() {
        return enteredLocationList.size();
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not affect the
     * rows.
     */
    public void addData(List<ClientLocationData> enteredLocationList) {
        this.enteredLocationList.clear();
        this.enteredLocationList.addAll(enteredLocationList);
        notifyDataSetChanged();
    }

    public void setListener(ClientLocationViewHolder.Listener listener) {
        this.listener = listener;
    }
}
