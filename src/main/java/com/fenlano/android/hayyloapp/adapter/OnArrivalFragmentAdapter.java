/*
 * Supplies the pages of a pager with note and history fragments and keeps every fragment it
 * creates as an OnPagerListener, so notifyData can push the same ClientUserInfo to each of them.
 */
package com.fenlano.android.hayyloapp.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientUserInfo;
import com.fenlano.android.hayyloapp.fragment.OnArrivalHistoryFragment;
import com.fenlano.android.hayyloapp.fragment.OnArrivalNoteFragment;

import java.util.ArrayList;
import java.util.List;

public class OnArrivalFragmentAdapter extends FragmentStatePagerAdapter {
    /**
     * getCount returns this value, so the pager only requests position 0, the NOTE page.
     */
    public final static int MAX_PAGE = 1;

    public final static int NOTE = 0;
    public final static int HISTORY = 1;

    private List<OnArrivalFragmentAdapter.OnPagerListener> listeners = new ArrayList<>();

    public OnArrivalFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case NOTE:
                OnArrivalNoteFragment note = new OnArrivalNoteFragment();
                // Each getItem call creates a fresh fragment and adds it to listeners; nothing
                // here removes entries, so notifyData reaches every fragment created so far.
                addOnPagerListener(note);

                return note;
            case HISTORY:
                OnArrivalHistoryFragment history = new OnArrivalHistoryFragment();
                addOnPagerListener(history);

                return history;
        }

        // Any position other than NOTE or HISTORY gives null.
        return null;
    }

    @Override
    public int getCount() {
        return MAX_PAGE;
    }

    public void notifyData(ClientUserInfo userInfo) {
        // listeners stays empty until getItem runs, so calling this earlier updates nothing.
        for (OnPagerListener listener : listeners) {
            listener.onUpdatePageFragment(userInfo);
        }
    }

    private void addOnPagerListener(OnArrivalFragmentAdapter.OnPagerListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public interface OnPagerListener {
        void onUpdatePageFragment(ClientUserInfo data);
    }
}
