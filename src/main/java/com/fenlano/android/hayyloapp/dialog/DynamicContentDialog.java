/*
 * Shows a frameless dialog with an image, a message and one button, and reports the button tap
 * through Listener. The setters only store values that initView applies when the view is created,
 * so they must be called before the dialog is shown. The message defaults to a string formatted
 * with the company name from LoginHelper. Text from setTextContent replaces it when that text is
 * non-empty.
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
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.LoginHelper;

public class DynamicContentDialog extends DialogFragment implements View.OnClickListener{

    private ImageView imgInfirm;
    private TextView txtInfirmContent;
    private AppCompatButton btnDone;
    private Drawable drawable;
    private String content;
    private Listener listener;
    private String btnName;
    private View rootView;

    public DynamicContentDialog() {
        // Required empty public constructor
    }

    public static DynamicContentDialog newInstance() {
        return new DynamicContentDialog();
    }

    public void setDrawableDone(Context context, int id){
        drawable = ContextCompat.getDrawable(context,id);
    }

    public void setTextContent(String content){
        this.content = content;
    }

    public void setButtonName(String name){
        this.btnName = name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.dialog_dynamic, container, false);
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
        switch (v.getId()) {
            case R.id.btnDone:
                // With no listener a tap does nothing, not even dismiss. With one, the dialog is
                // dismissed first and the listener is called afterward.
                if (listener != null) {
                    this.dismiss();
                    listener.onFinishListener();
                }
                break;
        }
    }

    private void initView(View view) {
        imgInfirm = (ImageView) view. findViewById(R.id.img_infirm);
        btnDone = (AppCompatButton) view.findViewById(R.id.btnDone);
        txtInfirmContent = (TextView) view.findViewById(R.id.txt_infirm_content);
        btnDone.setOnClickListener(this);
        // The default text is set first so that the content check below can override it.
        txtInfirmContent.setText(getString(R.string.submenu_done_txt_content, LoginHelper.userCompanyName()));
        if (drawable != null) imgInfirm.setImageDrawable(drawable);
        if (!TextUtils.isEmpty(content)) txtInfirmContent.setText(content);
        // A null or empty name keeps the layout's own button label.
        if (!TextUtils.isEmpty(btnName)) btnDone.setText(btnName);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onFinishListener();
    }
}
