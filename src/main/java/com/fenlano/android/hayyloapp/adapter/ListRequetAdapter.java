/*
 * Lists service requests as striped rows with a title, a status line and a bell shown for new
 * requests, and reports a row click with that request's ID. setMyRequestList replaces the whole
 * list, and updateData appends a further batch to it. Each holder sets up its click once in the
 * constructor and keeps the request bound last, so a click refers to the row now shown. The
 * listener must be set before the first click.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.MyRequestData;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

import java.util.ArrayList;
import java.util.List;

public class ListRequetAdapter extends BaseAdapter {

    private Listener listener;
    /**
     * Starts empty; setMyRequestList keeps the caller's list itself, and updateData adds to that
     * same list.
     */
    private List<MyRequestData.ServiceRequestData> requestDatas = new ArrayList<>();

    public ListRequetAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemResourceId() {
        return R.layout.adapter_request_list;
    }

    @Override
    public RecyclerView.ViewHolder onItemViewHolder(View view) {
        return new MyRequestViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyRequestViewHolder myRequestViewHolder = (MyRequestViewHolder) holder;
        MyRequestData.ServiceRequestData requestData = requestDatas.get(position);
        myRequestViewHolder.bindData(requestData);
    }

    @Override
    public int getCount() {
        return requestDatas.size();
    }

    @Override
    public void clearData() {

    }

    public void setMyRequestList(List<MyRequestData.ServiceRequestData> requestDatas) {
        this.requestDatas = requestDatas;
        notifyDataSetChanged();
    }

    public void updateData(List<MyRequestData.ServiceRequestData> serviceRequestDatas) {
        int localPostion = getItemCount() - 1;
        requestDatas.addAll(serviceRequestDatas);
        notifyItemRangeInserted(localPostion, serviceRequestDatas.size());
        // A full redraw follows the range notice, so every row is bound again and gets its stripe
        // again.
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private class MyRequestViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private LinearLayout lnRequestList;
        private ArimoRegularTextView txtTitle;
        private ArimoRegularTextView txtContent;
        private ImageView ivBell;

        /**
         * The request bound last, read by the click handler.
         */
        private MyRequestData.ServiceRequestData serviceRequestData;

        MyRequestViewHolder(View view) {
            super(view);
            itemView = view;
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtContent = itemView.findViewById(R.id.txtContent);
            ivBell = itemView.findViewById(R.id.ivBell);
            lnRequestList = itemView.findViewById(R.id.lnRequestList);

            bindEvent();
        }

        public void bindData(MyRequestData.ServiceRequestData serviceRequestData) {
            this.serviceRequestData = serviceRequestData;

            txtTitle.setText(serviceRequestData.getServiceRequestTitle());
            // The request works out its status string using the row's context, and the string is
            // placed after Status:.
            txtContent.setText(String.format("Status: %s", serviceRequestData.getServiceRequestStatus(itemView.getContext())));

            // GONE removes the bell's space for requests that are not new.
            ivBell.setVisibility(serviceRequestData.isNew() ? View.VISIBLE : View.GONE);

            int lnBg = android.R.color.white;
            // Odd positions get the request background colour, and even ones stay white.
            if(getAdapterPosition() % 2 != 0) {
                lnBg = R.color.list_request_bg_item;
            }

            lnRequestList.setBackgroundResource(lnBg);

            int txtColorId = android.R.color.black;

            // New requests keep a black title; the others use the status text colour.
            if(!serviceRequestData.isNew()) {
                txtColorId = R.color.list_request_text_status;
            }

            txtTitle.setTextColor(ContextCompat.getColor(itemView.getContext(), txtColorId));

        }

        private void bindEvent() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the ID of the request bound to this holder at the moment of the click.
                    listener.onClickViewListener(serviceRequestData.getServiceRequestID());
                }
            });
        }

    }

    public interface Listener {
        void onClickViewListener(String id);
    }
}
