package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationData;
import com.fenlano.android.hayyloapp.util.AutoCheckingHelper;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;

/**
 * Row in a list of client locations showing avatar, name and address. Tapping either the row or
 * the check-in icon records a check-in through AutoCheckingHelper and marks the item selected. The
 * listener then receives the returned record and the row's adapter position.
 */
public class ClientLocationViewHolder extends com.fenlano.android.hayyloapp.adapter.BaseHolder<ClientLocationData> implements View.OnClickListener{
    private CircularNetworkImageView clientImage;
    private ArimoRegularTextView clientName;
    private ArimoRegularTextView clientAddress;
    /**
     * Starts as an empty object, so a click before any bind reads its fields instead of a null
     * reference.
     */
    private ClientLocationData mData=new ClientLocationData();
    private ImageView checkinImage;
    private AutoCheckinRouter mRouter;
    private View row;
    private View mRootview;
    private Listener listener;

    public ClientLocationViewHolder(View Rootview,AutoCheckinRouter router,Listener listener) {
        super(Rootview);
        initView(Rootview);
        mRouter=router;
        this.listener=listener;
    }

    @Override
    public void onClick(View v) {
        // The row and the check-in icon share this handler, registered in initView.
        if (v.getId()==R.id.img_checkin||v.getId()==R.id.client_row) {
        	String clientID=mData.clientID;
			// Registers the client as an entered location; the listener receives this returned
			// record, not mData.
			ClientLocationData checkin=AutoCheckingHelper.getInstance(mRootview.getContext()).addEnteredLocation(clientID);
            // Selection is stored on the item as well as the view, so bindData restores the
            // highlight when a recycled holder is bound again.
            mData.setSelected(true);
            row.setSelected(true);
            if (listener != null)
                listener.onClickCheckInItem(checkin, getAdapterPosition());



        }
    }



    /**
     * Also keeps the root view, which onClick needs for a Context when getting the
     * AutoCheckingHelper instance.
     */
    private void initView(View Rootview){
        mRootview=Rootview;
        clientImage= (CircularNetworkImageView) Rootview.findViewById(R.id.img_client_profile);
        clientName= (ArimoRegularTextView) Rootview.findViewById(R.id.textview_client_name);
        clientAddress= (ArimoRegularTextView) Rootview.findViewById(R.id.textview_client_address);
        checkinImage= (ImageView) Rootview.findViewById(R.id.img_checkin);
        row=Rootview.findViewById(R.id.client_row);
        row.setOnClickListener(this);
        checkinImage.setOnClickListener(this);
    }

    @Override
    public void bindData(ClientLocationData data) {
        // A null item leaves mData and the views showing whatever was bound before.
        if (data==null)
            return;
        mData=data;
        Utility.downloadImageScaleCenterCrop(mData.clientAvatar, clientImage, R.drawable.avatar_default_gray, Utility.IMAGE_SIZE_AVATAR_LIST, Utility.IMAGE_SIZE_AVATAR_LIST);
        clientName.setText(mData.clientName);
        clientAddress.setText(mData.clientAddress);
        // Re-applies the saved selection so a recycled view does not keep the previous row's
        // highlight.
        row.setSelected(mData.isSelected());
    }

    public interface Listener{
        void onClickCheckInItem(ClientLocationData data,int postion );
    }
}
