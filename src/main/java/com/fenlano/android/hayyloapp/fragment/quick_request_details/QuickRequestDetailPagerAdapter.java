/*
 * Supplies the two tabs of a quick-request screen: position 0 is a detail fragment and any other
 * position a messages fragment. Both are built from the request ID and a shared messages callback.
 * Each detail fragment the adapter creates is recorded as a RefreshHeaderListener, and
 * notifyHeader asks every recorded one to refresh. The list is created lazily, so getItem must
 * have built a detail fragment at least once before notifyHeader is called.
 */
package com.fenlano.android.hayyloapp.fragment.quick_request_details;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fenlano.android.hayyloapp.fragment.MessagesFragment;
import com.fenlano.android.hayyloapp.fragment.TabsRequestFragment;
import com.fenlano.android.hayyloapp.view.GeneralSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class QuickRequestDetailPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Fixed page count, which matches the two titles in getPageTitle.
     */
    private static final int COUNT = 2;
    private final String requestId;
    private final String workerId;

    private static final String DETAILS = "Details";
    private static final String MESSAGES = "Messages";
    private TabsRequestFragment.Listener listener;

    /**
     * Gains an entry each time getItem(0) runs; FragmentStatePagerAdapter may call it again after
     * destroying the page, and earlier fragments stay in the list.
     */
    private List<RefreshHeaderListener> listeners;
    private boolean showProgress;
    private GeneralSwipeRefreshLayout generalSwipeRefreshLayout;
    private final MessagesFragment.MessagesCallback messagesCallbackk;

    public QuickRequestDetailPagerAdapter(
            String requestId, String workerId, FragmentManager fm,
            MessagesFragment.MessagesCallback messagesCallbackk
    ) {
        super(fm);

        this.requestId = requestId;
        this.workerId = workerId;
        this.messagesCallbackk = messagesCallbackk;

    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                QuickRequestDetailFragment fragment = QuickRequestDetailFragment
                        .newInstance(
                        requestId, workerId,
                        messagesCallbackk);

                // Passing the fragment here relies on QuickRequestDetailFragment implementing
                // RefreshHeaderListener.
                addOnPagerListener(fragment);

                return fragment;

            default:
                return MessagesFragment.newInstance(requestId, messagesCallbackk);
        }
    }

    private void addOnPagerListener
            (RefreshHeaderListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        listeners.add(listener);
    }

    public void notifyHeader() {
        for (RefreshHeaderListener l : listeners) {
            l.onRefreshQuickRequestDetailListener();
        }
    }

    @Override
    public int getCount() {
        return COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return DETAILS;

            default:
                return MESSAGES;
        }
    }

    /**
     * Implemented by pages that reload their header when the adapter's notifyHeader is called.
     */
    public interface RefreshHeaderListener {
        public void onRefreshQuickRequestDetailListener();
    }
}
