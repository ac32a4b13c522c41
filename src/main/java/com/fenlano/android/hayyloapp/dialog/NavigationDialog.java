/*
 * Shows a dialog with a time text and a formatted content line, both taken from arguments set in
 * newInstance. The back icon dismisses it. The open-navigation button only calls the listener's
 * onClickConfirm and leaves closing the dialog to the caller. Unlike most dialogs in this package,
 * it keeps the default cancelable behaviour and style.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

public class NavigationDialog extends DialogFragment implements View.OnClickListener {

    public static final String DATE_CONTENT = "date_content";
    public static final String DONE_CONTENT = "done_content";

    private View rootView;
    private ArimoRegularButton btnOpenNavigation;
    private ImageView ivBack;
    protected ArimoRegularTextView txtContent;
    private ArimoRegularTextView txtTime;

    private Listener listener;

    public static NavigationDialog newInstance(String date, String done) {
        Bundle args = new Bundle();
        args.putString(DATE_CONTENT, date);
        args.putString(DONE_CONTENT, done);
        NavigationDialog fragment = new NavigationDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before the content view is set, which DialogFragment does after this method
        // returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.dialog_open_navigation, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View v) {
        ivBack = (ImageView) v.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

        txtTime = (ArimoRegularTextView) v.findViewById(R.id.txtTime);

        btnOpenNavigation = (ArimoRegularButton) v.findViewById(R.id.btnOpenNavigation);
        btnOpenNavigation.setOnClickListener(this);

        txtContent = (ArimoRegularTextView) v.findViewById(R.id.txtContent);

        DataForm dataForm = new DataForm(getArguments());
        // Keys are checked so a missing value leaves the layout's default text.
        if (dataForm.containsKey(DATE_CONTENT)) {
            txtTime.setText(dataForm.getString(DATE_CONTENT));
        }
        if (dataForm.containsKey(DONE_CONTENT)) {
            // The done string fills the single placeholder in the navigation_dialog_txt_content
            // format.
            String s = String.format(getString(R.string.navigation_dialog_txt_content), dataForm.getString(DONE_CONTENT));
            txtContent.setText(s);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivBack) {
            dismiss();
        } else if (view.getId() == R.id.btnOpenNavigation) {
            if (listener != null) {
                listener.onClickConfirm();
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the open-navigation button only; the back icon does not use it.
     */
    public interface Listener {
        void onClickConfirm();
    }
}
