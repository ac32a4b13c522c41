/*
 * Confirms posting to a team, showing the member count, the team name and a message chosen by the
 * logged-in user's type. initLayout, an override of the base dialog class, passes the content view
 * to initView, which fills it from the arguments stored by newInstance. Tapping post disables the
 * button, notifies the DialogInterface listener with BUTTON_POSITIVE and dismisses; back only
 * dismisses.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

public class ConfirmSocialPostDialog extends BasePopupInternetDialogFragment implements View.OnClickListener {
    private ArimoRegularButton btnPost;
    private DialogInterface.OnClickListener listener;
    private ArimoRegularTextView txtConfirm;
    private ArimoRegularTextView txtNumPeople;
    private ArimoRegularTextView txtTeamName;
    public static final String KEY_NUM_MEMBER = "key_num_member";
    public static final String KEY_TEAM_NAME = "key_team_name";
    public static final String KEY_CLIENT_NAME = "key_client_name";

    /**
     * The three values go into the arguments bundle under the keys above; initView and
     * getConfirmMessage read them back with defaults.
     */
    public static ConfirmSocialPostDialog newInstance(int groupMemberNumber, String teamName, String clientFirstName) {
        Bundle args = new Bundle();
        args.putInt(KEY_NUM_MEMBER, groupMemberNumber);
        args.putString(KEY_TEAM_NAME, teamName);
        args.putString(KEY_CLIENT_NAME, clientFirstName);
        ConfirmSocialPostDialog fragment = new ConfirmSocialPostDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Override
    public void initLayout(View contentView) {
        initView(contentView);
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.dialog_confirm_social_post;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPostIt:
                if (listener != null) {
                    // Disabled before the listener runs so a second tap can't post again while
                    // dismissal is pending.
                    btnPost.setEnabled(false);
                    listener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                }
                // Dismisses even when no listener is set, so the tap then just closes the dialog.
                dismiss();
                break;

            case R.id.ivBack:
                this.dismiss();
                break;
        }
    }

    private void initView(View contentView) {
        btnPost = contentView.findViewById(R.id.btnPostIt);
        btnPost.setOnClickListener(this);

        btnPost.setBorderWitTextColorAndTextColorSelected("#112549", "#112549",
                "#283a5b", "#FFFFFF");

        ImageView ivBack = contentView.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

        txtNumPeople = contentView.findViewById(R.id.txt_num_people);
        // A missing member count shows 0.
        txtNumPeople.setText(String.valueOf(getArguments().getInt(KEY_NUM_MEMBER, 0)));

        txtTeamName = contentView.findViewById(R.id.txt_team_name);
        // A missing team name shows as empty text.
        txtTeamName.setText(getArguments().getString(KEY_TEAM_NAME, ""));

        txtConfirm = contentView.findViewById(R.id.txtConfirm);
        txtConfirm.setText(getConfirmMessage());
    }

    /**
     * Picks a message from the user type code and the team name; a type other than 5, 8, 4 or 6
     * returns an empty string. For type 4 and any team other than "Health Team", the message uses
     * the company name and the first word of the client name argument, so "A B" gives "A".
     */
    private String getConfirmMessage() {
        String res = "";
        String teamName = getArguments().getString(KEY_TEAM_NAME, "");
        int userType = LoginHelper.getInstance().userType();
        if (userType == 5 || userType == 8) {
            // Types 5 and 8 share one branch: the family-only text for team "Family", otherwise a
            // text that includes the company name.
            res = teamName.equals("Family") ?
                    getString(R.string.confirm_social_post_confirm_client_to_family) :
                    getString(R.string.confirm_social_post_confirm_client_to_family_and_health_team, LoginHelper.userCompanyName());
        } else if (userType == 4) {
            if (teamName.equals("Health Team")) {
                res = getString(R.string.confirm_social_post_confirm_worker_to_health_team, LoginHelper.userCompanyName());
            } else {
                String clientName = getArguments().getString(KEY_CLIENT_NAME, "");
                String[] clientNameArr = clientName.split(" ");
                String clientFirstName = clientNameArr[0];
                res = getString(R.string.confirm_social_post_confirm_worker_to_health_team_and_family, LoginHelper.userCompanyName(), clientFirstName);
            }
        } else if (userType == 6) {
            // Type 6 takes the client's first name from LoginHelper rather than from the
            // arguments.
            res = teamName.equals("Family") ?
                    getString(R.string.confirm_social_post_confirm_family_to_family, LoginHelper.clientFirstName()) :
                    getString(R.string.confirm_social_post_confirm_family_to_family_and_health_team, LoginHelper.userCompanyName(), LoginHelper.clientFirstName());
        }
        return res;
    }

    public void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }
}
