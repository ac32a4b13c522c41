/*
 * Lists locally picked photos for a post as full-width squares, optionally preceded by a header
 * row that hosts a supplied SocialPostInputLayout. showSocialPost raises HEADER_SIZE and records
 * the header's position. Data positions are shifted by HEADER_SIZE in getItemAt and in the remove
 * and update notifications. Tapping a photo asks for confirmation, then drops it from the list and
 * passes its uuid to the listener.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.data.SocialArticleData;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.view.SocialPostInputLayout;

import java.util.ArrayList;
import java.util.List;

public class SocialPostAdapter extends RecyclerView.Adapter<BaseHolder<SocialArticleData>> {
    public static final int ITEM_SOCIAL_POST = 0;
    public static final int ITEM_NORMAL = 1;
    /**
     * Count of header rows ahead of the photos; getItemCount adds it, and lookups and
     * notifications offset by it.
     */
    public int HEADER_SIZE = 0;
    private List<SocialArticleData> urlLocals;
    private SocialPostInputLayout socialPostLayout;
    /**
     * Adapter position of the input-layout header; -1 means no header is shown.
     */
    private int showSocialPost = -1;
    /**
     * Next header position that showSocialPost hands out.
     */
    private int positionPostType = 0;
    private LayoutInflater inflater;
    private Listener listener;

    public SocialPostAdapter(LayoutInflater inflater) {
        urlLocals = new ArrayList<>();
        this.inflater = inflater;
        positionPostType = 0;
    }

    @Override
    public BaseHolder<SocialArticleData> onCreateViewHolder(ViewGroup parent, int viewType) {
        // setSocialPostLayout must be called before this header row is created, since the holder
        // wraps that exact view.
        if (viewType == ITEM_SOCIAL_POST)
            return new BaseHolder<>(socialPostLayout);
        return new SocialPostViewHolder(inflater.inflate(R.layout.adapter_social_row, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseHolder<SocialArticleData> holder, int position) {
        holder.bindData(getItemAt(position));
    }

    /**
     * Returns null for -1 or the header position; otherwise maps to a list index, e.g. with
     * HEADER_SIZE 1, position 3 reads index 2.
     */
    public SocialArticleData getItemAt(int position) {
        if (position != -1 && !isSocialPostItem(position)) {
            return urlLocals.get(position - HEADER_SIZE);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return isSocialPostItem(position) ? ITEM_SOCIAL_POST : ITEM_NORMAL;
    }

    public boolean isSocialPostItem(int position) {
        return position == showSocialPost;
    }

    /**
     * The first call sets HEADER_SIZE to 1 and puts the header at position 0, with the next slot
     * at 1. It sends no change notification.
     */
    public void showSocialPost() {
        HEADER_SIZE++;
        showSocialPost = positionPostType++;
    }

    public void setSocialPostLayout(SocialPostInputLayout postLayout) {
        this.socialPostLayout = postLayout;
    }

    @Override
    public int getItemCount() {
        return urlLocals.size() + HEADER_SIZE;
    }

    public int getImageItems() {
        return urlLocals.size();
    }

    /**
     * Replaces the list reference without notifying, so the caller must trigger a redraw.
     */
    public void setDataStore(List<SocialArticleData> data) {
        urlLocals = data;
    }

    public void addDataStore(SocialArticleData data) {
        urlLocals.add(data);
        notifyDataSetChanged();
    }

    public void clearDataStore() {
        urlLocals.clear();
        notifyDataSetChanged();
    }

    /**
     * Clears the show-dialog flag on every item with this uuid and refreshes each one at its
     * header-offset position.
     */
    public void updateLocationDataStore(String uuid) {
        for (int i = 0; i < urlLocals.size(); i++) {
            if (urlLocals.get(i).getUuid().equals(uuid)) {
                SocialArticleData articleData = urlLocals.get(i);
                articleData.setShowDialog(false);
                urlLocals.set(i, articleData);
                notifyItemChanged(HEADER_SIZE + i);
            }
        }
    }

    public List<SocialArticleData> getDataStore() {
        return urlLocals;
    }

    public void removeFirstItem() {
        if (urlLocals.size() > 0) {
            urlLocals.remove(0);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes items matching the uuid and reports each removal at its header-offset adapter
     * position.
     */
    public void removeItemPosition(String uuid) {
        for (int i = 0; i < urlLocals.size(); i++) {
            if (urlLocals.get(i).getUuid().equals(uuid)) {
                urlLocals.remove(i);
                notifyItemRemoved(HEADER_SIZE + i);
            }
        }
    }

    /**
     * Empties the list without a notification, unlike clearDataStore.
     */
    public void clearData() {
        urlLocals.clear();
    }

    public class SocialPostViewHolder extends BaseHolder<SocialArticleData> {
        private ImageView ivArticle;
        private LinearLayout lnArticle;
        private View itemView;
        private FrameLayout flArticle;

        public SocialPostViewHolder(View view) {
            super(view);
            itemView = view;
            ivArticle = (ImageView) view.findViewById(R.id.ivArticle);
            lnArticle = (LinearLayout) view.findViewById(R.id.lnArticle);
            lnArticle.setVisibility(View.GONE);
            flArticle = view.findViewById(R.id.flArticle);
            bindEvent();
        }

        @Override
        public void bindData(SocialArticleData data) {
            // The frame is forced to a screen-width square, and the image is downloaded at the
            // width and height UiUtils reports for ivArticle.
            int screenWidth = Utils.getScreenWidth(itemView.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenWidth);
            flArticle.setLayoutParams(params);
            UiUtils.getSizeView(ivArticle, new UiUtils.Listener() {
                @Override
                public void onGetSizeListener(int width, int height) {
                    Utility.downloadImageScaleCenterCrop(data.getUrlLocal(), ivArticle, android.R.color.transparent, width, height);
                }
            });
        }

        @Override
        public void bindEvent() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list index is taken when tapped and checked again inside the confirm
                    // callback, because the list can change while the dialog is open. The listener
                    // is called without a null check, so setListener must come first.
                    final int position = getAdapterPosition() - HEADER_SIZE;
                    DialogFactory.showConfirmDialog(itemView.getContext(), "Do you want to remove this photo", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (position >= 0 && urlLocals.size() > position) {
                                SocialArticleData data = urlLocals.get(position);
                                String uuid = data.getUuid();
                                removeItemPosition(uuid);
                                listener.removeImage(uuid);
                            }
                        }
                    }).show();
                }
            });
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void removeImage(String uuid);
    }
}
