package com.fenlano.android.hayyloapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.ShiftListAdapter;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.Shift;

import java.util.List;

/**
 * Shift list host. The RecyclerView has no adapter attached, and setListData only stores the list.
 */
public class CurrentShiftsFragment extends Fragment {
    private String TAG = this.getClass().getName();

    private RecyclerView recyclerView;
    private ShiftListAdapter adapter;
    private List<Shift> listData;

    public CurrentShiftsFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_current_shifts, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.shift_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        return rootView;
    }

    /**
     * Only keeps a reference; nothing is shown until an adapter uses it.
     */
    public void setListData(List<Shift> listData) {
        this.listData = listData;
    }

    public void updateData() {
    }


}
