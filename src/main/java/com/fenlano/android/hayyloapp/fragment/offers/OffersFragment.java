/*
 * Shows the offers screen as a three-page pager with a matching tab strip, built once in
 * initLayout. The pages come from OffersFragmentPagerAdapter, and the starting tab comes from the
 * fragment arguments. Any tab click refreshes that page through refreshPages(int), which hands the
 * position to the adapter. refreshPages() refreshes all three pages. Both refresh methods do
 * nothing until initLayout has created the adapter.
 */
package com.fenlano.android.hayyloapp.fragment.offers;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.dialog.IntroduceOfferDialog;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.view.SimpleTabSelectedListener;

public class OffersFragment extends BaseFragment implements FenlanoView.HasMenu, FenlanoView.HasTitle, FenlanoView.HasActionBarNormal {

    private ViewPager vpRequests;
    private TabLayout tabLayout;
    private OffersFragmentPagerAdapter offersFragmentPagerAdapter;

    /**
     * Argument key for the starting tab index. newInstance writes it and initLayout reads it,
     * falling back to 0 (the NEW page) when the key is missing.
     */
    public static final String OFFER_TYPE_EXTRA = "offer_type_extra";

    /**
     * offerType is used directly as a pager position, so it should be one of the adapter's
     * constants: NEW, PART_FUNDED or MY_OFFERS.
     */
    public static OffersFragment newInstance(int offerType) {
        Bundle bundle = new Bundle(1);
        bundle.putInt(OFFER_TYPE_EXTRA, offerType);
        OffersFragment offersFragment = new OffersFragment();
        offersFragment.setArguments(bundle);

        return offersFragment;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_list_offers;
    }

    @Override
    protected void initLayout(View rootView) {
        // The intro dialog appears only when all three checks return true. It is shown on the
        // activity's support fragment manager, not the child manager, with the tag "dialog".
        if (UiUtils.isClientOrFaf() && LoginHelper.isFirstLogin() && LoginHelper.isIntroductionOffer()) {
            IntroduceOfferDialog introduceOfferDialog = new IntroduceOfferDialog();
            introduceOfferDialog.show(getActivity().getSupportFragmentManager(), "dialog");
        }

        vpRequests = (ViewPager) rootView.findViewById(R.id.offers_pagers);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);

        // Keeps the tab strip in step with the pager when the user swipes between pages.
        vpRequests.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        offersFragmentPagerAdapter = new OffersFragmentPagerAdapter(getChildFragmentManager());
        vpRequests.setAdapter(offersFragmentPagerAdapter);
        // The limit equals COUNT (3), which covers all the other pages, so every page stays
        // attached and no page is torn down when switching tabs.
        vpRequests.setOffscreenPageLimit(OffersFragmentPagerAdapter.COUNT);
        // Builds the tabs from the adapter's page titles, so it has to run after setAdapter.
        tabLayout.setupWithViewPager(vpRequests);
        // Moves the pager when a tab is selected, so tab selection and page changes stay linked in
        // both directions.
        tabLayout.addOnTabSelectedListener(new SimpleTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                vpRequests.setCurrentItem(position);
            }
        });
        // clicking a tab (even the selected one) refreshes its page
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        // The tab layout's first child is the strip that holds one view per tab, in adapter order,
        // so index i is also the page position. finalI is a copy of i because the anonymous
        // listener can only capture a final value.
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            final int finalI = i;
            linearLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshPages(finalI);
                }
            });
        }

        // If no arguments were set, the pager stays on position 0. If arguments exist but lack the
        // key, getInt returns the default 0.
        if (getArguments() != null) {
            int offerType = getArguments().getInt(OFFER_TYPE_EXTRA, 0);
            vpRequests.setCurrentItem(offerType);
        }
    }


    /**
     * Refreshes every page in position order: NEW, then PART_FUNDED, then MY_OFFERS.
     */
    public void refreshPages() {
        refreshPages(OffersFragmentPagerAdapter.NEW);
        refreshPages(OffersFragmentPagerAdapter.PART_FUNDED);
        refreshPages(OffersFragmentPagerAdapter.MY_OFFERS);
    }

    /**
     * Before initLayout has run, the adapter is null and the call does nothing. After that, the
     * adapter maps any position other than 0 or 1 to the MY_OFFERS page.
     */
    public void refreshPages(int position) {
        if (offersFragmentPagerAdapter != null) {
            offersFragmentPagerAdapter.refreshPage(position);
        }
    }


    @Override
    public void onCommonDialogClick(String activityTag, String fragmentTag) {

    }


    @Override
    public String getTitleActionBar() {
        return getString(R.string.title_offers);
    }


    /**
     * Returns the same string resource as getTitleActionBar, so the action bar and the title text
     * always match.
     */
    @Override
    public String getTextTitle() {
        return getString(R.string.title_offers);
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }
}
