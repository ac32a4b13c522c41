/*
 * Shows a non-cancelable introduction to the schedule in one of two forms, chosen by a boolean
 * passed through newInstance. The empty-schedule form uses a phone icon and contact-the-team
 * wording. The normal form uses a calendar icon and an OK button. Pressing the button stores false
 * for the schedule introduction and, in the empty form only, notifies the listener with
 * BUTTON_NEGATIVE before dismissing.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

public class IntroduceScheduleDialog extends DialogFragment implements View.OnClickListener {

    private static final String EMPTY_SCHEDULE_KEY = "empty_schedule_key";

    private DialogInterface.OnClickListener listener;
    private ArimoRegularButton btnContactTheTeam;
    private ArimoRegularTextView introScheduleContent1;
    private ArimoRegularTextView introScheduleContent2;
    private View rootView;
    private ImageView introScheduleLogo;
    private boolean isEmptySchedule;

    /**
     * Keeps the flag in the fragment arguments, so it survives the framework re-creating the
     * fragment; setter fields would not.
     */
    public static IntroduceScheduleDialog newInstance(boolean isEmptySchedule) {
        Bundle args = new Bundle(1);
        args.putBoolean(EMPTY_SCHEDULE_KEY, isEmptySchedule);

        IntroduceScheduleDialog fragment = new IntroduceScheduleDialog();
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
        rootView = inflater.inflate(R.layout.dialog_introduce_schedule, container, false);
        initView(rootView);
        // Disabling cancel leaves the button as the only exit, so the save in onClick always runs.
        setCancelable(false);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnContactTheTeam) {
            LoginHelper.saveIntroductionkSchedule(getActivity(), false);

            // Only the empty-schedule form tells the caller; in the normal form the button is a
            // plain OK and just closes.
            if (null != listener && isEmptySchedule) {
                listener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
            }

            dismiss();
        }
    }

    private void initView(View v) {
        // Missing arguments, as when the class is built with new instead of newInstance, fall back
        // to the normal, non-empty form.
        isEmptySchedule = getArguments() != null && getArguments().getBoolean(EMPTY_SCHEDULE_KEY, false);

        introScheduleLogo = (ImageView) v.findViewById(R.id.introScheduleLogo);

        btnContactTheTeam = (ArimoRegularButton) v.findViewById(R.id.btnContactTheTeam);
        introScheduleContent1 = (ArimoRegularTextView) v.findViewById(R.id.introScheduleContent1);
        introScheduleContent2 = (ArimoRegularTextView) v.findViewById(R.id.introScheduleContent2);

        btnContactTheTeam.setOnClickListener(this);

        // Each branch sets all four views, so the layout's default content never shows through.
        if (isEmptySchedule) {
            introScheduleLogo.setImageResource(R.drawable.phone_icon);
            introScheduleContent1.setText(R.string.dialog_blank_schedule_txt_content_1);
            introScheduleContent2.setText(R.string.dialog_blank_schedule_txt_content_2);
            btnContactTheTeam.setText(R.string.dialog_blank_schedule_btn_contact_the_team);
        } else {
            introScheduleLogo.setImageResource(R.drawable.calendar_circle);
            introScheduleContent1.setText(R.string.introduce_schedule_content_1);
            introScheduleContent2.setText(R.string.introduce_schedule_content_2);
            btnContactTheTeam.setText(R.string.common_dialog_button_ok);
        }
    }

    /**
     * Must be set before the button is pressed; a null listener means the dialog only saves and
     * closes.
     */
    public void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }
}
