/*
 * Shows a list of service types, one button row each, and reports a tapped row to a Listener.
 * setRequestDetailDataList swaps in the rows, onBindItemViewHolder hands each row's
 * ServiceTypeData to a ServiceTypeViewHolder, and that holder keeps the last bound item so its
 * click handler can pass it on. A listener must be set before any row is tapped, because the click
 * handler calls it without a check.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ServiceRequestServiceTypeResponse;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;

import java.util.ArrayList;
import java.util.List;

public class MenuLevel1Adapter extends BaseAdapter {

    private List<ServiceRequestServiceTypeResponse.ServiceTypeData> requestDetailDatas;
    private Listener listener;

    public MenuLevel1Adapter(final Context context) {
        super(context);
        // Starts with an empty list, so getCount returns 0 until data arrives.
        this.requestDetailDatas = new ArrayList<>();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onItemViewHolder(View view) {
        return new ServiceTypeViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int i) {
        ServiceTypeViewHolder viewHolder = (ServiceTypeViewHolder) holder;
        viewHolder.bindData(requestDetailDatas.get(i));
    }

    @Override
    public int getCount() {
        return requestDetailDatas.size();
    }

    public void setRequestDetailDataList(List<ServiceRequestServiceTypeResponse.ServiceTypeData> requestDetailDataList) {
        // Keeps the caller's list itself, not a copy, so the caller's later edits to it show after
        // the next notify.
        this.requestDetailDatas = requestDetailDataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemResourceId() {
        return R.layout.adapter_service_type_row;
    }

    @Override
    public void clearData() {

    }

    private class ServiceTypeViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ArimoRegularButton btnServiceType;

        /**
         * Replaced on every bind, so a reused holder reports the item it currently shows.
         */
        private ServiceRequestServiceTypeResponse.ServiceTypeData serviceTypeData;

        ServiceTypeViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            btnServiceType = itemView.findViewById(R.id.btnServiceType);

            // The click handler is attached once per holder and reads serviceTypeData at click
            // time rather than capturing a value.
            bindEvent();
        }

        public void bindData(ServiceRequestServiceTypeResponse.ServiceTypeData serviceTypeData) {
            this.serviceTypeData = serviceTypeData;
            // An empty or null title leaves the button's current text unchanged.
            if (!TextUtils.isEmpty(serviceTypeData.getTitle())) {
                btnServiceType.setText(serviceTypeData.getTitle());
            }
        }

        private void bindEvent() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClickListener(serviceTypeData);
                }
            });
        }
    }

    public interface Listener {
        void onItemClickListener(ServiceRequestServiceTypeResponse.ServiceTypeData serviceTypeData);
    }
}
