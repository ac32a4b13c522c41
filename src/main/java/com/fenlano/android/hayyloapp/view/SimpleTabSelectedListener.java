/*
 * Adapter for TabLayout.OnTabSelectedListener: subclasses implement only onTabSelected, and the
 * other two callbacks are empty.
 */
package com.fenlano.android.hayyloapp.view;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab listener for screens that only act on a tab being selected; unselect and reselect do
 * nothing.
 */
public abstract class SimpleTabSelectedListener implements TabLayout.OnTabSelectedListener {

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
