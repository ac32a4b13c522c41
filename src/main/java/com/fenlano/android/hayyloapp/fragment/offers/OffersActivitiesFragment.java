/*
 * Lists offers of one kind: new (1), part funded (2) or the user's own (3), chosen by the factory
 * and sent as the list request's type. initLayout wires pull-to-refresh and the empty view, then
 * loads the list. Each successful response clears the adapter and refills it with OfferItems.
 * Tapping an item opens the detail screen for a result, and a RESULT_OK for
 * OFFER_DETAIL_REQUEST_CODE asks a parent OffersFragment to refresh its pages.
 */
package com.fenlano.android.hayyloapp.fragment.offers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.MainActivity;
import com.fenlano.android.hayyloapp.adapter.items.OfferItem;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.OfferListRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.Offer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.OfferList;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.fragment.BaseListFragment;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.EmptyViewHelper;

import java.util.List;

public class OffersActivitiesFragment extends BaseListFragment implements
        FenlanoView.HasActionBarNormal,
        FlexibleAdapter.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key under which the factory stores the type and bindData reads it.
     */
    private static final String TYPE_OFFER_EXTRA = "type_offer_extra";
    /**
     * Result request code that onActivityResult matches before refreshing the parent.
     */
    public static final int OFFER_DETAIL_REQUEST_CODE = 1;

    /**
     * Sent with every list request; it is 0 when the fragment has no arguments.
     */
    private int type;

    private View emptyView;

    private SwipeRefreshLayout swRefreshLayout;

    private FlexibleAdapter<OfferItem> adapter;

    public static OffersActivitiesFragment newInstance() {
        return newInstance(1);
    }

    public static OffersActivitiesFragment newPartFundedInstance() {
        return newInstance(2);
    }

    public static OffersActivitiesFragment newMyOffersInstance() {
        return newInstance(3);
    }

    /**
     * Only the three public factories call this, so through them type is always 1, 2 or 3.
     */
    private static OffersActivitiesFragment newInstance(int type) {
        Bundle agrs = new Bundle(1);
        agrs.putInt(TYPE_OFFER_EXTRA, type);
        OffersActivitiesFragment fragment = new OffersActivitiesFragment();
        fragment.setArguments(agrs);

        return fragment;
    }

    @Override
    protected void initLayout(View view) {
        // The refresh layout and empty view are looked up before super.initLayout, so they are
        // already set whenever initAdapter hands emptyView to EmptyViewHelper.
        swRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swRefreshLayout);
        swRefreshLayout.setOnRefreshListener(this);
        emptyView = view.findViewById(R.id.empty_view);
        super.initLayout(view);

        // bindData must come before loadOfferList so that the request carries the right type.
        bindData();
        loadOfferList();
    }

    @Override
    protected FlexibleAdapter initAdapter() {
        // The adapter starts with no items; EmptyViewHelper shows emptyView while it stays empty.
        adapter = new FlexibleAdapter<>(null);
        adapter.addListener(this);
        EmptyViewHelper.create(adapter, emptyView, null);

        return adapter;
    }

    @Override
    public String getTitleActionBar() {
        return getString(R.string.title_offers);
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // A position with no item is ignored; otherwise the detail screen opens for a result with
        // the item's id and title.
        OfferItem offerItem = adapter.getItem(position);
        if (offerItem != null) {
            Navigator.openOfferDetailActivityForResult(this, offerItem.getId(), offerItem.getTitle());
        }
        return false;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_offers_and_activies;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recyclerView;
    }

    @Override
    public void onRefresh() {
        loadOfferList();
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    private void bindData() {
        if (getArguments() != null) {
            type = getArguments().getInt(TYPE_OFFER_EXTRA, 0);
        }
    }

    private void parseOfferListData(final ResponseContainer response) {

        // Clearing first makes a refresh replace the list rather than append duplicates.
        adapter.clear();

        // Only part-funded lists (type 2) build their items with the ring-button flag set.
        boolean isRingBtn = type == 2;

        List<Offer> offers = response.getResponse(OfferList.class).offerList;
        for (Offer offer : offers
                ) {
            OfferItem offerItem = new OfferItem(offer, isRingBtn);
            adapter.addItem(offerItem);
        }

        // The left menu count follows the new-offers list (type 1), as MainActivity's own check does.
        if (mActivity instanceof MainActivity && type == 1) {
            ((MainActivity) mActivity).updateLeftMenuOffer(offers.size());
        }
    }

    public void loadOfferList() {
        // A swipe gesture already shows the spinner, so it is switched on only for other loads
        // such as the first one; success and failure both switch it off.
        if (!swRefreshLayout.isRefreshing()) {
            swRefreshLayout.setRefreshing(true);
        }
        GsonRequest request = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.OFFER_LIST),
                ResponseContainer.class,
                null,
                prepareOfferListRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        swRefreshLayout.setRefreshing(false);
                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(mActivity, response);
                            } else {
                                parseOfferListData(response);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        swRefreshLayout.setRefreshing(false);
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
                    }
                });
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request);
    }

    private OfferListRequest prepareOfferListRequest() {
        return new OfferListRequest(LoginHelper.userId(), type);
    }

    @Override
    public void onCommonDialogClick(String action, String key) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The detail screen finishes with RESULT_OK after a successful chip; any other result is
        // passed on without refreshing.
        if (requestCode == OFFER_DETAIL_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (getParentFragment() instanceof OffersFragment) {
                ((OffersFragment) getParentFragment()).refreshPages();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
