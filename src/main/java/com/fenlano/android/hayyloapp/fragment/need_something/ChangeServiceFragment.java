/*
 * Shows a confirmation screen inside the need-something sub-menu. Tapping the button or the layout
 * around it opens a schedule screen. The client id that newInstance stored in the arguments
 * decides which one: an empty id opens ScheduleFragment, and a non-empty id opens
 * ScheduleWorkerViewClientFragment for that client and name. The host must be a
 * SubMenuNeedSomethingActivity, since onClick and onResume cast getActivity() to it. Each time the
 * screen resumes, it clears the action bar subtitle and resets the note text to the default
 * typeface.
 */
package com.fenlano.android.hayyloapp.fragment.need_something;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.SubMenuNeedSomethingActivity;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.NeedSomethingData;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.fragment.ScheduleFragment;
import com.fenlano.android.hayyloapp.fragment.ScheduleWorkerViewClientFragment;

public class ChangeServiceFragment extends BaseFragment implements FenlanoView.HasActionBarNormal, FenlanoView.HasBack, FenlanoView.DisableDrawerSwipe, View.OnClickListener {

    private static final String KEY_PROFILE_CLIENT_ID = "key_profile_client_id";
    private static final String KEY_CLIENT_NAME = "key_client_name";
    private AppCompatButton btnConfirm;
    private LinearLayout layoutBtnConfirm;
    private ImageView ivLogo;

    public ChangeServiceFragment() {
    }

    /**
     * clientId and clientName may be empty strings; an empty clientId selects the plain schedule
     * in onClick.
     */
    public static ChangeServiceFragment newInstance(NeedSomethingData.MenuData menuData, String clientId, String clientName) {
        Bundle args = new Bundle();
        args.putParcelable("key_menu_id", menuData);
        args.putString(KEY_PROFILE_CLIENT_ID, clientId);
        args.putString(KEY_CLIENT_NAME, clientName);
        ChangeServiceFragment fragment = new ChangeServiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_needsomething_change_service;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected void initLayout(View v) {
        btnConfirm = (AppCompatButton) v.findViewById(R.id.btnConfirm);
        layoutBtnConfirm = (LinearLayout) v.findViewById(R.id.layoutBtnConfirm);
        ivLogo = (ImageView) v.findViewById(R.id.ivLogo);

        // The button and its wrapping layout share one listener, so a tap on either gives the same
        // result.
        btnConfirm.setOnClickListener(this);
        layoutBtnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnConfirm || v.getId() == R.id.layoutBtnConfirm) {
            // The arguments must exist, so the fragment has to be built through newInstance. The
            // "" default makes a missing id count as empty. For example, id "" opens
            // ScheduleFragment.newInstance(true, false), while id "42" with name "" opens
            // ScheduleWorkerViewClientFragment.newInstance("42", "", true). In both cases the
            // class's simple name is used as the tag.
            String clientId = getArguments().getString(KEY_PROFILE_CLIENT_ID, "");
            if (TextUtils.isEmpty(clientId)) {
                ((SubMenuNeedSomethingActivity) getActivity()).startFragment(ScheduleFragment.newInstance(true, false), ScheduleFragment.class.getSimpleName());
            } else {
                ((SubMenuNeedSomethingActivity) getActivity()).startFragment(ScheduleWorkerViewClientFragment.newInstance(clientId, getArguments().getString(KEY_CLIENT_NAME, ""), true), ScheduleWorkerViewClientFragment.class.getSimpleName());
            }
        }
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public void onCommonDialogClick(String dialogId, String option) {

    }

    @Override
    public String getTitleActionBar() {
        return getString(R.string.leftmenu_need_something);
    }

    @Override
    public void onResume() {
        // These settings replace whatever subtitle and typeface an earlier screen in the same
        // activity left on the action bar.
        super.onResume();
        ((SubMenuNeedSomethingActivity) getActivity()).setSubTitleActionBar(null);
        ((SubMenuNeedSomethingActivity) getActivity()).txtNoteActionBar.setTypeface(Typeface.DEFAULT);
    }
}
