/*
 * Pages between two request tabs, each a TabsRequestFragment built with a style code, the shared
 * listener and the swipe-refresh layout. The listener and the layout must be set before pages are
 * created, because getItem reads them at that moment. getItemPosition also acts as a refresh hook:
 * whenever the pager rechecks positions, each live fragment is asked to refresh, with or without a
 * progress indicator according to showProgress.
 */
package com.fenlano.android.hayyloapp.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fenlano.android.hayyloapp.fragment.TabsRequestFragment;
import com.fenlano.android.hayyloapp.view.GeneralSwipeRefreshLayout;

public class RequestFragmentPagerAdapter extends FragmentStatePagerAdapter {
	private static final int COUNT = 2;
	private static final String NEW_REQUESTS = "New Requests";
	private static final String MY_REQUESTS = "My Requests";

	private TabsRequestFragment.Listener listener;
	private GeneralSwipeRefreshLayout generalSwipeRefreshLayout;
	private boolean showProgress;

	public RequestFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setListener(TabsRequestFragment.Listener listener) {
		this.listener = listener;
	}

	public void setGeneralSwipeRefreshLayout(GeneralSwipeRefreshLayout generalSwipeRefreshLayout) {
		this.generalSwipeRefreshLayout = generalSwipeRefreshLayout;
	}

	@Override
	public int getItemPosition(Object object) {
		// The cast holds because getItem only creates TabsRequestFragment pages.
		TabsRequestFragment fragment = (TabsRequestFragment) object;
		if(fragment != null) {
			fragment.onRefresh(showProgress);
		}
		// The inherited result is POSITION_UNCHANGED, so the pager keeps existing fragments
		// instead of recreating them and the refresh call above is what updates them.
		return super.getItemPosition(object);
	}

	@Override
	public Fragment getItem(int position) {
		return TabsRequestFragment.newInstance(getTabStyle(position), listener, generalSwipeRefreshLayout);
	}

	private String getTabStyle(int position) {

		// Position 0 gets style "1" and every other position gets "2".
		return position == 0 ? "1" : "2";
	}


	@Override
	public int getCount() {
		return COUNT;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		switch (position) {

			case 0:
				return NEW_REQUESTS;
			default:
				return MY_REQUESTS;
		}
	}

	/**
	 * Set this before notifyDataSetChanged so that getItemPosition passes the intended flag to
	 * each fragment.
	 */
	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}
}
