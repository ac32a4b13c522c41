/*
 * Lists worker requests in a RecyclerView, each row showing title, avatar, an info line, an
 * alternating background and a type badge. Tapping a row opens request detail or shift detail
 * depending on the request's detail type. addData replaces the list with the caller's own list,
 * appendItems adds to it, and clearData empties it.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.WKRequestList;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.WKRequestList.RequestData;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class AssignmentListAdapter extends BaseAdapter {
    private List<RequestData> requestListData = new ArrayList<>();

    public AssignmentListAdapter(Context context) {
        super(context);
    }

    @Override
    public RequestViewHolder onItemViewHolder(View view) {
        return new RequestViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        RequestViewHolder requestViewHolder =  (RequestViewHolder)holder;
        requestViewHolder.bindData(requestListData.get(position), position);
    }

    @Override
    public int getCount() {
        return requestListData.size();
    }

    @Override
    public void clearData() {
        // Clearing also empties the list object that was passed to addData, because the reference
        // is kept.
        if (requestListData != null) {
            requestListData.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return requestListData.size();
    }

    public void addData(List<RequestData> data) {
        // Keeps the caller's list rather than a copy.
        requestListData = data;
        notifyDataSetChanged();
    }

    public void appendItems(List<RequestData> data) {
        final int start = getItemCount() - 1;
        requestListData.addAll(data);
        notifyItemRangeInserted(start, data.size());
        notifyDataSetChanged();
    }

    @Override
    public int getItemResourceId() {
        return R.layout.adapter_assignment_row;
    }




    public class RequestViewHolder extends RecyclerView.ViewHolder {
        private CircularNetworkImageView requestUserImage;
        private TextView requestTitle;
        private TextView requestDateSuburb;
        private LinearLayout linearLayout;
        private RequestData wkRequestList;
        private ArimoRegularTextView requestState;

        private RequestViewHolder(View itemView) {
            super(itemView);
            requestUserImage = (CircularNetworkImageView) itemView.findViewById(R.id.request_userimage);
            requestTitle = (TextView) itemView.findViewById(R.id.request_title);
            requestDateSuburb = (TextView) itemView.findViewById(R.id.request_date_suburb);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.adapter_row_layout);
            requestState = (ArimoRegularTextView) itemView.findViewById(R.id.request_status);
            bindEvent();
        }


        /**
         * Any exception while binding is printed and the remaining steps are skipped, so the row
         * can keep views from its previous data.
         */
        public void bindData(WKRequestList.RequestData data, int position){
            try {
                wkRequestList = data;
                requestTitle.setText(data.getRequestTitle());
                Utility.downloadImageScaleCenterCrop(data.getClientAvatar(), requestUserImage, R.drawable.avatar_default_gray, Utility.IMAGE_SIZE_AVATAR_LIST, Utility.IMAGE_SIZE_AVATAR_LIST);
                requestDateSuburb.setText(data.getRequestInfor());
                // Alternates backgrounds by the bind position: even positions use row_1 and odd
                // ones use row_2.
                if(position % 2 == 0)
                    linearLayout.setBackgroundResource(R.drawable.selector_request_row_1);
                else
                    linearLayout.setBackgroundResource(R.drawable.selector_request_row_2);

                // Type "1" gets the SINGLE badge; any other value, including an unexpected one,
                // gets ONGOING.
                if (data.getRequestType().equals("1")) {
                    requestState.setText("SINGLE");
                    requestState.applyBorderTextView("#169e90");
                }
                else {
                    requestState.setText("ONGOING");
                    requestState.applyBorderTextView("#2c7494");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Set once per holder; the click reads the request stored by the latest bindData, and the
         * row's context must be an Activity for the casts.
         */
        private void bindEvent() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (wkRequestList.getDetailType().equals("1")) {   //1: request detail; otherwise: shift detail
                        Navigator.openRequestDetailWorkerResult(
                                (Activity) itemView.getContext(),
                                wkRequestList.getRequestID());
                    } else {
                        Navigator.openShiftDetailWorkerResult(
                                (Activity) itemView.getContext(),
                                wkRequestList.getRequestID(),
                                wkRequestList.getShiftID(),
                                1);
                    }
                }
            });
        }
    }



}
