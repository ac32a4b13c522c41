/*
 * Shows a completion message as a frameless dialog fragment with an icon and one line of text. The
 * setters only store values in fields, and initView applies them once when the view is created. So
 * they must be called before the fragment is shown, and setHasFullScreen must come before
 * onCreate. A zero or empty value leaves the layout's own icon, text, size, margin or color in
 * place.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

public class DoneDialogFragment extends DialogFragment {

    private boolean hasFullScreen = true;
    private ImageView ivDone;
    private ArimoRegularTextView txtMessage;
    private Drawable drawable;
    private String content;
    private View rootView;
    private int textColor;

    /**
     * Pixel sizes; 0 keeps the layout's value.
     */
    private int iconDoneSize,marginTop;

    public DoneDialogFragment() {
        // Required empty public constructor
    }

    public static DoneDialogFragment newInstance() {
        return new DoneDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hasFullScreen is true by default, and only then does the frameless AppDialog_Panel style
        // replace the default dialog style.
        if (hasFullScreen) {
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialog_Panel);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested before the view is returned, because window features must be set before
        // content is added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_done, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        ivDone = (ImageView) view.findViewById(R.id.ivDone);
        txtMessage = (ArimoRegularTextView) view.findViewById(R.id.txtMessage);
        if (drawable != null) ivDone.setImageDrawable(drawable);
        if (!TextUtils.isEmpty(content)) txtMessage.setText(content);
        if (marginTop != 0) {
            // Replaces all four margins: left, right and bottom become 0 and top becomes marginTop
            // pixels.
            ViewGroup.MarginLayoutParams s = ((ViewGroup.MarginLayoutParams) txtMessage.getLayoutParams());
            s.setMargins(0, marginTop, 0, 0);
            txtMessage.setLayoutParams(s);
        }
        if (iconDoneSize != 0) {
            // The icon stays square, with both sides set to iconDoneSize pixels; requestLayout
            // makes the new size take effect.
            ivDone.getLayoutParams().height = iconDoneSize;
            ivDone.getLayoutParams().width = iconDoneSize;
            ivDone.requestLayout();
        }
        if (textColor != 0) {
            // textColor is a color resource id, resolved to a color against the activity.
            txtMessage.setTextColor(ContextCompat.getColor(getActivity(), textColor));
        }
    }

    public void setDrawableDone(Context context, int id) {
        drawable = ContextCompat.getDrawable(context, id);
    }

    public void setIconDoneSize(int doneSize) {
        iconDoneSize = doneSize;
    }

    public void setTextDone(String content) {
        this.content = content;
    }

    public void setHasFullScreen(boolean hasFullScreen) {
        this.hasFullScreen = hasFullScreen;
    }

    public void setTextMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setColorMessage(int colorId) {
        textColor = colorId;
    }
}
