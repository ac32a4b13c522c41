/*
 * Shows one quick request as a tabbed screen: a pager filled by QuickRequestDetailPagerAdapter
 * from the request id and the optional worker user id in the fragment arguments, kept in step with
 * a tab layout. Tabs after the first get a custom view with a title and a badge, and the badge is
 * updated through the MessagesCallback methods. Cancelling goes through two dialogs and then a
 * Volley POST. On success the main activity reopens on the services menu, and on failure the error
 * goes to HandleErrorResponseHelper. The other methods rely on the fields that initLayout sets.
 */
package com.fenlano.android.hayyloapp.fragment.quick_request_details;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.QuickRequestCancelRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.fragment.MessagesFragment;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.FenlanoTabLayout;
import com.fenlano.android.hayyloapp.view.LoadingDialog;
import com.fenlano.android.hayyloapp.view.NoSwipeViewPager;
import com.fenlano.android.hayyloapp.view.SimpleTabSelectedListener;

public class QuickRequestDetailPagerFragment extends BaseFragment implements FenlanoView.HasActionBarNormal, FenlanoView.HasCustomMoreMenu, FenlanoView.CustomIconBack, MessagesFragment.MessagesCallback {

    private QuickRequestDetailPagerAdapter adapter;
    private NoSwipeViewPager vpRequestDetailContent;
    private TabLayout tabs;
    /**
     * Holds the badge of the last tab customised in initLayout, because each loop pass overwrites
     * it; it stays null when there are fewer than two tabs.
     */
    private ArimoRegularTextView badgeTextView;
    private LoadingDialog loadingDialog;
    /**
     * Wraps the fragment arguments so the cancel request can read the request id.
     */
    private DataForm dataForm;

    /**
     * Stores no worker user id, so initLayout falls back to an empty string for it.
     */
    public static QuickRequestDetailPagerFragment newInstance(String requestId) {
        Bundle extras = new Bundle(1);
        extras.putString("key_request_id", requestId);
        QuickRequestDetailPagerFragment instance = new QuickRequestDetailPagerFragment();
        instance.setArguments(extras);
        return instance;
    }

