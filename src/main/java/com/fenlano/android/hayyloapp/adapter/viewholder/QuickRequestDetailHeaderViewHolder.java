/*
 * Fills the header row of a quick request detail list from a worker profile and picks one of three
 * states: the worker's avatar, name and status; a prompt with a select-worker button; or a message
 * carrying the request status title. The flags that choose the state are kept on the holder, so
 * setDataForShowInformation has to run before each bind. A cancel flag then overrides part of that
 * layout. Taps on the avatar open a profile screen built from the bound data, and the add and
 * select-worker taps go to the listener passed in at construction.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.Profile;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.QuickRequestDetailResponse;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class QuickRequestDetailHeaderViewHolder extends BaseHolder<QuickRequestDetailResponse.WorkerProfile> {

    private CircularNetworkImageView ivAvatar;
    private ArimoRegularTextView tvWorkerName;
    private ArimoRegularTextView tvWorkerStatus;
    private ArimoRegularTextView tvWorkerLocation;
    private ArimoRegularTextView txtScheduleStatus;
    private ImageView icStatus;
    private ArimoRegularTextView txtAdd;
    private ArimoRegularTextView txtOnGoing;
    private ListenerQuickRequestHeader listener;
    private ConstraintLayout layoutHaveInformation;
    private ConstraintLayout layoutNoInformation;
    private TextView txtMessage;
    private ImageView btnSelectWorker;
    private TextView arimoRegularTextView6;
    private View view4;
    /**
     * The four flags below are written only by setDataForShowInformation and read by bindData;
     * because holders are reused, they keep their last values until they are set again.
     */
    private boolean mIsHaveProfile = false;
    private boolean mIsHaveListWorker;
    private String mRequestStatusTitle;
    private boolean mIsCancel = false;

    public QuickRequestDetailHeaderViewHolder(View itemView, FlexibleAdapter adapter, ListenerQuickRequestHeader listener) {
        super(itemView, adapter);
        icStatus = itemView.findViewById(R.id.icStatus);
        ivAvatar = (CircularNetworkImageView) itemView.findViewById(R.id.ivAvatar);
        tvWorkerName = (ArimoRegularTextView) itemView.findViewById(R.id.tvWorkerName);
        tvWorkerStatus = (ArimoRegularTextView) itemView.findViewById(R.id.tvWorkerStatus);
        tvWorkerLocation = (ArimoRegularTextView) itemView.findViewById(R.id.tvWorkerLocation);
        txtScheduleStatus = (ArimoRegularTextView) itemView.findViewById(R.id.txtScheduleStatus);
        txtAdd = (ArimoRegularTextView) itemView.findViewById(R.id.txtAdd);
        this.listener = listener;
        layoutHaveInformation = itemView.findViewById(R.id.layout_information_detail);
        layoutNoInformation = itemView.findViewById(R.id.layout_no_information);
        txtMessage = itemView.findViewById(R.id.txt_message);
        btnSelectWorker = itemView.findViewById(R.id.btn_select_worker);
        arimoRegularTextView6 = itemView.findViewById(R.id.arimoRegularTextView6);
        view4 = itemView.findViewById(R.id.view4);
    }

    /**
     * Call this before the row is bound: bindData reads these values instead of taking them from
     * the data object, so values set afterwards only take effect on the next bind.
     */
    public void setDataForShowInformation(boolean isHaveProfile, boolean isHaveListWorker, String requestStatusTitle, boolean isCancel) {
        mIsHaveProfile = isHaveProfile;
        mIsHaveListWorker = isHaveListWorker;
        mRequestStatusTitle = requestStatusTitle;
        mIsCancel = isCancel;
    }

    @Override
    protected void bindData(QuickRequestDetailResponse.WorkerProfile data) {
        tvWorkerLocation.setText(data.getRequestLocation());
        if (data.isNoScheduled()) {
            txtScheduleStatus.setText("Scheduled Visits");
        } else {
            txtScheduleStatus.setText("No Scheduled Visits");
        }
        // Branches are tried in order, so a profile wins over a worker list; for example,
        // isHaveProfile false with isHaveListWorker true shows the no-information layout with only
        // the select button, and with both false the message text shows the status title instead.
        if (mIsHaveProfile) {
            showViewsInfor(View.VISIBLE);
            layoutNoInformation.setVisibility(View.GONE);
            // The download waits for the avatar's measured width and height from this callback, so
            // the image can be scaled and center-cropped to that size; the gray default avatar
            // drawable is passed along too.
            UiUtils.getSizeView(ivAvatar, new UiUtils.Listener() {
                @Override
                public void onGetSizeListener(int width, int height) {
                    Utility.downloadImageScaleCenterCrop(data.getWorkerAvatar(), ivAvatar, R.drawable.avatar_default_gray, width, height);
                }
            });
            tvWorkerName.setText(data.getWorkerFirstName());
            tvWorkerStatus.setText(data.getWorkerStatusText());
            // A worker status of exactly 2 gets the green dot; every other value gets the yellow
            // one.
            icStatus.setImageResource(data.getWorkerStatus() == 2 ? R.drawable.circle_green : R.drawable.circle_yellow);
        } else if (mIsHaveListWorker) {
            showViewsInfor(View.GONE);
            layoutNoInformation.setVisibility(View.VISIBLE);
            txtMessage.setVisibility(View.GONE);
            btnSelectWorker.setVisibility(View.VISIBLE);
        } else {
            showViewsInfor(View.GONE);
            layoutNoInformation.setVisibility(View.VISIBLE);
            txtMessage.setVisibility(View.VISIBLE);
            btnSelectWorker.setVisibility(View.GONE);
            txtMessage.setText(mRequestStatusTitle);
        }
        // Set after showViewsInfor above, which also sets txtAdd's visibility; the cancel block
        // below overrides it again.
        txtAdd.setVisibility(data.isShowInstruction() ? View.VISIBLE : View.GONE);

        // Cancelled requests keep the profile views only when a profile exists, and always hide
        // the no-information layout and the add link. view4 is made invisible rather than gone, so
        // it still takes up its space.
        if (mIsCancel) {
            showViewsInfor(mIsHaveProfile ? View.VISIBLE : View.GONE);
            layoutNoInformation.setVisibility(View.GONE);
            view4.setVisibility(View.INVISIBLE);
            txtAdd.setVisibility(View.GONE);
        }


    }

    @Override
    protected void bindEvent() {
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh Profile from the holder's currently bound data, so a
                // recycled holder opens the worker it shows now; the view's context is cast to
                // Activity, so the row must be hosted in an Activity.
                Profile profile = new Profile();
                profile.setWorkerName(data.getWorkerFirstName() + data.getWorkerLastName());
                profile.setAvatar(data.getWorkerAvatar());
                profile.setSkillList(data.getWorkerSkillList());
                profile.setPhoneNumber(data.getWorkerPhoneNumber());
                profile.setIntroduce(data.getWorkerIntroduce());
                Navigator.openProfileClient((Activity) v.getContext(), profile);
            }
        });

        txtAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener may be null, and then these taps do nothing.
                if (listener != null) {
                    listener.onClickAddListener();
                }
            }
        });

        btnSelectWorker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClickButtonSelectWorker();
                }
            }
        });
    }

    /**
     * Shows or hides the profile-related views together, including txtAdd and the label
     * arimoRegularTextView6, so a caller that needs txtAdd in a different state must set it after
     * this call.
     */
    public void showViewsInfor(int visibility) {
        arimoRegularTextView6.setVisibility(visibility);
        ivAvatar.setVisibility(visibility);
        tvWorkerName.setVisibility(visibility);
        tvWorkerStatus.setVisibility(visibility);
        txtAdd.setVisibility(visibility);
    }

    /**
     * Plain value holder for header fields; every field except isScheduleVisit is final, so only
     * that one can change after construction.
     */
    public static class QuickRequestDetailHeaderData {
        public final String workerName;
        public final int workerStatus;
        public final String workerLocation;
        public final String workerAvatar;
        public boolean isScheduleVisit;

        public QuickRequestDetailHeaderData(String workerName, int workerStatus
                , String workerLocation, String workerAvatar, boolean isScheduleVisit) {
            this.workerName = workerName;
            this.workerStatus = workerStatus;
            this.workerLocation = workerLocation;
            this.workerAvatar = workerAvatar;
            this.isScheduleVisit = isScheduleVisit;
        }
    }

    /**
     * Callbacks for the header's add link and select-worker button, called from the click
     * listeners set in bindEvent.
     */
    public interface ListenerQuickRequestHeader {
        void onClickAddListener();

        void onClickButtonSelectWorker();
    }

}
