/*
 * Shows a content text, rendered from an HTML string resource, with two actions. The change button
 * runs the activity's own back handling. The contact button pushes ContactFragment onto the
 * hosting sub-activity, which must be an AbsSubActivity for the cast to succeed. initLayout binds
 * the views and sets the listeners through initView.
 */
package com.fenlano.android.hayyloapp.fragment.quick_request;

import android.text.Html;
import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.AbsSubActivity;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.fragment.login.ContactFragment;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

public class PressContactFragment extends BaseFragment implements View.OnClickListener {

    private ArimoRegularButton btnContact, btnChange;
    private ArimoRegularTextView txtContent;

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_press_contact;
    }

    @Override
    protected void initLayout(View view) {
        initView(view);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.btnChange) {
            // This goes through the activity's back handling rather than popping a fragment
            // directly, so whatever the host does on back also applies here.
            getActivity().onBackPressed();
        } else if (id == R.id.btnContact) {
            ((AbsSubActivity) getActivity()).startFragment(new ContactFragment(), null);
        }
    }

    private void initView(View view) {
        btnChange = view.findViewById(R.id.btnChange);
        btnChange.setOnClickListener(this);

        btnContact = view.findViewById(R.id.btnContact);
        btnContact.setOnClickListener(this);

        txtContent = view.findViewById(R.id.txtContent);
        // Html.fromHtml turns the markup in the string resource into styled text before it is set
        // on the view.
        txtContent.setText(Html.fromHtml(getString(R.string.press_contact_txt_content_2)));
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    public void onCommonDialogClick(String prefix, String selected) {

    }
}
