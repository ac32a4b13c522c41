/*
 * Holds the photos and videos picked for a new activity, shown after a fixed header cell at
 * position 0 that carries the add-video-or-photo layout. Every adapter position past 0 maps to
 * list index position minus HEADER_SIZE, so getItemCount is the list size plus one and the add,
 * edit and remove methods shift by one when they notify. Each NewActivityViewHolder shows a
 * thumbnail, a video mark and a progress bar, opens the video or a photo gallery on tap, and on
 * remove drops its row and tells the Listener.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.data.NewActivityData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ImageData;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.AddVideoPhotoLayout;

import java.util.ArrayList;
import java.util.List;

public class NewActivityAdapter extends RecyclerView.Adapter<BaseHolder<NewActivityData>> {

    private static final int ITEM_ADD_VIDEO_OR_PHOTO = 0;
    private static final int ITEM_DEFAULT = 1;
    /**
     * Count of cells before the data; it is 1 because ITEM_DEFAULT is 1, and getItemAt subtracts
     * it.
     */
    private static final int HEADER_SIZE = ITEM_DEFAULT;

    private List<NewActivityData> newActivityDataList;
    private AddVideoPhotoLayout addVideoPhotoLayout;
    private LayoutInflater inflater;
    private String scheme = "file://";
    private Listener listener;

    public NewActivityAdapter(final LayoutInflater inflater) {
        this.newActivityDataList = new ArrayList<>();
        this.inflater = inflater;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public BaseHolder<NewActivityData> onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Any type other than the header gets a new data cell; the header wraps the single
        // addVideoPhotoLayout view, which setAddVideoPhotoLayout must have supplied first.
        if (viewType != ITEM_ADD_VIDEO_OR_PHOTO) {
            View converView = inflater.inflate(R.layout.adapter_new_activity_column, viewGroup, false);
            return new NewActivityViewHolder(converView);
        } else {
            return new BaseHolder<>(addVideoPhotoLayout);
        }

    }

    public void setAddVideoPhotoLayout(AddVideoPhotoLayout addVideoPhotoLayout) {
        this.addVideoPhotoLayout = addVideoPhotoLayout;
    }

    @Override
    public int getItemViewType(int position) {
        if (isAddVideoOrPhoto(position)) {
            return ITEM_ADD_VIDEO_OR_PHOTO;
        } else {
            return ITEM_DEFAULT;
        }
    }

    public void setNewActivityDataList(List<NewActivityData> newActivityDataList) {
        this.newActivityDataList = newActivityDataList;
        notifyDataSetChanged();
    }

    public void addNewActivityData(NewActivityData newActivityData) {
        this.newActivityDataList.add(newActivityData);
        // After add, the new item's adapter position is size, one less than getItemCount.
        // For example, with 3 items the new one sits at position 3.
        notifyItemInserted(newActivityDataList.size());
    }

    public void removeNewActivityData(int index) {
        // index is an adapter position, so the list index is one less because of the header:
        // position 2 removes list item 1 and notifies position 2.
        this.newActivityDataList.remove(index - 1);
        notifyItemRemoved(index);
    }

    public void editNewActivityData(String uuid) {
        for (int i = 0; i < newActivityDataList.size(); i++) {
            NewActivityData newActivityData = newActivityDataList.get(i);
            // Items with an empty or null uuid are skipped; every match has its progress hidden
            // and its adapter position i + 1 refreshed.
            if (!TextUtils.isEmpty(newActivityData.getUuid()) && newActivityData.getUuid().equals(uuid)) {
                newActivityData.setShowDialog(false);
                newActivityDataList.set(i, newActivityData);
                notifyItemChanged(i + 1);
            }
        }
    }

    public void clearNewActivityData() {
        this.newActivityDataList.clear();
        notifyDataSetChanged();
    }

    public void clearVideoData() {
        for (int i = 0; i < newActivityDataList.size(); i++) {
            if (newActivityDataList.get(i).isVideo()) {
                // Stepping i back rechecks the same index, since later items shift down by one;
                // without it, of two videos in a row the second would be skipped.
                newActivityDataList.remove(i);
                i--;
                notifyDataSetChanged();
            }
        }
    }

    public List<NewActivityData> getNewActivityDataList() {
        return newActivityDataList;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder<NewActivityData> baseHolder, int i) {
        // For the header, getItemAt gives null, so the header holder is bound with null.
        baseHolder.bindData(getItemAt(i));
    }

    public NewActivityData getItemAt(int i) {
        // NO_POSITION is -1; both it and the header position yield null instead of a list lookup.
        if (i == RecyclerView.NO_POSITION || isAddVideoOrPhoto(i)) {
            return null;
        } else {
            return newActivityDataList.get(i - HEADER_SIZE);
        }

    }

    @Override
    public int getItemCount() {
        // The extra one is the header, so an empty list still shows the add cell.
        return newActivityDataList.size() + 1;
    }

    public boolean isAddVideoOrPhoto(int position) {
        return position == ITEM_ADD_VIDEO_OR_PHOTO;
    }

    public class NewActivityViewHolder extends BaseHolder<NewActivityData> implements View.OnClickListener {
        private View itemView;
        private ImageView ivRemove;
        private ImageView imageVideoPhoto;
        private ImageView ivMarkVideo;
        private ProgressBar progressBar;

        private NewActivityData data;

        public NewActivityViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivRemove = itemView.findViewById(R.id.ivRemove);
            ivMarkVideo = itemView.findViewById(R.id.ivMarkVideo);
            imageVideoPhoto = itemView.findViewById(R.id.imageVideoPhoto);
            progressBar = itemView.findViewById(R.id.progressBar);
        }

        @Override
        public void bindData(NewActivityData data) {
            super.bindData(data);
            this.data = data;
            // Videos load their preview thumbnail and photos their file path; the placeholder is
            // white except for a video with no thumbnail, which gets the movie icon.
            Utility.downloadImageScaleCenterCrop(data.isVideo() ? data.getPreviewThumbnail() : data.getPath(),
                    imageVideoPhoto,
                    !data.isVideo() || data.getPreviewThumbnail() != null ? android.R.color.white : R.drawable.ic_movie,
                    Utility.IMAGE_SIZE_AVATAR_LIST,
                    Utility.IMAGE_SIZE_AVATAR_LIST);

            ivMarkVideo.setVisibility(data.isVideo() ? View.VISIBLE : View.GONE);
            // Follows isShowDialog, which editNewActivityData clears for a matching uuid.
            progressBar.setVisibility(data.isShowDialog() ? View.VISIBLE : View.GONE);

        }

        @Override
        public void bindEvent() {
            imageVideoPhoto.setOnClickListener(this);
            ivRemove.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imageVideoPhoto:
                    if (data.isVideo()) {
                        Navigator.openVideoActivity(itemView.getContext(), data.getPath());
                    } else {
                        List<ImageData> imageDataList = new ArrayList<>();
                        int photoIndex = 0;
                        // Only photos go into the gallery, and this holder's item is found by
                        // identity: with photo A, a video and photo B, tapping B gives photoIndex
                        // 1.
                        for (NewActivityData dataItem : newActivityDataList) {
                            if (!dataItem.isVideo()) {
                                if (dataItem == data) {
                                    photoIndex = imageDataList.size();
                                }
                                imageDataList.add(new ImageData(dataItem.getPath()));
                            }
                        }

                        if (imageDataList.size() > 0) {
                            // The index passed is this item's place in imageDataList, which
                            // counts only the photos before it.
                            Navigator.openImageDetail(itemView.getContext(), imageDataList, photoIndex);
                        }
                    }
                    break;
                case R.id.ivRemove:
                    int adapterPosition = getAdapterPosition();
                    // The row is removed before the listener runs, so the listener sees the list
                    // without it; a listener must have been set, as it is called without a check.
                    removeNewActivityData(adapterPosition);
                    listener.onRemoveListener(data);
                    break;
            }
        }
    }

    public interface Listener {
        void onRemoveListener(NewActivityData newActivityData);
    }
}
