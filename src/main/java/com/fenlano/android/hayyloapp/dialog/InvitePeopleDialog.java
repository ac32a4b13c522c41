/*
 * Shows a non-cancelable status panel whose image, status text, content text, background colour
 * and text colour all come from fragment arguments. newInstance packs the values under the KEY_
 * constants, and initView reads them back through DataForm, applying only the keys that are
 * present. The show and dismiss overrides keep a shown flag that callers can read through isShown.
 * A start date can be attached and read back; this class only stores it.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

import java.util.Date;

public class InvitePeopleDialog extends DialogFragment {

    /**
     * Arguments are read back by these keys, so subclasses or callers building their own Bundle
     * must use the same constants.
     */
    public static final String KEY_IMAGE = "key_image";
    public static final String KEY_CONTENT = "key_content";
    public static final String KEY_STATUS = "key_status";
    public static final String KEY_BACKGROUND = "key_background";
    public static final String KEY_TEXT_COLOR = "key_text_color";

    /**
     * Protected so subclasses overriding initView can reach the views and the parsed arguments.
     */
    protected ImageView ivStatus;
    protected ArimoRegularTextView txtContent;
    protected ArimoRegularTextView txtStatus;
    private ConstraintLayout clBackground;
    protected View rootView;

    protected DataForm dataForm;

    /**
     * Tracks only calls made through this object's show and dismiss; it is false until show is
     * called.
     */
    private boolean shown = false;
    private Date startDate;

    /**
     * The image is a drawable resource id, while background and textColor are colour values passed
     * straight to setBackgroundColor and setTextColor, not colour resource ids.
     */
    public static InvitePeopleDialog newInstance(int image, String status, String content, int background, int textColor) {
        Bundle args = new Bundle();
        args.putInt(KEY_IMAGE, image);
        args.putString(KEY_STATUS, status);
        args.putString(KEY_CONTENT, content);
        args.putInt(KEY_BACKGROUND, background);
        args.putInt(KEY_TEXT_COLOR, textColor);

        InvitePeopleDialog fragment = new InvitePeopleDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window feature must be requested before the dialog gets its content, which
        // DialogFragment installs after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        rootView = inflater.inflate(R.layout.dialog_invite_people, container, false);
        initView(rootView);

        return rootView;
    }

    protected void initView(View v) {
        ivStatus = (ImageView) v.findViewById(R.id.ivStatus);
        txtStatus = (ArimoRegularTextView) v.findViewById(R.id.txtStatus);
        txtContent = (ArimoRegularTextView) v.findViewById(R.id.txtContent);
        clBackground = (ConstraintLayout) v.findViewById(R.id.clBackground);

        // Wrapping the arguments lets each key be checked before use, so a Bundle missing a key
        // leaves that view's layout default in place.
        dataForm = new DataForm(getArguments());
        if (dataForm.containsKey(KEY_IMAGE)) {
            ivStatus.setImageResource(dataForm.getInt(KEY_IMAGE));
        }

        if (dataForm.containsKey(KEY_STATUS)) {
            txtStatus.setText(dataForm.getString(KEY_STATUS));
        }

        if (dataForm.containsKey(KEY_CONTENT)) {
            txtContent.setText(dataForm.getString(KEY_CONTENT));
        }

        if (dataForm.containsKey(KEY_BACKGROUND)) {
            clBackground.setBackgroundColor(dataForm.getInt(KEY_BACKGROUND));
        }

        if (dataForm.containsKey(KEY_TEXT_COLOR)) {
            clBackground.setBackgroundColor(dataForm.getInt(KEY_BACKGROUND));
            // One colour is applied to both the status and content text.
            txtStatus.setTextColor(dataForm.getInt(KEY_TEXT_COLOR));
            txtContent.setTextColor(dataForm.getInt(KEY_TEXT_COLOR));
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Set after the base call; a fragment transaction failure inside show would leave the flag
        // false.
        super.show(manager, tag);
        shown = true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared after the base dismiss runs.
        shown = false;
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Kept only on this instance and not in the arguments, so it is lost if the framework
     * re-creates the fragment.
     */
    public void setStartDate(Date date) {
        this.startDate = date;
    }

    public Date getStartDate() {
        return startDate;
    }
}
