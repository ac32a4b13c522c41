/*
 * Feeds a dashboard RecyclerView with header rows (social post, create task, take task) followed
 * by SocialData feed items. Each header slot gets its position in the order its show method is
 * called, and HEADER_SIZE counts the headers. Every feed index is shifted by HEADER_SIZE when
 * mapping adapter positions. Feed items of social type 8 use the offer row and all others use the
 * timeline row. Those holders receive this adapter so they can ask for row refreshes, along with
 * the router, which setRouter must supply before they are created.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.DashBoardRouter;
import com.fenlano.android.hayyloapp.adapter.viewholder.DashBoardTimeLineViewHolder;
import com.fenlano.android.hayyloapp.adapter.viewholder.OfferTimeLineViewHolder;
import com.fenlano.android.hayyloapp.adapter.viewholder.OnOriginItemChangeListener;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.SocialData;
import com.fenlano.android.hayyloapp.view.CreateTaskLayout;
import com.fenlano.android.hayyloapp.view.SocialPostLayout;
import com.fenlano.android.hayyloapp.view.TakeTaskLayout;

import java.util.ArrayList;
import java.util.List;

public class DashBoardAdapter extends RecyclerView.Adapter<BaseHolder<SocialData>> implements OnOriginItemChangeListener {
    public static final int ITEM_SOCIAL_POST = 0;
    public static final int ITEM_CREATE_TASK = 1;
    public static final int ITEM_TAKE_TASK = 2;
    public static final int ITEM_NORMAL = 3;
    /**
     * Number of header rows before the first feed item; each show method adds one.
     */
    public int HEADER_SIZE = 0;

    private DashBoardRouter mRouter;
    private LayoutInflater inflater;
    private SocialPostLayout socialPostLayout;
    private TakeTaskLayout takeTaskLayout;
    private CreateTaskLayout createTaskLayout;

    private List<SocialData> newFeedList = new ArrayList<>();
    /**
     * Adapter positions of the header rows, or -1 while a row is not shown.
     */
    private int showCreateTask = -1;
    private int showTakeTask = -1;
    private int showSocialPost = -1;
    /**
     * The next free header position.
     */
    private int positionPostType = 0;

    public DashBoardAdapter(LayoutInflater layoutInflater) {
        inflater = layoutInflater;
    }

    @Override
    public BaseHolder<SocialData> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layout resource IDs double as view types for feed rows, so the offer layout falls
        // through to default.
        switch (viewType) {
            case ITEM_SOCIAL_POST:
                // A header row wraps the single layout given through its setter, which must be set
                // before the row is created.
                return new BaseHolder(socialPostLayout);
            case ITEM_CREATE_TASK:
                return new BaseHolder(createTaskLayout);
            case ITEM_TAKE_TASK:
                return new BaseHolder(takeTaskLayout);
            case R.layout.adapter_dashboard_timelines_row:
                return new DashBoardTimeLineViewHolder(inflater.inflate(viewType, parent, false),this, null, mRouter);
            default:
                return new OfferTimeLineViewHolder(inflater.inflate(viewType, parent, false), this, null, mRouter);
        }
    }

    @Override
    public void onBindViewHolder(BaseHolder<SocialData> holder, int position) {
        holder.bindData(getItemAt(position));
    }

    public SocialData getItemAt(int position) {
        // Returns null for header rows and for -1, so header holders are bound with null.
        if(position == -1 ||
                isSocialPostItem(position) ||
                isCreateTaskItem(position) ||
                isTakeTaskItem(position)) {
            return null;
        }
        // Example: with two headers, position 2 reads newFeedList index 0.
        return newFeedList.get(position - HEADER_SIZE);
    }

    /**
     * Finds a feed item by social ID and returns its adapter position, or -1 when none matches.
     */
    public int getItemPosition(String id) {
        if (newFeedList != null && newFeedList.size() > 0) {
            for (int i = 0; i < newFeedList.size(); i++) {
                SocialData item = newFeedList.get(i);
                if (item != null && item.getSocialID().equals(id)) {
                    return HEADER_SIZE +  i;
                }
            }
        }

        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        if(isSocialPostItem(position)) {
            return ITEM_SOCIAL_POST;
        } else if (isCreateTaskItem(position)) {
            return ITEM_CREATE_TASK;
        } else if (isTakeTaskItem(position)) {
            return ITEM_TAKE_TASK;
        } else if (position < getItemCount()
                && Integer.parseInt(newFeedList.get(position - HEADER_SIZE).getSocialType())
                == 8) {
            // Reached when the item's social type parses to 8. A type that isn't an integer string
            // makes parseInt throw NumberFormatException.
            return R.layout.adapter_dashboard_offer_row;
        }
        return R.layout.adapter_dashboard_timelines_row;
    }

    @Override
    public int getItemCount() {
        return newFeedList.size() + HEADER_SIZE;
    }

    public boolean isSocialPostItem(int position) {
        return  position == showSocialPost;
    }

    public boolean isCreateTaskItem(int position) {
        return  position == showCreateTask;
    }

    public boolean isTakeTaskItem(int position) {
        return position == showTakeTask;
    }

    /**
     * Example: calling showSocialPost and then showTakeTask puts the post at 0 and the take task
     * at 1, with HEADER_SIZE 2.
     */
    public void showSocialPost() {
        this.HEADER_SIZE++;
        this.showSocialPost = positionPostType++;
    }

    public void showCreateTask() {
        this.HEADER_SIZE++;
        this.showCreateTask = positionPostType++;
    }

    public void showTakeTask() {
        this.HEADER_SIZE++;
        this.showTakeTask = positionPostType++;
    }

    public boolean isShowTakeTask() {
        return showTakeTask != -1;
    }

    public void setRouter(DashBoardRouter router) {
        this.mRouter = router;
    }

    public void updateData(List<SocialData> newFeedList) {
        int position = getItemCount() - 1;
        this.newFeedList.addAll(newFeedList);
        this.notifyItemRangeInserted(position, newFeedList.size());
        this.notifyDataSetChanged();
    }

    /**
     * The passed list becomes the feed itself, and header positions for later show calls start
     * again from 0.
     */
    public void setNewFeedList(List<SocialData> newFeedList) {
        this.positionPostType = 0;
        this.newFeedList.clear();
        this.newFeedList = newFeedList;
        notifyDataSetChanged();
    }

    public void clearNewFeedList() {
        this.newFeedList.clear();
        notifyDataSetChanged();
    }

    public void setSocialPostLayout(SocialPostLayout socialPostLayout) {
        this.socialPostLayout = socialPostLayout;
    }

    public void setCreateTaskLayout(CreateTaskLayout createTaskLayout) {
        this.createTaskLayout = createTaskLayout;
    }

    public void setTakeTaskLayout(TakeTaskLayout takeTaskLayout) {
        this.takeTaskLayout = takeTaskLayout;
    }

    /**
     * position is an adapter position; the header count is subtracted to find the feed index.
     */
    public void removeItem(int position) {
        this.newFeedList.remove(position - HEADER_SIZE);
        this.notifyItemRemoved(position);
    }

    @Override
    public void notifyItemDataChange(int position) {
        // Called back by the feed view holders, which get this adapter as their
        // OnOriginItemChangeListener.
        notifyItemChanged(position);
    }
}
