/*
 * Holds the views of one reminder row for a RecyclerView: the root layout, a title, a status text
 * and a status icon. Each is looked up once per holder, and the listener is kept as handed in by
 * the creator.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;

public class ReminderViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {


    private OnListItemListener listener;

    public RelativeLayout relativeLayout;
    public TextView title, statusText;
    public ImageView statusIcon;

    public ReminderViewHolder(View v, OnListItemListener listener) {
        super(v);
        this.listener = listener;
        // The row's root view must itself be a RelativeLayout, or this cast fails.
        relativeLayout = (RelativeLayout)v;
        title = (TextView) v.findViewById(R.id.title);
        statusText = (TextView) v.findViewById(R.id.status_text);
        statusIcon = (ImageView) v.findViewById(R.id.status_icon);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
    }



}
