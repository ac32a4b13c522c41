/*
 * Serves the three offer pages to a state-saving pager. Each page is an OffersActivitiesFragment,
 * created up front in the constructor and kept in fields so refreshPage can reach it.
 * instantiateItem replaces those fields with whatever instance the pager actually attaches. That
 * way, after a restore, refreshes go to the visible pages and not to the unused ones built in the
 * constructor.
 */
package com.fenlano.android.hayyloapp.fragment.offers;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class OffersFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Page positions. OffersFragment also uses them as tab indexes and as the offer type passed to
     * newInstance.
     */
    public static final int NEW = 0;
    public static final int PART_FUNDED = 1;
    public static final int MY_OFFERS = 2;

    /**
     * Has to match the length of PAGES and the number of cases in getItem and instantiateItem.
     */
    public static final int COUNT = 3;

    private OffersActivitiesFragment newOfferFragment;
    private OffersActivitiesFragment partFundedFragment;
    private OffersActivitiesFragment myOffersFragment;

    /**
     * Titles indexed by position, so getPageTitle only accepts positions 0 to 2.
     */
    private static final String[] PAGES = new String[]{"NEW", "PART FUNDED", "MY OFFERS"};


    public OffersFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        newOfferFragment = OffersActivitiesFragment.newInstance();
        partFundedFragment = OffersActivitiesFragment.newPartFundedInstance();
        myOffersFragment = OffersActivitiesFragment.newMyOffersInstance();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than NEW and PART_FUNDED all fall to the default and return
        // myOffersFragment.
        switch (position) {
            case NEW:
                return newOfferFragment;
            case PART_FUNDED:
                return partFundedFragment;
            default:
                return myOffersFragment;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return PAGES[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After a restore the pager hands back the restored page, so keep that instance.
        Object item = super.instantiateItem(container, position);
        switch (position) {
            case NEW:
                newOfferFragment = (OffersActivitiesFragment) item;
                break;
            case PART_FUNDED:
                partFundedFragment = (OffersActivitiesFragment) item;
                break;
            default:
                myOffersFragment = (OffersActivitiesFragment) item;
                break;
        }
        return item;
    }

    /**
     * Goes through getItem, so it uses the same mapping: refreshPage(5), for example, refreshes
     * the MY_OFFERS page.
     */
    public void refreshPage(int position) {
        OffersActivitiesFragment fragment = (OffersActivitiesFragment) getItem(position);
        fragment.onRefresh();
    }

    @Override
    public int getCount() {
        return COUNT;
    }
}
