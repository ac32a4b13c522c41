/*
 * Shows a list of photo entries, each loaded as a square as wide as the screen, with the lnArticle
 * overlay visible while the entry's show-dialog flag is set. Tapping a row asks for confirmation,
 * then removes every entry with that row's UUID and passes the UUID to Listener.removeImage, so
 * setListener must be called before any removal is confirmed. Entries are matched by UUID in
 * updateLocationDataStore and removeItemPosition, which clears the overlay flag or removes entries
 * respectively.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.data.SocialArticleData;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends BaseAdapter {
    private List<SocialArticleData> urlLocals = new ArrayList<>();
    private Listener listener;

    public ArticleAdapter(Context context) {
        super(context);

    }

    @Override
    public RecyclerView.ViewHolder onItemViewHolder(View view) {
        return new ArticleViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
        articleViewHolder.bindData(urlLocals.get(position));
    }

    @Override
    public int getCount() {
        return urlLocals.size();
    }

    @Override
    public void clearData() {
        urlLocals.clear();
    }

    /**
     * Stores the caller's list without notifying, so the rows change only on a later notify.
     */
    public void setDataStore(List<SocialArticleData> urlLocals) {
        this.urlLocals = urlLocals;
    }

    public void addDataStore(SocialArticleData file) {
        urlLocals.add(file);
        notifyDataSetChanged();
    }

    /**
     * Clears the overlay flag on every entry whose UUID matches and rebinds each of those rows.
     */
    public void updateLocationDataStore(String nameFile) {
        for (int i = 0; i < urlLocals.size(); i++) {
            if (urlLocals.get(i).getUuid().equals(nameFile)) {
                SocialArticleData data = urlLocals.get(i);
                data.setShowDialog(false);
                urlLocals.set(i, data);
                notifyItemChanged(i);
            }
        }
    }

    public List<SocialArticleData> getDataStore() {
        return urlLocals;
    }

    /**
     * Does nothing on an empty list; otherwise the whole list is rebound.
     */
    public void removeFirstItem() {
        if (urlLocals.size() > 0) {
            urlLocals.remove(0);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes entries whose UUID matches and notifies each removal at its index.
     */
    public void removeItemPosition(String nameFile) {
        for (int i = 0; i < urlLocals.size(); i++) {
            if (urlLocals.get(i).getUuid().equals(nameFile)) {
                urlLocals.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void setListener(Listener listener) {

        this.listener = listener;
    }

    @Override
    public int getItemResourceId() {
        return R.layout.adapter_social_row;
    }

    public class ArticleViewHolder extends RecyclerView.ViewHolder {
        protected View itemView;
        protected ImageView ivArticle;
        protected ArimoRegularTextView txtArticle;
        protected LinearLayout lnArticle;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.ivArticle = itemView.findViewById(R.id.ivArticle);
            this.lnArticle = itemView.findViewById(R.id.lnArticle);
            this.bindEvent();
        }

        public void bindData(SocialArticleData data) {

            // The screen width is passed as both width and height, so every image is loaded as a
            // square of that size.
            int sizeWidth = Utils.getScreenWidth(itemView.getContext());

            Utility.downloadImageScaleCenterCrop(data.getUrlLocal(), ivArticle, R.drawable.avatar_default_gray, sizeWidth, sizeWidth);

            lnArticle.setVisibility(data.isShowDialog() ? View.VISIBLE : View.GONE);
        }

        public void bindEvent() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, before the dialog opens; by the time it is
                    // confirmed the list may have changed.
                    int position = getAdapterPosition();
                    DialogFactory.showConfirmDialog(
                            itemView.getContext(),
                            "Do you want to remove this photo",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Skips the removal when the position is NO_POSITION (-1) or
                                    // past the current end of the list.
                                    if (position >= 0 && urlLocals.size() > position) {
                                        // Resolves the position to a UUID so that the removal and
                                        // the Listener both work by name and not by index.
                                        String nameFile = urlLocals.get(position).getUuid();
                                        removeItemPosition(nameFile);
                                        listener.removeImage(nameFile);
                                    }
                                }
                            }).show();
                }
            });
        }
    }

    /**
     * Receives the UUID of each photo the user confirmed for removal.
     */
    public interface Listener {
        void removeImage(String nameFile);
    }
}