    public static QuickRequestDetailPagerFragment newInstance(String requestId, String workerUserId) {
        Bundle extras = new Bundle(1);
        extras.putString("key_request_id", requestId);
        extras.putString("key_worker_user_id", workerUserId);
        QuickRequestDetailPagerFragment instance = new QuickRequestDetailPagerFragment();
        instance.setArguments(extras);
        return instance;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_quick_requestdetail_pager;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected void initLayout(View view) {
        // The fields below are set only when a request id was passed; otherwise every field stays
        // null.
        if (getArguments() != null && getArguments().containsKey("key_request_id")) {
            tabs = (FenlanoTabLayout) view.findViewById(R.id.tabs);
            vpRequestDetailContent = (NoSwipeViewPager) view.findViewById(R.id.vpRequestDetailContent);

            // page change listener
            vpRequestDetailContent.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));

            //setup tab layout
            adapter = new QuickRequestDetailPagerAdapter(getArguments().getString("key_request_id"), getArguments().getString("key_worker_user_id", ""), getChildFragmentManager(), this);
            vpRequestDetailContent.setAdapter(adapter);
            vpRequestDetailContent.setOffscreenPageLimit(tabs.getTabCount());
            // Creates one tab per adapter page, taking the titles from the adapter.
            tabs.setupWithViewPager(vpRequestDetailContent);
            // Moves the pager when a tab is picked; together with the page change listener above,
            // tabs and pages stay in sync both ways.
            tabs.addOnTabSelectedListener(new SimpleTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    int selectedTabIdx = tab.getPosition();
                    vpRequestDetailContent.setCurrentItem(selectedTabIdx);
                }
            });
            // Starts at 1, so the first tab keeps its default view. With three tabs, tabs 1 and 2
            // get custom views and badgeTextView ends up as tab 2's badge.
            for (int i = 1; i < tabs.getTabCount(); i++) {
                TabLayout.Tab tab = tabs.getTabAt(i);
                ConstraintLayout relativeLayout = (ConstraintLayout) LayoutInflater.from(getContext())
                        .inflate(R.layout.include_custom_divider_tab_layout, tabs, false);
                ArimoRegularTextView tabTitleTextView = (ArimoRegularTextView) relativeLayout.findViewById(R.id.tab_title);
                badgeTextView = (ArimoRegularTextView) relativeLayout.findViewById(R.id.badge);

                // The custom view replaces the default label, so the tab's title is copied into
                // it.
                tabTitleTextView.setText(tab.getText());
                tab.setCustomView(relativeLayout);
            }

            // Shown while the cancel call runs; both Volley listeners dismiss it.
            loadingDialog = DialogFactory.createLoadingDialog(getContext(), getString(R.string.progress_bar_txt_content));
            dataForm = new DataForm(getArguments());
        }
    }

    @Override
    public void onCommonDialogClick(String extraKey, String extraValue) {

    }

    @Override
    public String getTitleActionBar() {
        return "";
    }

    @Override
    public int getImageIconBack() {
        return R.drawable.icon_back;
    }

    @Override
    public int getColorIconBack() {
        return R.color.icon_back_gray;
    }

    @Override
    public int getResMoreMenuIcon() {
        return R.drawable.trash_gray;
    }

    /**
     * Reports the more menu as hidden.
     */
    @Override
    public boolean isShowMoreMenu() {
        return false;
    }

    @Override
    public void onClickMoreMenu() {
        // The first dialog's click opens a confirm dialog without checking which button was
        // pressed. Only the positive button of the confirm dialog calls the cancel API.
        DialogFactory.createCancelServiceDialog(getContext(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogFactory.showConfirmDialog(getContext(),
                        "Are you sure you want to cancel this service?",
                        android.R.string.yes,
                        android.R.string.no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    callApiCancelRequest();
                                    dialog.cancel();
                                }
                            }
                        }
                ).show();
            }
        }).show();
    }

    public void callApiCancelRequest() {
        loadingDialog.show();
        // Posts to the cancel endpoint resolved by HttpSharedPreference, with a body built by
        // prepareQuickRequestCancelRequest.
        GsonRequest<ResponseContainer> request = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.QUICK_REQUEST_CANCEL),
                ResponseContainer.class,
                null,
                prepareQuickRequestCancelRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        loadingDialog.dismiss();
                        try {
                            // An error reported inside a successful response goes to the helper,
                            // and the screen stays open.
                            if (response.hasError())
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);

                            else {
                                // go back to the services screen
                                Navigator.openMainActivityAgain(QuickRequestDetailPagerFragment.this.getContext(),
                                        "menu_services");

                                // Closes the activity holding this screen after the main activity
                                // has been reopened.
                                QuickRequestDetailPagerFragment.this.getActivity().finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();

                HandleErrorResponseHelper.getInstance()
                        .handleCommonVolleyError(getActivity(), error);
            }
        });

        // The tag identifies this request in the Volley queue.
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_NAME_CALL_API_CANCEL_REQUEST");
    }

    private QuickRequestCancelRequest prepareQuickRequestCancelRequest() {
        QuickRequestCancelRequest cancelRequest = new QuickRequestCancelRequest();
        // The returned instance is discarded; the id comes from the static LoginHelper.userId().
        LoginHelper.getInstance();
        // String concatenation turns the id into text, e.g. 42 becomes "42".
        cancelRequest.setUserID("" + LoginHelper.userId());
        // Reads the same key that initLayout checked before creating dataForm.
        cancelRequest.setRequestID(dataForm.getString("key_request_id", null));
        return cancelRequest;
    }

    @Override
    public void updateMessagesBadge(final int badge) {
        // Skips the update when no badge view was built.
        if (badgeTextView != null) {
            // Posts the change to a Handler on the calling thread's looper, so it runs after the
            // current message finishes.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // A count of zero or less hides the badge, but the text is still set. For
                    // example, 0 leaves "0" hidden and 5 shows "5".
                    if (badge > 0) {
                        badgeTextView.setVisibility(View.VISIBLE);
                    } else {
                        badgeTextView.setVisibility(View.GONE);
                    }

                    badgeTextView.setText(String.valueOf(badge));
                }
            });
        }
    }

    @Override
    public int countMessagesBadge() {
        try {
            // Reads back the text written by updateMessagesBadge, whether the badge is visible or
            // hidden. Text that is not a number prints a stack trace and gives 0.
            return Integer.parseInt(badgeTextView.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Passes the flag to the no-swipe pager, then blocks or allows touches on the tabs.
     */
    public void enableSwipeViewpager(final boolean enable) {
        vpRequestDetailContent.setPagingEnabled(enable);
        // The first child of the TabLayout is the strip that holds one view per tab.
        LinearLayout tabStrip = ((LinearLayout) tabs.getChildAt(0));
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            // Each call replaces the listener. Returning true while disabled consumes every touch,
            // so tapping a tab cannot switch pages.
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return !enable;
                }
            });
        }
        // Only the tab at index 1 is dimmed, to 0.3 alpha, while disabled and restored to full
        // alpha when enabled; its custom view comes from initLayout.
        if (!enable) {
            tabs.getTabAt(1).getCustomView().setAlpha(0.3f);
        } else {
            tabs.getTabAt(1).getCustomView().setAlpha(1f);
        }
    }
}
