/*
 * Shows a non-cancelable confirmation panel for an offer or activity request. The request text and
 * price come from the fragment arguments, and the price line also names the client currently being
 * visited. The back icon dismisses the panel. The confirm button only notifies the listener, which
 * decides what happens next.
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
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationData;
import com.fenlano.android.hayyloapp.util.AutoCheckingHelper;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.BetterViewAnimator;

public class OffersActivitiesConfirmDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Argument keys. They are public so callers can build or read the same bundle.
     */
    public static final String KEY_CONTENT = "key_content";
    public static final String KEY_PRICE = "key_price";

    private View rootView;
    private ArimoRegularButton btnConfirm;
    private ImageView ivBack;
    protected ArimoRegularTextView txtContent;
    protected ArimoRegularTextView txtPriceContent;
    protected BetterViewAnimator betterViewAnimator;
    private Listener listener;
    private ArimoRegularTextView txtRequest;

    public static OffersActivitiesConfirmDialog newInstance(String content,String price) {
        Bundle args = new Bundle();
        args.putString(KEY_CONTENT,content);
        args.putString(KEY_PRICE,price);
        OffersActivitiesConfirmDialog fragment = new OffersActivitiesConfirmDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title is removed before the view is inflated, because a window feature cannot be
        // requested once content has been set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        rootView = inflater.inflate(R.layout.dialog_offers_activities_confirm, container, false);
        // Back presses and outside taps do not close the dialog. Only the back icon or the caller
        // can dismiss it.
        setCancelable(false);
        initView(rootView);
        return rootView;
    }

    /**
     * betterViewAnimator is assigned in initView, so this must only be called after onCreateView
     * has run.
     */
    public void setDisplayedChildId(int id) {
        betterViewAnimator.setDisplayedChildId(id);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            dismiss();
        } else if (v.getId() == R.id.btnConfirm) {
            if (listener != null) {
                // Confirming does not dismiss the dialog. The listener is responsible for that.
                listener.onClickConfirm();
            }
        }
    }

    private void initView(View view) {
        ivBack = (ImageView) view.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        txtRequest = (ArimoRegularTextView) view.findViewById(R.id.txtRequest);
        btnConfirm = (ArimoRegularButton) view.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);
        betterViewAnimator = (BetterViewAnimator) view.findViewById(R.id.betterViewAnimator);
        txtContent = (ArimoRegularTextView) view.findViewById(R.id.txtContent);
        txtPriceContent = (ArimoRegularTextView) view.findViewById(R.id.txtPriceContent);
        // The client name falls back to an empty string when the helper reports no visiting
        // client, so the price text still formats.
        ClientLocationData clientData = AutoCheckingHelper.getInstance(getActivity()).getClientVisiting();
        String clientName = "";
        if (clientData != null){
            clientName = clientData.clientName;
        }
        DataForm dataForm = new DataForm(getArguments());
        if (dataForm.containsKey(KEY_CONTENT)) {
            // The KEY_CONTENT argument goes into txtRequest. txtContent always gets the fixed
            // string set below.
            txtRequest.setText(dataForm.getString(KEY_CONTENT));
        }

        if (dataForm.containsKey(KEY_PRICE)){
            String price = dataForm.getString(KEY_PRICE);
            // The format string receives the price first and the client name second.
            txtPriceContent.setText(getString(R.string.dialog_offers_activities_txt_price,price,clientName));
        }

        txtContent.setText(getString(R.string.dialog_offers_activities_txt_done));

    }

    public interface Listener {
        void onClickConfirm();
    }


}
