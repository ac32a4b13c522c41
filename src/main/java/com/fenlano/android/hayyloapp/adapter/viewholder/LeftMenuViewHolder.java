/*
 * Holds one row of the left-side menu: a title view and a count view. A tap on the row is reported
 * to an OnListItemListener as the row's numeric tag and its title text.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;

public class LeftMenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private OnListItemListener listener;
    public RelativeLayout relativeLayout;
    public TextView title;
    public TextView notification;

    public LeftMenuViewHolder(View v, OnListItemListener listener) {
        super(v);

        this.listener = listener;
        // Save a reference to the views for each data item for fast access.
        relativeLayout = (RelativeLayout) v;
        // The root view is cast straight to RelativeLayout, so the row layout must have one at its
        // top. That root is also the click target.
        relativeLayout.setOnClickListener(this);
        title = (TextView) v.findViewById(R.id.row_title);
        notification = (TextView) v.findViewById(R.id.row_number);
    }

    @Override
    public void onClick(View v) {
        // The listener fires only when the clicked root's id is adapter_row_layout, so the row
        // layout's root must carry that id.
        switch (v.getId()) {
            case R.id.adapter_row_layout:
                // The title's tag must hold text that parses as an integer, since Integer.valueOf
                // throws NumberFormatException otherwise. The adapter binding the row is expected
                // to set that tag.
                listener.onClickItemInList(Integer.valueOf(title.getTag().toString()), title.getText().toString());
                break;
        }
    }
}
