/*
 * Lists offers and activities, each row with an image sized to its view, a title, an optional
 * availability line and a color strip that alternates by position. addData replaces the rows and
 * redraws, and the view-details button forwards the row's item to the Listener when one is set.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.OffersActivities;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

import java.util.ArrayList;
import java.util.List;

public class OffersActivitiesAdapter extends BaseAdapter {
    private List<OffersActivities> offersActivitiesList;
    private Listener listener;

    public OffersActivitiesAdapter(Context context) {
        super(context);
        this.offersActivitiesList = new ArrayList<>();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onItemViewHolder(View view) {
        return new ClientScheduleViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int i) {
        ClientScheduleViewHolder viewHolder = (ClientScheduleViewHolder) holder;
        viewHolder.bindData(offersActivitiesList.get(i));
    }

    @Override
    public int getCount() {
        return offersActivitiesList.size();
    }

    /**
     * Replaces the whole list with the given one rather than appending to it.
     */
    public void addData(List<OffersActivities> offersActivities) {
        this.offersActivitiesList = offersActivities;
        notifyDataSetChanged();
    }

    @Override
    public int getItemResourceId() {
        return R.layout.adapter_offers_activities_row;
    }

    @Override
    public void clearData() {
    }

    public class ClientScheduleViewHolder extends BaseHolder<OffersActivities> implements View.OnClickListener {
        private ArimoRegularButton btnViewDetails;
        private ArimoRegularTextView txtTitle, txtSubTitle;
        private ImageView ivOffers;
        private View viewStatus;

        public ClientScheduleViewHolder(View itemView) {
            super(itemView);
            ivOffers = itemView.findViewById(R.id.ivOffers);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtSubTitle = itemView.findViewById(R.id.txtSubTitle);
            btnViewDetails = itemView.findViewById(R.id.btnViewDetails);
            btnViewDetails = itemView.findViewById(R.id.btnViewDetails);
            viewStatus = itemView.findViewById(R.id.viewStatus);
            // The holder itself handles the button click, attached once when the holder is built.
            btnViewDetails.setOnClickListener(this);
        }

        @Override
        public void bindData(OffersActivities data) {
            super.bindData(data);
            // The image is requested only once UiUtils reports the view's width and height, so it
            // is fetched at the size it is shown, with white as the placeholder.
            UiUtils.getSizeView(ivOffers, new UiUtils.Listener() {
                @Override
                public void onGetSizeListener(int width, int height) {
                    Utility.downloadImageScaleCenterCrop(data.getImageUrl(),
                            ivOffers,
                            android.R.color.white,
                            width,
                            height);
                }
            });

            txtTitle.setText(data.getTitle());
            // Visibility is set in both branches so a reused row never keeps a subtitle from its
            // previous item; an expiry text X is shown as "available until X".
            if (!TextUtils.isEmpty(data.getExpireDateFormat())) {
                txtSubTitle.setVisibility(View.VISIBLE);
                txtSubTitle.setText(String.format("available until %s", data.getExpireDateFormat()));
            }else {
                txtSubTitle.setVisibility(View.GONE);
            }

            // Even adapter positions get green and odd ones pink, so positions 0, 1 and 2 show
            // green, pink and green.
            if (getAdapterPosition() % 2 == 0) {
                viewStatus.setBackgroundResource(R.color.green);
            } else {
                viewStatus.setBackgroundResource(R.color.pink);
            }
        }


        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnViewDetails:
                    // With no listener set, a tap does nothing.
                    if (listener != null) {
                        listener.onClickOffersActivityDetailListener(data);
                    }
                    break;
            }
        }
    }

    public interface Listener {
        void onClickOffersActivityDetailListener(OffersActivities offersActivities);
    }
}
