/*
 * Lists the comments on a service request, each row showing the comment text, its date and the
 * commenter's avatar. The caller supplies the comments through setRequestDetailDataList, which
 * swaps in the new list and redraws. BaseAdapter calls onItemViewHolder to wrap each inflated row
 * in a RequestDetailViewHolder, and onBindItemViewHolder to fill it from the list entry at that
 * position.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ServiceRequestCommentData;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

import java.util.ArrayList;
import java.util.List;

public class RequestDetailAdapter extends BaseAdapter {
    /**
     * Starts empty, so the count is zero until a list is set.
     */
    private List<ServiceRequestCommentData> requestDetailDatas = new ArrayList<>();

    public RequestDetailAdapter(Context context) {
        super(context);
    }


    /**
     * Leaves the list unchanged. A new list has to come through setRequestDetailDataList.
     */
    @Override
    public void clearData() {

    }

    @Override
    public int getItemResourceId() {
        return R.layout.adapter_request_detail_row;
    }

    @Override
    public RecyclerView.ViewHolder onItemViewHolder(View view) {
        return new RequestDetailViewHolder(view);
    }


    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onItemViewHolder building a RequestDetailViewHolder for each item
        // row.
        RequestDetailViewHolder requestDetailViewHolder = (RequestDetailViewHolder) holder;
        requestDetailViewHolder.bindData(requestDetailDatas.get(position));
    }

    @Override
    public int getCount() {
        return requestDetailDatas.size();
    }


    /**
     * Keeps the caller's list itself, so later edits by the caller appear only after a notify.
     */
    public void setRequestDetailDataList(List<ServiceRequestCommentData> requestDetailDatas) {
        this.requestDetailDatas = requestDetailDatas;
        notifyDataSetChanged();
    }


    /**
     * Looks up the three views once in the constructor, so each bind only sets their contents.
     */
    private class RequestDetailViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivUser;
        private ArimoRegularTextView txtTitle, txtContent;
        /**
         * Holds the row view so bindData can reach its Context for the avatar size lookup. This
         * field hides ViewHolder's own itemView.
         */
        private View itemView;

        RequestDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivUser = (ImageView) itemView.findViewById(R.id.ivUser);
            txtTitle = (ArimoRegularTextView) itemView.findViewById(R.id.txtTitle);
            txtContent = (ArimoRegularTextView) itemView.findViewById(R.id.txtContent);
        }

        /**
         * Empty fields are cleared, or set to the default avatar, so a recycled holder does not
         * keep text or an avatar from an earlier comment.
         */
        public void bindData(ServiceRequestCommentData data) {
            if (!TextUtils.isEmpty(data.getCommentContent())) {
                // The comment text goes into txtTitle and the comment date into txtContent.
                txtTitle.setText(data.getCommentContent());
            } else {
                txtTitle.setText("");
            }
            if (!TextUtils.isEmpty(data.getCommentDate())) {
                txtContent.setText(data.getCommentDate());
            } else {
                txtContent.setText("");
            }
            if (!TextUtils.isEmpty(data.getAvatar())) {
                // Requests the avatar as a square whose side is the
                // header_assigned_user_width_height dimension, with the gray default avatar as
                // placeholder.
                int size = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.header_assigned_user_width_height);
                Utility.downloadImageScaleCenterCrop(data.getAvatar(), ivUser, R.drawable.avatar_default_gray, size, size);
            } else {
                ivUser.setImageResource(R.drawable.avatar_default_gray);
            }
        }
    }
}
