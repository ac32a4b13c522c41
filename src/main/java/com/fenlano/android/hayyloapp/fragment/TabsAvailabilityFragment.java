/*
 * Shows the availability screen as two swipeable tabs inside the base fragment's action-bar frame.
 * The base fragment inflates the layout named by setLayoutResourceId and then calls initLayout,
 * which links the tab strip to a ViewPager fed by TabsAvailabilityPagerAdapter. The remaining
 * overrides supply fixed action-bar text, a plain white header, no info button, no circle drawable
 * and no extra button.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.view.FenlanoTabLayout;
import com.fenlano.android.hayyloapp.view.SimpleTabSelectedListener;

public class TabsAvailabilityFragment extends BaseFragment implements FenlanoView.HasActionBarSpecial,FenlanoView.HasMenu{

    private FenlanoTabLayout tabs;
    private ViewPager vpAvaiability;


    @Override
    public String getTitleActionBar() {
        return getString(R.string.title_availability);
    }

    @Override
    public String getStringForInfoButton() {
        return null;
    }

    @Override
    public void onCommonDialogClick(String tag, String msg) {

    }

    @Override
    public boolean isShowButtonBtn() {
        return false;
    }


    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    public int getDrawableCircle() {
        return 0;
    }

    @Override
    public String getNodeActionBar() {
        return getString(R.string.title_node_availability);
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_tabs_availability;
    }

    @Override
    protected void initLayout(View view) {
        initView(view);
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    private void initView(View view){
        tabs = (FenlanoTabLayout)view.findViewById(R.id.tabs);
        vpAvaiability = (ViewPager)view.findViewById(R.id.vpAvaiability);
        // Pager swipes move the tab indicator, while tab taps move the pager through the listener
        // added below, so the two stay in step whichever one the user touches.
        vpAvaiability.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        // The pages are child fragments, so they live and go with this fragment.
        TabsAvailabilityPagerAdapter adapter = new TabsAvailabilityPagerAdapter(getActivity(), getChildFragmentManager());
        vpAvaiability.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so it has to come
        // after setAdapter.
        tabs.setupWithViewPager(vpAvaiability);
        tabs.addOnTabSelectedListener(new SimpleTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                vpAvaiability.setCurrentItem(position);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the anonymous tab listener added in initView, which keeps a reference to this
        // fragment's pager.
        tabs.clearOnTabSelectedListeners();
    }
}
