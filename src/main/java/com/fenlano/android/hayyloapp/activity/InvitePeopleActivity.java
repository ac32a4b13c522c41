/*
 * Hosts the invite-people flow inside the shared sub-activity frame by starting an
 * InvitePeopleDetailsFragment with no transition animation. It also replaces the action bar's back
 * icon after the parent class builds the bar.
 */
package com.fenlano.android.hayyloapp.activity;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.fragment.invite_people.InvitePeopleDetailsFragment;
import com.fenlano.android.hayyloapp.fragment.invite_people.InvitePeopleFragment;

public class InvitePeopleActivity extends AbsSubActivity {

    public ViewGroup rootView;

    @Override
    public BaseActivity.ActivityAnimation setTransition() {
        return BaseActivity.ActivityAnimation.NONE;
    }

    @Override
    public void initLayout() {
        super.initLayout();
        rootView = (ViewGroup) findViewById(android.R.id.content);
        // The details fragment is registered under the simple name of InvitePeopleFragment, so a
        // lookup by that tag returns this fragment.
        startFragment(new InvitePeopleDetailsFragment(), InvitePeopleFragment.class.getSimpleName(), false, false);

    }

    @Override
    public void onCommonDialogClick(String tag, String button) {

    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        ImageView ivBack = findViewById(R.id.ivBack);
        // Skipped when the action bar layout has no ivBack view.
        if (ivBack != null){
            ivBack.setImageResource(R.drawable.icon_back);
        }

    }

}
