/*
 * Shows up to three image thumbnails for a post, sizing each to share the screen width. The third
 * thumbnail carries a "+N" count of the images beyond three. Tapping a row opens the image detail
 * screen for the whole list at that position, but only after setClick(true). The list is held by
 * reference and changed through setDataStore, addDataStore, removeFirstItem and clearData.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ImageData;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SocialImagesAdapter extends BaseAdapter {
    protected List<ImageData> urlLocals;
    /**
     * Off by default; it gates the row tap that opens image detail.
     */
    protected boolean isClick = false;
    @Override
    public int getItemResourceId() {
        return R.layout.adapter_social_image_row;
    }

    public SocialImagesAdapter(Context context) {
        super(context);
        urlLocals = new ArrayList<>();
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
        // Caps the rows at three; e.g. 5 images show 3 rows, and 2 images show 2.
        return urlLocals.size() <= 3 ? urlLocals.size() : 3;
    }

    @Override
    public void clearData() {
        // Empties the list in place with no redraw notification; after setDataStore, that is the
        // caller's own list.
        urlLocals.clear();
    }

    public void setDataStore(List<ImageData> data) {
        urlLocals = data;
        notifyDataSetChanged();
    }

    public void addDataStore(ImageData data) {
        urlLocals.add(data);
        notifyDataSetChanged();
    }

    public List<ImageData> getDataStore() {
        return urlLocals;
    }

    public void removeFirstItem() {
        if (urlLocals.size() > 0) {
            urlLocals.remove(0);
            notifyDataSetChanged();
        }
    }

    public class ArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected View itemView;
        protected ImageView ivArticle;
        protected TextView txtArticle;
        protected FrameLayout flArticle;

        public ArticleViewHolder(View view) {
            super(view);
            itemView = view;
            ivArticle = (ImageView) view.findViewById(R.id.ivArticle);
            txtArticle = (TextView) view.findViewById(R.id.txtArticle);
            flArticle = (FrameLayout) view.findViewById(R.id.flArticle);
            flArticle.setOnClickListener(this);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClick)
                        Navigator.openImageDetail(itemView.getContext(), getDataStore(), getAdapterPosition());
                }
            });
        }

        public void bindData(ImageData url) {
            int size_local = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.icon_size_article);
            // When either dimension is unknown (0), the image is center-cropped into a square of
            // the icon-size dimension.
            if (url.getHeight() == 0 || url.getWidth() == 0) {
                Picasso.get().load(url.getImagePath())
                        .resize(size_local, size_local)
                        .centerCrop().placeholder(R.color.background_white).into(ivArticle);
            } else {
                // Each thumbnail takes the screen width divided by the shown row count; e.g. 1080
                // px over 3 rows gives 360 x 360. With one row, the height keeps the image's
                // aspect ratio: an 800 x 600 image gives 600 * 1080 / 800 = 810.
                int screenWidth = Utils.getScreenWidth(itemView.getContext()) / getCount();
                int height = screenWidth;
                if (getCount() <= 1) {
                    height = (url.getHeight() * screenWidth) / url.getWidth();
                }
                Picasso.get().load(url.getImagePath())
                        .resize(screenWidth, height)
                        .centerCrop().placeholder(R.color.background_white).into(ivArticle);
                ivArticle.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
            }
            // Since at most three rows exist, only position 2 can show the overlay, and only when
            // more than three images exist; e.g. 5 images put "+2" on the third thumbnail.
            txtArticle.setVisibility((getAdapterPosition() > 1 && urlLocals.size() > 3) ? View.VISIBLE : View.GONE);
            txtArticle.setText(urlLocals.size() > 3 ? "+" + String.valueOf(urlLocals.size() - 3) : "");
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txtArticle:
                case R.id.flArticle:
            }
        }
    }

    public void setClick(boolean click) {
        isClick = click;
    }
}
