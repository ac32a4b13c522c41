/*
 * Lists worker requests, each row showing a title, the client's avatar and an info line on
 * alternating backgrounds. Tapping a row opens the request detail for that row's request id. Data
 * arrives through addData, which replaces the list, or appendItems, which adds to its end.
 * clearData empties the held list in place.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.WKRequestList;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class RequestListAdapter extends BaseAdapter {

    /**
     * After addData this is the caller's own list, so clearData and appendItems change it
     * directly. It must also be mutable, or clear and addAll throw UnsupportedOperationException.
     */
    private List<WKRequestList.RequestData> requestListData = new ArrayList<>();

    public RequestListAdapter(Context context) {
        super(context);
    }

    @Override
    public void clearData() {
        if (requestListData != null) {
            requestListData.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemResourceId() {
        return R.layout.adapter_request_row;
    }

    @Override
    public RequestViewHolder onItemViewHolder(View view) {
        return new RequestViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        RequestViewHolder requestViewHolder = (RequestViewHolder)holder;
        requestViewHolder.bindData(requestListData.get(position),position);
    }

    @Override
    public int getCount() {
        return requestListData.size();
    }

    @Override
    public int getItemCount() {
        // Overrides BaseAdapter's count with the plain list size, so each adapter position maps
        // directly to a list index.
        return requestListData.size();
    }

    public void addData(List<WKRequestList.RequestData> list) {
        this.requestListData = list;
        notifyDataSetChanged();
    }

    public void appendItems(@NonNull List<WKRequestList.RequestData> items) {
        // For example, with 10 rows and 5 new items, startIndex is 9 and the range notice is (9,
        // 5). The notifyDataSetChanged that follows then rebinds every row.
        int startIndex = getItemCount() - 1;
        this.requestListData.addAll(items);
        notifyItemRangeInserted(startIndex, items.size());
        notifyDataSetChanged();
    }

    public class RequestViewHolder extends RecyclerView.ViewHolder {
        private TextView requestTitle, requestDateSuburb;
        private CircularNetworkImageView requestUserImage;
        private RelativeLayout relativeLayout;
        /**
         * Holds the item last bound, so a recycled holder's click opens the request it currently
         * shows.
         */
        private WKRequestList.RequestData wkRequestList;

        private RequestViewHolder(@NonNull View itemView) {
            super(itemView);
            requestUserImage = (CircularNetworkImageView) itemView.findViewById(R.id.request_userimage);
            requestTitle = (TextView) itemView.findViewById(R.id.request_title);
            requestDateSuburb = (TextView) itemView.findViewById(R.id.request_date_suburb);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.adapter_row_layout);
            // The click listener is attached once per holder. It reads wkRequestList at click time
            // instead of capturing an item.
            bindEvent();
        }

        public void bindData(WKRequestList.RequestData wkRequestList, int position) {
            this.wkRequestList = wkRequestList;
            // If any call below throws, the exception is printed and the row keeps whatever
            // earlier views were not yet overwritten.
            try {
                requestTitle.setText(wkRequestList.getRequestTitle());
                // Loads the client avatar at the list avatar size, with the gray default avatar as
                // placeholder.
                Utility.downloadImageScaleCenterCrop(wkRequestList.getClientAvatar(), requestUserImage, R.drawable.avatar_default_gray, Utility.IMAGE_SIZE_AVATAR_LIST, Utility.IMAGE_SIZE_AVATAR_LIST);
                requestDateSuburb.setText(wkRequestList.getRequestInfor());
                if (position % 2 == 0) {
                    relativeLayout.setBackgroundResource(R.drawable.selector_request_row_1);
                } else {
                    relativeLayout.setBackgroundResource(R.drawable.selector_request_row_2);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private void bindEvent() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's Context is cast to Activity, so the list must be inflated with an
                    // Activity context, or the tap throws ClassCastException.
                    Navigator.openRequestDetailWorkerResult((Activity) itemView.getContext(), wkRequestList.getRequestID());
                }
            });

        }
    }
}
