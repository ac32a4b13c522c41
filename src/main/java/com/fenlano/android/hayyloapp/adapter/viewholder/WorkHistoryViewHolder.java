/*
 * A plain RecyclerView row holder, outside the BaseHolder family, with an avatar and a text line,
 * which reports taps on the row to an OnListItemListener.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;

public class WorkHistoryViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener {
    public CircularNetworkImageView userImage;
    public TextView content;
    public RelativeLayout relativeLayout;

    private OnListItemListener listener;

    public WorkHistoryViewHolder(View itemView,
                                 OnListItemListener listener) {

        super(itemView);
        this.listener = listener;
        // The item's root view must be a RelativeLayout. Its tag carries the number passed to the
        // listener on click.
        relativeLayout = (RelativeLayout) itemView;
        relativeLayout.setOnClickListener(this);

        content = (TextView) itemView.findViewById(R.id.content);
        userImage = (CircularNetworkImageView) itemView.findViewById(R.id.user_image);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.adapter_row_layout: {
                // Only a root with the adapter_row_layout id reports a tap. Its tag must hold an
                // integer in text form, which is passed along with an empty string; a tag that is
                // not a number throws NumberFormatException.
                listener.onClickItemInList(Integer.valueOf((relativeLayout.getTag().toString())),"");
                break;
            }

        }

    }

}
