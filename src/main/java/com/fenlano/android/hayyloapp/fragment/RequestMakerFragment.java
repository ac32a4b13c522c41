/*
 * Shows a screen with three choices: make a request, cancel the visit, or ask for a call, each
 * opening its own fragment in the hosting sub-activity. The description names the client currently
 * being visited, as reported by the auto-checking helper, and a header image is downloaded only
 * after the image view has been measured, so it can be scaled to fit.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.view.View;
import android.widget.ImageView;

import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.AbsSubActivity;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationData;
import com.fenlano.android.hayyloapp.util.AutoCheckingHelper;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

public class RequestMakerFragment extends BaseFragment implements FenlanoView.HasActionBarNormal, FenlanoView.HasBack, FenlanoView.DisableDrawerSwipe, View.OnClickListener {
    private ArimoRegularButton btnRequest;
    private ArimoRegularButton btnCancelVisit;
    private ArimoRegularButton btnRequestACall;
    private ArimoRegularTextView tvDescriptionRequest;
    private ImageView user_image;

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_make_request;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return android.R.color.white;
    }

    @Override
    protected void initLayout(View rootView) {
        tvDescriptionRequest = (ArimoRegularTextView) rootView.findViewById(R.id.tvDescriptionRequest);
        btnRequest = (ArimoRegularButton) rootView.findViewById(R.id.btnRequest);
        btnCancelVisit = (ArimoRegularButton) rootView.findViewById(R.id.btnCancelVisit);
        btnRequestACall = (ArimoRegularButton) rootView.findViewById(R.id.btnRequestACall);
        user_image = (ImageView) rootView.findViewById(R.id.user_image);

        btnRequest.setOnClickListener(this);
        btnCancelVisit.setOnClickListener(this);
        btnRequestACall.setOnClickListener(this);

        // With no client visit recorded the name stays empty, so the description is formatted with
        // an empty string.
        ClientLocationData data = AutoCheckingHelper.getInstance(getContext()).getClientVisiting();
        String name = "";
        if (data != null) {
            name = data.clientName;
        }
        tvDescriptionRequest.setText(getString(R.string.description_make_request, name));

        // The size is read first because the download scales and center-crops the image to the
        // view's width and height, with a gray default avatar given as the placeholder resource.
        UiUtils.getSizeView(user_image, new UiUtils.Listener() {
            @Override
            public void onGetSizeListener(int viewWidth, int viewHeight) {
                Utility.downloadImageScaleCenterCrop("https://images.example/sprint_10/ladyface-request.png",
                        user_image, R.drawable.avatar_default_gray, viewWidth, viewHeight);
            }
        });
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public String getTitleActionBar() {
        // The action bar shows no title on this screen.
        return "";
    }

    @Override
    public void onCommonDialogClick(String buttonType, String tag) {

    }

    @Override
    public void onClick(View v) {
        // Each button starts a new fragment with no arguments; the cast requires the host activity
        // to be an AbsSubActivity.
        switch (v.getId()) {
            case R.id.btnRequest:
                ((AbsSubActivity) getActivity()).startFragment(new RequestSomethingFragment(), null);
                break;
            case R.id.btnCancelVisit:
                ((AbsSubActivity) getActivity()).startFragment(new CancelVisitFragment(), null);
                break;
            case R.id.btnRequestACall:
                ((AbsSubActivity) getActivity()).startFragment(new RequestCallFragment(), null);
                break;
        }
    }
}
