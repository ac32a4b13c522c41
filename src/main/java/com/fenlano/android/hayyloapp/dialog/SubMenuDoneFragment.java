/*
 * Shows a panel with a confirmation message built from a team name, and a single button whose
 * label can come from the arguments. The button only notifies the listener and never closes the
 * dialog itself, so closing it is up to the listener.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.LoginHelper;

public class SubMenuDoneFragment extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private AppCompatButton btnDone;
    private TextView txtInfirmContent;
    private Listener listener;
    private static final String TEAM_NAME = "team_name";
    private static final String BUTTON_STRING = "button_string";

    public static SubMenuDoneFragment newInstance(String teamName, String buttonString) {
        SubMenuDoneFragment subMenuDoneFragment = new SubMenuDoneFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TEAM_NAME, teamName);
        bundle.putString(BUTTON_STRING, buttonString);
        subMenuDoneFragment.setArguments(bundle);
        return subMenuDoneFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // An alpha of 245 out of 255 makes the colored background almost opaque. It is set on the
        // window here, after the dialog exists.
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.color_date_request_change));
        colorDrawable.setAlpha(245);
        getDialog().getWindow().setBackgroundDrawable(colorDrawable);
        rootView = inflater.inflate(R.layout.dialog_submenu_done, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Override
    public void onClick(View v) {
        // The dialog stays open after the tap; with no listener set, the button does nothing.
        if (v.getId() == R.id.btnDone) {
            if (listener != null) {
                listener.onFinishListener();
            }
        }
    }

    private void initView(View v) {
        btnDone = (AppCompatButton) v.findViewById(R.id.btnDone);
        txtInfirmContent = (TextView) v.findViewById(R.id.txt_infirm_content);
        btnDone.setOnClickListener(this);
        DataForm dataForm = new DataForm(getArguments());
        if (dataForm.containsKey(TEAM_NAME)) {
            // The team name fills the placeholder in the content string, and the user's company
            // name is passed as the fallback. Without the key, the layout text stays.
            txtInfirmContent.setText(getString(R.string.submenu_done_txt_content, dataForm.getString(TEAM_NAME, LoginHelper.userCompanyName())));
        }
        if (dataForm.containsKey(BUTTON_STRING)) {
            // The button label is replaced only when the key was passed, with the standard "done"
            // string as the fallback.
            btnDone.setText(dataForm.getString(BUTTON_STRING, getString(R.string.submenu_text_done)));
        }
    }

    public interface Listener {

        void onFinishListener();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
