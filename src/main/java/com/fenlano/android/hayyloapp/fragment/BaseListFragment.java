/*
 * Sets up a vertical list for subclasses. initLayout finds the RecyclerView by getRecyclerViewId
 * and gives it a LinearLayoutManager. It then adds the decoration from createItemDecoration when
 * that is not null and installs the adapter from initAdapter. A subclass returns null from
 * createItemDecoration to drop the gray dividers.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.HorizontalDividerItemDecoration;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public abstract class BaseListFragment extends BaseFragment {

    protected RecyclerView recyclerView;
    protected FlexibleAdapter adapter;

    protected abstract int getRecyclerViewId();

    protected abstract FlexibleAdapter initAdapter();

    @Override
    protected void initLayout(View root) {
        recyclerView = (RecyclerView) root.findViewById(getRecyclerViewId());
        // Item changes do not resize the RecyclerView itself, so it skips relaying out its parent.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        // createItemDecoration is called twice, so the decoration added is a fresh instance, not
        // the one tested.
        if (createItemDecoration() != null)
            recyclerView.addItemDecoration(createItemDecoration());
        adapter = initAdapter();
        recyclerView.setAdapter(adapter);
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new HorizontalDividerItemDecoration.Builder(getContext())
                .drawable(R.drawable.divider_color_gray)
                .size(getResources().getDimensionPixelOffset(R.dimen.view_line_gray_size))
                .build();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
