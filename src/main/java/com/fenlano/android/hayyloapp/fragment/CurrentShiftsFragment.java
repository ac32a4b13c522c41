/*
 * Holds a shift list and a listener supplied from outside and shows them in a vertical
 * RecyclerView. setListData and setListener may be called before or after the view exists.
 * updateData builds a fresh ShiftAdapter whenever both the view and the list are present.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.ShiftAdapter;
import com.fenlano.android.hayyloapp.adapter.viewholder.OnListItemListener;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.Shift;

import java.util.List;

/**
 * Current tab of the Shifts screen: the request's shifts still to come, through a ShiftAdapter.
 */
public class CurrentShiftsFragment extends Fragment {
    private String TAG = this.getClass().getName();

    private RecyclerView recyclerView;
    private ShiftAdapter adapter;
    private List<Shift> listData;
    private OnListItemListener listener;

    /**
     * The framework recreates fragments through a public no-argument constructor.
     */
    public CurrentShiftsFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_current_shifts, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.shift_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // This call covers a list that was set before the view was created.
        updateData();

        return rootView;
    }

    /**
     * Keeps a reference; updateData shows it.
     */
    public void setListData(List<Shift> listData) {
        this.listData = listData;
    }

    public void setListener(OnListItemListener listener) {
        // The listener is read only when updateData builds an adapter, so a later change takes
        // effect on the next updateData call.
        this.listener = listener;
    }

    /**
     * Shows the stored list, once the view exists (onCreateView calls it again).
     */
    public void updateData() {
        if (recyclerView != null && listData != null) {
            // Each call builds a new adapter around the current list and listener and replaces the
            // old one.
            adapter = new ShiftAdapter(getActivity(), listData, false, listener);
            recyclerView.setAdapter(adapter);
        }
    }


}
