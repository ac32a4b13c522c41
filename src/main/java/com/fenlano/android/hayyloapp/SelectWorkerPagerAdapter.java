/*
 * Pager adapter that shows one TabSelectWorkerFragment for each worker in its list. The list sets
 * both the page count and the worker each page receives, and setWorkerList swaps the list and
 * refreshes the pager.
 */
package com.fenlano.android.hayyloapp;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fenlano.android.hayyloapp.conn.appfront.respone.data.QuickRequestListWorkerResponse;
import com.fenlano.android.hayyloapp.fragment.quick_request.TabSelectWorkerFragment;

import java.util.ArrayList;
import java.util.List;

public class SelectWorkerPagerAdapter extends FragmentStatePagerAdapter {

    private List<QuickRequestListWorkerResponse.WorkerData> workerList = new ArrayList<>();

    public SelectWorkerPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public Fragment getItem(int position) {
        // Position runs from 0 to getCount() - 1, so page n is built from the worker at index n.
        return TabSelectWorkerFragment.newInstance(workerList.get(position));
    }

    @Override
    public int getCount() {
        return workerList.size();
    }

    public void setWorkerList(List<QuickRequestListWorkerResponse.WorkerData> workerList) {
        // Keeps the caller's list itself; passing null would make getCount throw.
        this.workerList = workerList;
        notifyDataSetChanged();
    }
}
