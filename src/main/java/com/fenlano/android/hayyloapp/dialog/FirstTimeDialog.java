/*
 * Reuses the InvitePeopleDialog screen with its own dialog_first_time layout. It adds a continue
 * button and styles the status and content texts from the arguments. A newInstance overload packs
 * the image, status, content, background, button visibility, status size and colors into the
 * arguments, and optionally an animation flag. onCreateView inflates the layout and passes it to
 * initView. initView runs the parent setup and then applies each option only if its key is
 * present. Tapping continue forwards to the Listener set through setListener and does not dismiss
 * the dialog.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;

public class FirstTimeDialog extends InvitePeopleDialog implements View.OnClickListener {


    /**
     * These keys are read only by this class. The image, status, content and background keys are
     * written as literal strings in newInstance.
     */
    public static final String KEY_STATUS_SIZE = "key_status_size";
    public static final String KEY_STATUS_COLOR = "key_status_color";
    public static final String KEY_CONTENT_COLOR = "key_content_color";
    public static final String KEY_SHOW_BUTTON = "key_show_button";
    public static final String KEY_RUN_ANIMATION = "key_run_animation";

    private ArimoRegularButton btnContinue;

    private Listener listener;

    /**
     * Same as the overload below, but it also stores whether the status image should pulse.
     */
    public static FirstTimeDialog newInstance(int imgRes, String status, String content, int bgColorRes, boolean showButtonContinue, float statusSize, int statusColor, int contentColor, boolean runImgAnimation) {
        Bundle args = new Bundle();
        args.putInt("key_image", imgRes);
        args.putString("key_status", status);
        args.putString("key_content", content);
        args.putInt("key_background", bgColorRes);
        args.putBoolean(KEY_SHOW_BUTTON, showButtonContinue);
        args.putFloat(KEY_STATUS_SIZE, statusSize);
        args.putInt(KEY_STATUS_COLOR, statusColor);
        args.putInt(KEY_CONTENT_COLOR, contentColor);
        args.putBoolean(KEY_RUN_ANIMATION, runImgAnimation);
        FirstTimeDialog fragment = new FirstTimeDialog();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Omits KEY_RUN_ANIMATION, so the containsKey check in initView fails and no animation starts.
     */
    public static FirstTimeDialog newInstance(int imgRes, String status, String content, int bgColorRes, boolean showButtonContinue, float statusSize, int statusColor, int contentColor) {
        Bundle args = new Bundle();
        args.putInt("key_image", imgRes);
        args.putString("key_status", status);
        args.putString("key_content", content);
        args.putInt("key_background", bgColorRes);
        args.putBoolean(KEY_SHOW_BUTTON, showButtonContinue);
        args.putFloat(KEY_STATUS_SIZE, statusSize);
        args.putInt(KEY_STATUS_COLOR, statusColor);
        args.putInt(KEY_CONTENT_COLOR, contentColor);
        FirstTimeDialog fragment = new FirstTimeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigns the inherited rootView field before initView runs, and returns that same view.
        rootView = inflater.inflate(R.layout.dialog_first_time, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    protected void initView(View view) {
        // The parent setup runs first. The lines below read the inherited dataForm, txtStatus,
        // txtContent and ivStatus only after it has run.
        super.initView(view);
        btnContinue = view.findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(this);
        if (dataForm.containsKey(KEY_SHOW_BUTTON)) {
            btnContinue.setVisibility(dataForm.getBoolean(KEY_SHOW_BUTTON) ? View.VISIBLE : View.GONE);
        }
        if (dataForm.containsKey(KEY_STATUS_SIZE)) {
            // The stored float is treated as raw pixels, not sp, so a value of 24 means 24 screen
            // pixels regardless of the font scale.
            txtStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, dataForm.getFloat(KEY_STATUS_SIZE));
        }
        if (dataForm.containsKey(KEY_STATUS_COLOR)) {
            // A color int is expected here, not a resource id, because the value goes straight to
            // setTextColor.
            txtStatus.setTextColor(dataForm.getInt(KEY_STATUS_COLOR));
        }
        if (dataForm.containsKey(KEY_CONTENT_COLOR)) {
            txtContent.setTextColor(dataForm.getInt(KEY_CONTENT_COLOR));
        }

        if(dataForm.containsKey(KEY_RUN_ANIMATION) && dataForm.getBoolean(KEY_RUN_ANIMATION)) {
            // Each holder has a single value, so the animation runs from the view's current scale
            // to 0.7. With REVERSE and INFINITE, the image shrinks over 700 ms, grows back over
            // 700 ms, and repeats for as long as the animator runs.
            PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("scaleX", 0.7f);
            PropertyValuesHolder p3 = PropertyValuesHolder.ofFloat("scaleY", 0.7f);
            ObjectAnimator scale = ObjectAnimator.ofPropertyValuesHolder(ivStatus, p2, p3);
            scale.setDuration(700);
            scale.setRepeatCount(ObjectAnimator.INFINITE);
            scale.setRepeatMode(ObjectAnimator.REVERSE);
            scale.start();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnContinue:
                if (listener != null) {
                    listener.onClickContinueListener();
                }
                break;
        }
    }

    /**
     * Optional. With no listener set, tapping continue does nothing.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onClickContinueListener();
    }


}
