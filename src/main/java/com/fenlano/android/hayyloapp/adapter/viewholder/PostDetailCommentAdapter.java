/*
 * Drives the post-detail list. Position 0 is the post itself and positions 1 to n are comments, so
 * the item count is comments plus one and comment rows read index position - 1. The header's view
 * type is the offer-row layout id when the post's social type parses to 8, and ITEM_NEWFEED
 * otherwise. Both header holders receive the callback when they are created, so setCallback must
 * come first. setNewFeedData must also run before the list draws, because getItemViewType reads
 * the post at position 0.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.BaseHolder;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.CommentData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.SocialData;
import com.fenlano.android.hayyloapp.fragment.PostDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class PostDetailCommentAdapter extends RecyclerView.Adapter<BaseHolder> implements OnFirstItemChangeListener {

    /**
     * ITEM_NEWFEED is both a view type and the header's position: isNewfeedItem compares the
     * position against it.
     */
    public static final int ITEM_NEWFEED = 0;
    public static final int ITEM_COMMENT = 1;

    private List<CommentData> commentDataList = new ArrayList<>();
    private LayoutInflater inflater;

    private PostDetailFragment.Callback callback;

    private SocialData mNewfeedData;
    private int mNewFeedPosition;

    public PostDetailCommentAdapter(LayoutInflater layoutInflater, int newFeedPosition) {
        this.inflater = layoutInflater;
        this.mNewFeedPosition = newFeedPosition;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_NEWFEED) {
            DashBoardTimeLineViewHolder postDetailHeadHolder = new DashBoardTimeLineViewHolder
                    (inflater.inflate(R.layout.adapter_dashboard_timelines_row, parent, false), null, this, null);
            postDetailHeadHolder.setCallback(callback);
            postDetailHeadHolder.hideDeleteRow();
            return postDetailHeadHolder;
        }
        // This view type is itself a layout resource id, so it is inflated directly.
        if (viewType == R.layout.adapter_dashboard_offer_row) {
            OfferTimeLineViewHolder holder = new OfferTimeLineViewHolder
                    (inflater.inflate(viewType, parent, false), null, this, null);
            holder.setCallback(callback);
            return holder;
        }
        // Any other type, including ITEM_COMMENT, becomes a comment row.
        return new PostDetailComentViewHolder(inflater.inflate(R.layout.adapter_post_detail_comment_row, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        if (isNewfeedItem(position)) {
            holder.bindData(mNewfeedData);
        } else {
            // The header takes slot 0, so position 3 reads commentDataList.get(2).
            holder.bindData(commentDataList.get(position - 1));
        }
    }

    public void setCommentList(List<CommentData> commentDataList) {
        // clear() empties the list object held until now, which after an earlier call is the
        // caller's own list. The new list is then kept by reference, and later addCommentList
        // calls add to it.
        this.commentDataList.clear();
        this.commentDataList = commentDataList;
        notifyDataSetChanged();
    }

    public void addCommentList(CommentData comment) {
        commentDataList.add(comment);
        // After the add, the new comment sits at adapter position size: with two comments the
        // count becomes 4 and the insert is at 3.
        notifyItemInserted(getItemCount() - 1);
    }

    public void setNewFeedData(SocialData newfeed) {
        this.mNewfeedData = newfeed;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (isNewfeedItem(position)) {
            // social type 8 is an offer post
            if (!TextUtils.isEmpty(mNewfeedData.getSocialType()) && Integer.parseInt(mNewfeedData.getSocialType()) == 8) {
                return R.layout.adapter_dashboard_offer_row;
            }
            return ITEM_NEWFEED;
        }
        return ITEM_COMMENT;
    }

    @Override
    public int getItemCount() {
        // Never below 1: the header row exists even when there are no comments.
        return commentDataList.size() + 1;
    }

    @Override
    public void notifyFirstItemChange() {
        // Any exception from the notify is printed and not rethrown.
        try {
            notifyItemChanged(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCallback(PostDetailFragment.Callback callback) {
        this.callback = callback;
    }

    public boolean isNewfeedItem(int position) {
        return position == ITEM_NEWFEED;
    }
}
