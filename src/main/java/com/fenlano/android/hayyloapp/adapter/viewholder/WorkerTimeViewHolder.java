/*
 * Displays one Date as a selectable time cell in a FlexibleAdapter grid, either as a clock time or
 * as an hour value rounded to a half. The constructor fixes the display mode from timeCustom and
 * hasRoundMinuter, setItemWidth sizes and styles the cell, and bindData writes the text. Selection
 * state lives in the adapter: onClick flips it there, and bindData and toggleActivation copy it
 * onto both the text view and the root layout so their selected styling matches.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.Calendar;
import java.util.Date;

public class WorkerTimeViewHolder extends BaseHolder<Date> {
    /**
     * Pattern used when timeCustom is null or empty, producing text such as 2:05 PM.
     */
    public static final String TIME_DEFAULT = "h:mm a";
    private ArimoRegularTextView tvWorkerTime;
    private int itemWidth = 0;
    LinearLayout layoutRoot;
    private String timeCustom;
    private boolean hasRoundMinuter;

    public WorkerTimeViewHolder(View view, FlexibleAdapter adapter, String timeCustom, boolean hasRoundMinuter) {
        super(view, adapter);
        tvWorkerTime = (ArimoRegularTextView) view.findViewById(R.id.tvWorkerTime);
        layoutRoot = (LinearLayout) view.findViewById(R.id.layout_root);
        this.timeCustom = timeCustom;
        this.hasRoundMinuter = hasRoundMinuter;
    }

    @Override
    protected void bindEvent() {
        itemView.setOnClickListener(this);
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        // The cast requires the root's layout params to be GridLayoutManager.LayoutParams, so the
        // cell must sit directly in a RecyclerView using GridLayoutManager; other params throw
        // ClassCastException.
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) layoutRoot.getLayoutParams();
        lp.width = this.itemWidth;
        layoutRoot.setLayoutParams(lp);
        tvWorkerTime.setBorderWitTextColorAndTextColorSelected("#00A79D", "#FFFFFF", "#00A79D", "#00A79D");
        Typeface pipe = ResourcesCompat.getFont(itemView.getContext(), R.font.karla_bold);
        tvWorkerTime.setTypeface(pipe);
    }

    @Override
    protected void bindData(Date data) {
        String stringTime;
        if (hasRoundMinuter) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(data);
            int minuter = calendar.get(Calendar.MINUTE);
            // Minutes collapse to one decimal on the 24-hour hour: 14:45 gives "14.5\nhr" and 9:10
            // gives "9.0\nhr".
            String point = minuter >= 30 ? 5 + "" : 0 + "";
            stringTime = calendar.get(Calendar.HOUR_OF_DAY) + "." + point + "\nhr";
        } else {
            String time = DateUtils.dateToString(data, TIME_DEFAULT);
            // A non-empty custom pattern takes precedence over TIME_DEFAULT.
            stringTime = (!TextUtils.isEmpty(timeCustom)) ? DateUtils.dateToString(data, timeCustom) : time;
        }
        tvWorkerTime.setText(stringTime);
        tvWorkerTime.setSelected(mAdapter.isSelected(getAdapterPosition()));
        layoutRoot.setSelected(mAdapter.isSelected(getAdapterPosition()));
    }

    @Override
    public void toggleActivation() {
        super.toggleActivation();
        tvWorkerTime.setSelected(mAdapter.isSelected(getAdapterPosition()));
        layoutRoot.setSelected(mAdapter.isSelected(getAdapterPosition()));
    }

    @Override
    public void onClick(View v) {
        // Only the adapter's selection is flipped here; the views' selected states are updated by
        // toggleActivation or the next bindData.
        mAdapter.toggleSelection(getAdapterPosition());
        super.onClick(v);
    }
}
