/*
 * Shows on-site details for one client after a normal worker confirms arrival. initLayout builds a
 * pager over OnArrivalFragmentAdapter and, when the arguments carry a client ID, requests that
 * client's profile. The response fills the manager message, goes to the adapter through
 * notifyData, and updates the stored payment and assignments-menu flags and the host activity's
 * payment view. The close button returns to the main screen and finishes the activity.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.BaseLaunchActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.OnArrivalFragmentAdapter;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.AbstractRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientUserInfo;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link OnArrivalFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OnArrivalFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager vpRequests;
    private ViewGroup iconPagerLayout;
    /**
     * Index of the page whose icon is enabled; onPageSelected moves it.
     */
    private int currentPage = 0;
    private OnArrivalFragmentAdapter onArrivalFragmentPagerAdapter;
    private ImageView[] pagerIcons;
    private ArimoRegularTextView tvManagerMessage;
    private ArimoRegularButton btnClose;

    public OnArrivalFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment OnArrivalFragment.
     */
    public static OnArrivalFragment newInstance(String clientId, String clientName) {
        // The capacity is only an initial size; the bundle grows to hold both keys. Only the
        // client ID is read back in this class.
        Bundle args = new Bundle(1);
        args.putString("key_profile_client_id", clientId);
        args.putString("key_client_name", clientName);
        OnArrivalFragment fragment = new OnArrivalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return 0;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_on_arrival;
    }

    @Override
    protected void initLayout(View view) {
        tvManagerMessage = (ArimoRegularTextView) view.findViewById(R.id.tvManagerMessage);
        btnClose = (ArimoRegularButton) view.findViewById(R.id.btnClose);
        iconPagerLayout = (ViewGroup) view.findViewById(R.id.iconPagerLayout);
        // The page indicator is built but kept hidden.
        iconPagerLayout.setVisibility(View.GONE);
        vpRequests = (ViewPager) view.findViewById(R.id.on_arrival_pagers);
        onArrivalFragmentPagerAdapter = new OnArrivalFragmentAdapter(getFragmentManager());
        vpRequests.addOnPageChangeListener(this);
        vpRequests.setAdapter(onArrivalFragmentPagerAdapter);
        // Keeps one page on each side of the current one alive.
        vpRequests.setOffscreenPageLimit(1);
        btnClose.setOnClickListener(this);
        setupPagerIconView();
        // The profile request runs only when the arguments hold a client ID; otherwise the message
        // and pages keep their layout defaults.
        if (new DataForm(getArguments()).containsKey("key_profile_client_id")) {
            getUserInfoApi(getArguments().getString("key_profile_client_id"));
        }
    }

    /**
     * Builds one indicator icon; with a length of 1 the loop runs once, so only the enabled
     * first-icon branch applies and no margin is set.
     */
    private void setupPagerIconView() {
        pagerIcons = new ImageView[1];
        for (int i = 0; i < pagerIcons.length; i++) {
            ImageView pagerIcon = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i != 0)
                params.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.small_space), 0);
            pagerIcon.setLayoutParams(params);
            pagerIcon.setImageResource(R.drawable.pager_icon_selector);
            if (i == 0)
                pagerIcon.setEnabled(true);
            else
                pagerIcon.setEnabled(false);
            iconPagerLayout.addView(pagerIcon);
            pagerIcons[i] = pagerIcon;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Moves the enabled state from the old page's icon to the new one; icons are indexed by page
     * number, so the array needs one entry per page.
     */
    @Override
    public void onPageSelected(int i) {
        if (currentPage == i)
            return;
        if (pagerIcons != null && pagerIcons.length > 0) {
            pagerIcons[currentPage].setEnabled(false);
            pagerIcons[i].setEnabled(true);
        }
        currentPage = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onCommonDialogClick(String tag, String btnTag) {
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                // Reopens the main activity with the on-site client detail tag, then finishes this
                // activity so back does not return here.
                Navigator.openMainActivityAgain(getActivity(), "on_site_client_detail");
                getActivity().finish();
                break;
        }
    }

    /**
     * The request's user field carries the client ID, not the logged-in user's ID.
     */
    public void getUserInfoApi(String userId) {

        GsonRequest<ResponseContainer> request =
                new GsonRequest<>(
                        Request.Method.POST,
                        HttpSharedPreference.getAppFrontAPI(getContext(), HttpSharedPreference.BaseAPIKind.SCHEDULE_CLIENT_PROFILE),
                        ResponseContainer.class,
                        null,
                        repareGetUserInfoRequest(userId),
                        new Response.Listener<ResponseContainer>() {
                            @Override
                            public void onResponse(ResponseContainer response) {
                                try {

                                    // Error responses are skipped and any exception while applying
                                    // the result is printed, so the screen keeps its defaults.
                                    if (!response.hasError()) {
                                        ClientUserInfo clientUserInfo = response.getResponse(ClientUserInfo.class);
                                        tvManagerMessage.setText(clientUserInfo.getArrivalNote());
                                        onArrivalFragmentPagerAdapter.notifyData(clientUserInfo);
                                        // The payment flag is saved before the host refreshes its
                                        // payment view; the cast requires the host to be a
                                        // BaseLaunchActivity.
                                        LoginHelper.savePayment(getContext(),clientUserInfo.isPayment());
                                        ((BaseLaunchActivity)getActivity()).visibleViewPayment();
                                        LoginHelper.getInstance().saveHasAppAssignmentsMenu(getContext(),clientUserInfo.getHasAppAssignmentsMenu());
                                    }
                                    Log.d("", "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        },
                        new Response.ErrorListener() {
                            // Network errors are ignored; the screen keeps its initial text.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        }
                );
        VolleyHelper.getInstance(getContext()).addToRequestQueue(request, "TAG_NAME_GET_CLIENT_PROFILE");
    }

    /**
     * Concatenation turns a null client ID into the string "null".
     */
    private AbstractRequest repareGetUserInfoRequest(String clientId) {
        AbstractRequest request = new AbstractRequest();
        request.setUserID("" + clientId);
        return request;
    }
}
