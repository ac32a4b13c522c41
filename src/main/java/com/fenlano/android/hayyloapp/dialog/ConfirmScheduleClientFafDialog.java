/*
 * Shows a confirmation panel that the user can't cancel; its request text comes from the fragment
 * arguments. onCreateView removes the title, sets the window animation, inflates the layout and
 * lets initView wire the back and confirm buttons. Back dismisses, while confirm only notifies the
 * Listener and leaves the dialog open. setDisplayedChildId switches the view animator, so it needs
 * the view to have been created first.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationData;
import com.fenlano.android.hayyloapp.util.AutoCheckingHelper;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.BetterViewAnimator;

public class ConfirmScheduleClientFafDialog extends DialogFragment implements View.OnClickListener{
    private View rootView;
    private ImageView ivBack;
    private ArimoRegularTextView txtRequest;
    private ArimoRegularButton btnConfirm;
    protected BetterViewAnimator betterViewAnimator;
    protected ArimoRegularTextView txtPriceContent;
    protected ArimoRegularTextView txtContent;

    private Listener listener;

    /**
     * Argument key for the text shown in txtRequest; newInstance stores its title under it.
     */
    public static final String KEY_CONTENT = "key_content";
    public static final String KEY_PRICE = "key_price";

    public static ConfirmScheduleClientFafDialog newInstance(String title) {
        Bundle args = new Bundle();
        args.putString(KEY_CONTENT, title);
        ConfirmScheduleClientFafDialog fragment = new ConfirmScheduleClientFafDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The animation style is set on the window attributes before the view is returned.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        rootView = inflater.inflate(R.layout.dialog_confirm_schedule_client_faf, container, false);
        // Back press and outside taps no longer close the dialog, so ivBack is the only control
        // here that dismisses it.
        setCancelable(false);
        initView(rootView);
        return rootView;
    }

    /**
     * betterViewAnimator is assigned in initView, so this works only after onCreateView has run.
     */
    public void setDisplayedChildId(int displayedChildId) {
        betterViewAnimator.setDisplayedChildId(displayedChildId);
    }

    public void setListener(Listener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivBack:
                dismiss();
                break;
            case R.id.btnConfirm:
                if (listener != null){
                    // Confirm does not dismiss the dialog, and with no listener set the tap does
                    // nothing.
                    listener.onClickConfirm();
                }
                break;
        }
    }

    private void initView(View view) {
        ivBack = view.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        txtRequest = view.findViewById(R.id.txtRequest);
        btnConfirm = view.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);
        betterViewAnimator = view.findViewById(R.id.betterViewAnimator);
        txtContent = view.findViewById(R.id.txtContent);
        txtPriceContent = view.findViewById(R.id.txtPriceContent);

        ClientLocationData data = AutoCheckingHelper.getInstance(getActivity()).getClientVisiting();
        String clientUserName = data != null ? data.clientName : "Client";
        // Arguments are read through DataForm. txtRequest keeps its layout text unless the content
        // key is present.
        DataForm form = new DataForm(getArguments());

        if (form.containsKey(KEY_CONTENT)) {
            txtRequest.setText(form.getString(KEY_CONTENT));
        }
    }

    /**
     * Notified when confirm is tapped; it has to be registered through setListener before the tap.
     */
    public interface Listener{
        void onClickConfirm();
    }

}
