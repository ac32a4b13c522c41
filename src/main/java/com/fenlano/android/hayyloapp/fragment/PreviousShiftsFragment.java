/*
 * Keeps a shift list and an item listener supplied by its owner and shows them in a vertical
 * RecyclerView. setListData and setListener only store values. updateData turns them into a new
 * ShiftAdapter whenever both the view and the list exist. The owner may set the data before or
 * after the view is created, because onCreateView also calls updateData.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.ShiftAdapter;
import com.fenlano.android.hayyloapp.adapter.viewholder.OnListItemListener;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.Shift;

import java.util.List;

/**
 * Previous tab of the Shifts screen (it inflates the current-shifts layout): the request's shifts
 * that are over, through a ShiftAdapter.
 */
public class PreviousShiftsFragment extends Fragment {

    private RecyclerView recyclerView;
    private ShiftAdapter adapter;
    private List<Shift> listData;
    private OnListItemListener listener;
    private String TAG = getClass().getName();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the shared shift-list layout.
        View myFragmentView = inflater.inflate(R.layout.fragment_current_shifts, container, false);
        recyclerView = myFragmentView.findViewById(R.id.shift_recycler_view);
        LinearLayoutManager mLayoutManager = new
                LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Covers the case where setListData ran before the view was created.
        updateData();
        return myFragmentView;
    }

    public void setListData(List<Shift> listData) {
        this.listData = listData;
    }

    public void setListener(OnListItemListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the stored list, once the view exists (onCreateView calls it again).
     */
    public void updateData() {
        // If the view or the list is missing, nothing is displayed. Each successful call builds a
        // new adapter, so changing the list with setListData has no visible effect until
        // updateData runs again.
        if (recyclerView != null && listData != null) {
            // The listener is read only here, so a listener set later reaches the screen only on
            // the next updateData.
            adapter = new ShiftAdapter(getActivity(), listData, true, listener);
            recyclerView.setAdapter(adapter);
        }
    }
}
