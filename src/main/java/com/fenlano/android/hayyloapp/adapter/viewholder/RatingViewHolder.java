/*
 * Binds one selectable rating item to a circular image and a label, and flips the item's selected
 * flag on each tap. The image comes from a drawable resource id held by the item and is set
 * together with the selected flag. The tap handler redraws it with the new flag before handing the
 * click on to the base holder.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.RatingData;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.StrokeCircularImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class RatingViewHolder extends BaseHolder<RatingData> {

    private StrokeCircularImageView ivRating;

    private ArimoRegularTextView txtRating;

    public RatingViewHolder(View itemView, FlexibleAdapter flexibleAdapter) {
        super(itemView, flexibleAdapter);
        ivRating = (StrokeCircularImageView) itemView.findViewById(R.id.ivRating);
        txtRating = (ArimoRegularTextView) itemView.findViewById(R.id.txtRating);
    }

    @Override
    protected void bindEvent() {

    }

    @Override
    protected void bindData(RatingData data) {
        ivRating.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), data.getUrl()), data.isSelected());
        txtRating.setText(data.getTitle());
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        data.setSelected(!data.isSelected());
        ivRating.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), data.getUrl()), data.isSelected());
        // The base click handling runs after the toggle and the redraw, so anything it triggers
        // already sees the new selected state.
        super.onClick(view);
    }
}
