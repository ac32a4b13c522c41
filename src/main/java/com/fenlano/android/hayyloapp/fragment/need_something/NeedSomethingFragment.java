/*
 * Lists the need-something menu entries fetched from the server and opens a sub-menu for the entry
 * tapped. initLayout reads an optional client id and name from the arguments, binds the header
 * views and styles the list. It then calls runApi, which checks connectivity before posting a
 * MENU_LIST request. Each menu entry in the response becomes a NeedSomethingItem in the
 * FlexibleAdapter. A tap comes back through onClickItemListener, which forwards the entry with the
 * client id and name to Navigator. When UiUtils.isClientOrFaf() is true, an introduction dialog
 * can also be shown.
 */
package com.fenlano.android.hayyloapp.fragment.need_something;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.items.NeedSomethingItem;
import com.fenlano.android.hayyloapp.adapter.viewholder.NeedSomethingViewHolder;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.MenuListRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.NeedSomethingData;
import com.fenlano.android.hayyloapp.dialog.IntroduceRequestSomething;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.fragment.BaseListFragment;
import com.fenlano.android.hayyloapp.util.HorizontalDividerItemDecoration;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.Utils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

public class NeedSomethingFragment extends BaseListFragment implements FenlanoView.HasMenu, FenlanoView.ChangeResourceFrameLayoutContainer, FenlanoView.HasActionBarNormal, NeedSomethingViewHolder.Listener {

    /**
     * Both values default to empty strings and stay that way when the fragment has no arguments.
     * They are read with the same key strings that ChangeServiceFragment uses.
     */
    private String mClientIDFromWorkerView = "";
    private String mClientNameFromWorkerView = "";

    public static NeedSomethingFragment newInstance(Bundle bundle) {
        NeedSomethingFragment fragment = new NeedSomethingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    protected FlexibleAdapter<AbstractFlexibleItem> mAdapter;

    protected LinearLayout lnHeader;
    protected LinearLayout progressBar;

    @Override
    protected FlexibleAdapter initAdapter() {
        // The adapter starts with no items; only a successful callApiMenuList response fills it.
        mAdapter = new FlexibleAdapter<AbstractFlexibleItem>(null);
        return mAdapter;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_need_something;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected void initLayout(View v) {
        // The superclass set-up runs first. initView then assigns recyclerView from the same id
        // that getRecyclerViewId returns, before the list settings below are applied to it.
        super.initLayout(v);
        if (getArguments() != null) {
            mClientIDFromWorkerView = getArguments().getString("key_profile_client_id", "");
            mClientNameFromWorkerView = getArguments().getString("key_client_name", "");
        }
        initView(v);
        // Nested scrolling is turned off, and fixed size is false so the list's size may change as
        // items are added.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);

        // Entries are separated by a white divider whose thickness comes from
        // getSpaceBetweenItems.
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getContext())
                        .drawable(android.R.color.white)
                        .size(getSpaceBetweenItems())
                        .build());

        // The first request is sent with a null menu id.
        runApi(null);

        if (UiUtils.isClientOrFaf()) {
            // The dialog needs both flags: a first login, and the introduction flag still set.
            if (LoginHelper.isFirstLogin() && LoginHelper.isIntroductionRequestSomething()) {
                IntroduceRequestSomething dialog = new IntroduceRequestSomething();
                dialog.show(getActivity().getSupportFragmentManager(), "dialog");
            }
        }
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recyclerView;
    }

    private int getSpaceBetweenItems() {
        // Tablets get their own spacing dimension; every other device uses the phone value.
        if (Utils.isTablet(getContext())) {
            return getResources().getDimensionPixelOffset(R.dimen.need_something_tablet_space_size);
        } else {
            return getResources().getDimensionPixelOffset(R.dimen.need_something_space_size);
        }
    }

    // Run Api
    protected void runApi(String menuID) {
        // When offline, no request is made. The host shows its no-internet state, and both refresh
        // and spinner are stopped so neither is left running.
        if (Utility.isNetworkConnected()) {
            showProgressBar(true);
            callApiMenuList(menuID);
        } else {
            mActivity.noInternet();
            endRefreshing();
            showProgressBar(false);
        }
    }

    // call API Menu List
    public void callApiMenuList(final String menuID) {
        showProgressBar(true);
        // The request is a POST to the MENU_LIST address from HttpSharedPreference, with the body
        // built by prepareMenuListRequest, and the reply is parsed into ResponseContainer.
        GsonRequest<ResponseContainer> request = new GsonRequest<ResponseContainer>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.MENU_LIST), ResponseContainer.class, null, prepareMenuListRequest(menuID), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                // The spinner is hidden on a successful response; the error listener hides it
                // as well.
                showProgressBar(false);
                try {
                    // An error code inside a delivered response goes to
                    // handleAPIResponseCodeError, and no items are added.
                    if (response.hasError()) {
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                    } else {
                        NeedSomethingData data = response.getResponse(NeedSomethingData.class);
                        for (NeedSomethingData.MenuData menuData : data.getMenuData()) {
                            // Entries are appended in response order to whatever the adapter
                            // already holds, and nothing here clears it first. Each item gets this
                            // fragment as its click listener.
                            mAdapter.addItem(new NeedSomethingItem(menuData, NeedSomethingFragment.this));
                        }
                    }
                } catch (Exception e) {
                    // A failure while parsing or adding items is printed, and any items added
                    // before it stay in the list.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgressBar(false);
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });
        // The request is queued under the tag "TAG_NAME_GET_MENU_LIST"; the listeners above run
        // when it completes.
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_NAME_GET_MENU_LIST");
    }

    protected MenuListRequest prepareMenuListRequest(String menuID) {
        MenuListRequest request = new MenuListRequest();
        // The numeric user id is turned into text by string concatenation, so id 17 is sent as
        // "17".
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setMenuID(menuID);

        return request;
    }

    @Override
    public String getTitleActionBar() {
        return getString(R.string.leftmenu_need_something);
    }

    private ImageView ivNeedSomething;
    private TextView txtContent;
    private LoginHelper instance;

    private void initView(View v) {
        ivNeedSomething = (ImageView) v.findViewById(R.id.ivNeedSomething);
        txtContent = (TextView) v.findViewById(R.id.txtContent);

        instance = LoginHelper.getInstance();

        // The user's name fills the format slot in the need_something_txt_content string.
        txtContent.setText(String.format(getString(R.string.need_something_txt_content), LoginHelper.userName()));

        // The company logo is downloaded only once the image view's size is known, and
        // avatar_default_gray is shown as the placeholder.
        UiUtils.getSizeView(ivNeedSomething, new UiUtils.Listener() {
            @Override
            public void onGetSizeListener(int width, int height) {
                Utility.downloadImageScaleCenterCrop(instance.userConpanyLogo(), ivNeedSomething, R.drawable.avatar_default_gray, width, height);
            }
        });

        lnHeader = (LinearLayout) v.findViewById(R.id.lnHeader);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        progressBar = (LinearLayout) v.findViewById(R.id.progressBar);
    }

    @Override
    public void onClickItemListener(NeedSomethingData.MenuData menuData) {
        // The client id and name read from the arguments are passed on unchanged, and are empty
        // strings when none were given.
        Navigator.openSubMenuNeedSomething(getContext(), menuData, mClientIDFromWorkerView, mClientNameFromWorkerView);
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public int getNewResourceId() {
        return R.id.main_content_outside_nestedscrollview;
    }

    @Override
    public void onCommonDialogClick(String dialogId, String option) {

    }
}
