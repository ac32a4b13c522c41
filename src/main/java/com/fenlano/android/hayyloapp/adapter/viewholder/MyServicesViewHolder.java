/*
 * Binds one request from a quick-request list to a row showing the worker avatar, the request
 * title, the request type and a coloured status dot. The avatar download is deferred until the
 * image view's size is known, so the image is fetched at that size. Clicks on the whole row go to
 * the base-class handler.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.QuickRequestListResponse;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class MyServicesViewHolder extends BaseHolder<QuickRequestListResponse.RequestData> {
    public static final int PENDING = 1;
    public static final int CONFIRMED = 2;
    private ArimoRegularTextView txtName;
    private ArimoRegularTextView txtCategory;
    private CircularNetworkImageView ivAvatar;
    private ImageView imgStatus;

    public MyServicesViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);

        txtName = view.findViewById(R.id.txtName);
        txtCategory = view.findViewById(R.id.txtCategory);
        ivAvatar = view.findViewById(R.id.ivAvatar);
        imgStatus = view.findViewById(R.id.icStatus);
    }

    @Override
    protected void bindData(final QuickRequestListResponse.RequestData data) {
        // The download starts only in the size callback, so it is scaled and center-cropped to the
        // view's real width and height rather than a fixed size. The gray default avatar shows
        // until it loads or if it fails.
        UiUtils.getSizeView(ivAvatar, new UiUtils.Listener() {
            @Override
            public void onGetSizeListener(int width, int height) {
                Utility.downloadImageScaleCenterCrop(data.getWorkerAvatar(), ivAvatar, R.drawable.avatar_default_gray, width, height);
            }
        });

        txtName.setText(data.getRequestTitle());

        txtCategory.setText(data.getRequestType());

        int status = data.getWorkerStatus();
        // Only status 2 (CONFIRMED) gives a green dot. Status 1 (PENDING) or any other code, such
        // as 0, shows yellow.
        imgStatus.setImageResource(status == CONFIRMED ? R.drawable.circle_green : R.drawable.circle_yellow);
    }

    @Override
    protected void bindEvent() {
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
}
