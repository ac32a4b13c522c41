/*
 * A no-op ViewPager.OnPageChangeListener, so subclasses override only the page callbacks they need
 * and inherit empty bodies for the rest.
 */
package com.fenlano.android.hayyloapp.util.listener;

import androidx.viewpager.widget.ViewPager;

public class OnSimplePageChangeListener implements ViewPager.OnPageChangeListener {


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
