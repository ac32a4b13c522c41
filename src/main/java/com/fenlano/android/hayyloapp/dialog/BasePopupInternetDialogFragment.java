/*
 * Wraps a subclass's dialog layout under a banner strip that shows connectivity and payment
 * notices. onCreateView builds a vertical container with a frame on top that holds two inflated
 * copies of the same notice layout. It places the layout named by setLayoutResourceId below the
 * frame, then passes that layout to initLayout. While the fragment is resumed, a connectivity
 * broadcast receiver shows or hides the no-connection notice. On each resume the payment notice
 * follows LoginHelper.isPayment() unless a subclass has set showViewPayment to false.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Utils;

public abstract class BasePopupInternetDialogFragment extends DialogFragment {

    private View connectView;
    /**
     * Subclasses set this to false to keep the payment notice hidden; it is read on every
     * onResume.
     */
    protected boolean showViewPayment = true;
    private View paymentView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        LinearLayout parentLayout = new LinearLayout(getActivity());
        parentLayout.setLayoutParams(new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        FrameLayout parentBannerLayout = new FrameLayout(getContext());
        // Being clickable, the banner frame consumes taps on it instead of letting them fall
        // through to views behind it.
        parentBannerLayout.setClickable(true);
        parentBannerLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        View root = inflater.inflate(setLayoutResourceId(), parentLayout, false);
        connectView = inflater.inflate(R.layout.view_connect_internet, parentLayout, false);
        // A second copy of the notice layout is reused as the payment notice: its icon is removed,
        // its text is replaced, and it starts hidden.
        paymentView = inflater.inflate(R.layout.view_connect_internet, parentBannerLayout, false);
        paymentView.findViewById(R.id.ivInformation).setVisibility(View.GONE);
        paymentView.setVisibility(View.GONE);
        ((TextView) paymentView.findViewById(R.id.txtInformation)).setText(R.string.brantree_txt_content);

        parentBannerLayout.addView(connectView);
        parentBannerLayout.addView(paymentView);
        parentLayout.addView(parentBannerLayout);
        // The banner is added before the subclass content, so in the vertical container it sits
        // above it.
        parentLayout.addView(root);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        // This runs after root is inflated, so an initLayout implementation can look up root's
        // children at once.
        initLayout(root);
        return parentLayout;
    }

    public abstract int setLayoutResourceId();

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the two calls stay paired across every
        // resume and pause cycle and no broadcast reaches these views while the fragment is
        // paused.
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (showViewPayment) {
            visibleViewPayment();
        }
    }

    public void visibleViewPayment() {
        paymentView.setVisibility(LoginHelper.isPayment() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver queries the current network state when the broadcast arrives instead of
            // reading the intent's extras.
            if (Utils.isNetworkAvailable(getActivity())) {
                connectView.setVisibility(View.GONE);
            } else {
                connectView.setVisibility(View.VISIBLE);
            }
        }
    };

    public abstract void initLayout(View view);
}
