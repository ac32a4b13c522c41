/*
 * Profile screen that reuses the parent's FAF layout and then changes it: the detail block is
 * hidden and the about-me section, user name, introduce text and edit button are shown.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.os.Bundle;
import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.FAFProfile;

public class ProfileHealProfessionalFragment extends ProfileClientFafFragment {

    public ProfileHealProfessionalFragment() {
    }

    /**
     * customize newInstance
     * @param userId id of user
     * @param userType type of user
     * @return ProfileHealProfessionalFragment
     */
    public static ProfileHealProfessionalFragment newInstance(int userId, int userType) {
        ProfileHealProfessionalFragment fragment = new ProfileHealProfessionalFragment();
        Bundle args = new Bundle(2);
        args.putInt("key_profile_user_id", userId);
        args.putInt("key_profile_user_type", userType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupLayout(FAFProfile response) {
        // The parent renders first, and the visibility changes below then override what it set.
        super.setupLayout(response);

        this.mRootView.setVisibility(View.VISIBLE);
        this.clDetail.setVisibility(View.GONE);

        this.lnAboutMe.setVisibility(View.VISIBLE);
        this.txtUserName.setText(response.getUserName());

        this.lnAboutMe.setVisibility(View.VISIBLE);
        // The "me" argument fills the format placeholder in the about-me label string.
        this.lbAboutMe.setText(String.format(getString(R.string.profile_client_faf_txt_about_me), "me"));
        this.edtAboutMe.setText(response.getIntroduce());
        this.btnEdit.setVisibility(View.VISIBLE);
    }

}
