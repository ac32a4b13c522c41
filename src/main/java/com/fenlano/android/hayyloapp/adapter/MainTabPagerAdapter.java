/*
 * Serves the tab fragments by position straight from the list it was given. The list is kept as
 * passed, without a copy, so getItem and getCount always reflect that same list.
 */
package com.fenlano.android.hayyloapp.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over a fixed list of tab fragments, in the order given (the same order as the tabs).
 */
public class MainTabPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;

    public MainTabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
