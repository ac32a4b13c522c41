package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.RequestSkillListResponse;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * Shows one skill with its name, description and image in a clickable card. The image is loaded
 * only after UiUtils reports the image view's size.
 */
public class ConfirmCareRecipientDetailsViewHolder extends BaseHolder<RequestSkillListResponse.SkillData> {
    private ImageView ivSkillImage;
    private ArimoRegularTextView txtTitle;
    private ArimoRegularTextView txtContent;

    public ConfirmCareRecipientDetailsViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
        ivSkillImage = (ImageView) view.findViewById(R.id.ivSkillImage);
        txtTitle = (ArimoRegularTextView) view.findViewById(R.id.txtTitle);
        txtContent = (ArimoRegularTextView) view.findViewById(R.id.txtContent);
    }

    @Override
    protected void bindData(final RequestSkillListResponse.SkillData data) {
        txtTitle.setText(data.getSkillName());
        txtContent.setText(data.getSkillDescription());
        // The view's dimensions are only available inside this callback. Loading them here lets
        // the image be center-cropped to the actual width and height.
        UiUtils.getSizeView(ivSkillImage, new UiUtils.Listener() {
            @Override
            public void onGetSizeListener(int width, int height) {
                // Dark gray is the placeholder until the download arrives; data is final so the
                // anonymous callback can capture it.
                Utility.downloadImageScaleCenterCrop(data.getSkillImage(), ivSkillImage, android.R.color.darker_gray, width, height);
            }
        });
    }

    @Override
    protected void bindEvent() {

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Adds nothing beyond FlexibleViewHolder's click handling; it is only a place for
        // row-specific behaviour.
        super.onClick(v);
    }
}
