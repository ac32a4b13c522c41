/*
 * One page of the arrival pager, showing a vertical list through OnArrivalHistoryAdapter with gray
 * dividers. The adapter is built from the activity alone and gets no data here, and
 * onUpdatePageFragment ignores the loaded client profile.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.OnArrivalFragmentAdapter;
import com.fenlano.android.hayyloapp.adapter.OnArrivalHistoryAdapter;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientUserInfo;
import com.fenlano.android.hayyloapp.util.HorizontalDividerItemDecoration;

public class OnArrivalHistoryFragment extends BaseFragment implements OnArrivalFragmentAdapter.OnPagerListener {
    private RecyclerView recyclerView;
    private OnArrivalHistoryAdapter onArrivalHistoryAdapter;
    public OnArrivalHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    protected int setImageHeaderResourceId() {
        return 0;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_on_arrival_history;
    }

    @Override
    protected void initLayout(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Tells RecyclerView that item changes do not alter the list's own size.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager  mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getContext())
                        .drawable(R.drawable.divider_color_gray)
                        .size(getResources().getDimensionPixelOffset(R.dimen.view_line_gray_size))
                        .build());
        onArrivalHistoryAdapter = new OnArrivalHistoryAdapter(getActivity());
        recyclerView.setAdapter(onArrivalHistoryAdapter);
    }

    @Override
    public void onCommonDialogClick(String tag, String btnTag) {

    }

    @Override
    protected BaseFragment getCurrentFragment() {
        // Returns null, unlike OnArrivalFragment, which returns itself.
        return null;
    }

    @Override
    public void onUpdatePageFragment(ClientUserInfo clientUserInfo) {

    }
}
