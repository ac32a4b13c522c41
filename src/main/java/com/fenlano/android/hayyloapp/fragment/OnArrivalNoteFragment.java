/*
 * One page of the arrival pager showing a client's environment note and "about" text. initLayout
 * fills placeholder text and labels the section with the visiting client saved through
 * AutoCheckingHelper. onUpdatePageFragment then replaces all three texts with values from the
 * loaded profile.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.OnArrivalFragmentAdapter;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientUserInfo;
import com.fenlano.android.hayyloapp.util.AutoCheckingHelper;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

public class OnArrivalNoteFragment extends BaseFragment implements OnArrivalFragmentAdapter.OnPagerListener {
    private ArimoRegularTextView tvAbout;
    private ArimoRegularTextView tvEnvironmentNote;
    private ArimoRegularTextView label_about;
    public OnArrivalNoteFragment() {
        // Required empty public constructor
    }

    @Override
    protected int setImageHeaderResourceId() {
        return 0;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_on_arrival_note;
    }

    @Override
    protected void initLayout(View view) {
        tvEnvironmentNote = (ArimoRegularTextView) view.findViewById(R.id.tvEnvironmentNote);
        tvAbout = (ArimoRegularTextView) view.findViewById(R.id.tvAbout);
        label_about = (ArimoRegularTextView) view.findViewById(R.id.label_about);
        tvEnvironmentNote.setText("this is note");
        tvAbout.setText("this is about");
        // The saved visiting client may be absent, in which case the label reads "About " with an
        // empty name.
        ClientLocationData clientLocationData = AutoCheckingHelper.getInstance(getContext()).getClientVisiting();
        label_about.setText(String.format("About %s",clientLocationData!=null ? clientLocationData.getClientName() : ""));
    }

    @Override
    public void onUpdatePageFragment(ClientUserInfo clientUserInfo) {
        tvEnvironmentNote.setText(clientUserInfo.getEnvironmentNote());
        tvAbout.setText(clientUserInfo.getIntroduce());
        label_about.setText(getString(R.string.about_client,clientUserInfo.getFirstName()));
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return null;
    }

    @Override
    public void onCommonDialogClick(String tag, String btnTag) {
    }
}
