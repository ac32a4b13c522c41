/*
 * Shows a checkable list of days. Tapping a row flips its check, writes the new state back to that
 * SelectDay object and then calls the listener. Because the state lives on the data objects,
 * getSelectDayList returns the current selections. Rows alternate between the background_reminder
 * colour and white according to their adapter position.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.SelectDay;

import java.util.ArrayList;
import java.util.List;

public class SelectDayAdapter extends BaseAdapter {

    /**
     * Holds the caller's list and SelectDay objects, so each toggle changes those objects
     * directly.
     */
    private List<SelectDay> selectDayList = new ArrayList<>();
    private Listener listener;

    public SelectDayAdapter(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Leaves the list and the check states unchanged.
     */
    @Override
    public void clearData() {

    }

    @Override
    public int getItemResourceId() {
        return R.layout.adapter_select_day_row;
    }

    @Override
    public RecyclerView.ViewHolder onItemViewHolder(View view) {
        return new SelectViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectViewHolder selectViewHolder = (SelectViewHolder)holder;
        selectViewHolder.bindData(selectDayList.get(position));
    }

    @Override
    public int getCount() {
        return selectDayList.size();
    }

    public void setSelectDayList(List<SelectDay> selectDayList) {
        this.selectDayList = selectDayList;
        notifyDataSetChanged();
    }

    public List<SelectDay> getSelectDayList(){
        return selectDayList;
    }

    public interface Listener {
        void onClickItemListener();

    }

        /**
         * A non-static inner class, so the click handler can reach the adapter's listener field.
         */
        private class SelectViewHolder extends RecyclerView.ViewHolder{
        private CheckedTextView checkedTextView;
        private View itemView;

        public SelectViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            checkedTextView = (CheckedTextView) itemView.findViewById(R.id.checkedTextView);

        }
        public void bindData(SelectDay data) {
            checkedTextView.setText(data.getDay());

            // For example, positions 0 and 2 are tinted with background_reminder, and positions 1
            // and 3 are white.
            if (getAdapterPosition() % 2 ==0){
                checkedTextView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),R.color.background_reminder));
            }
            else{
                checkedTextView.setBackgroundColor(Color.WHITE);

            }
            // Restores the check from the data on each bind, so a recycled row does not show the
            // previous day's state.
            checkedTextView.setChecked(data.isChecked());

            // Each bind replaces the click listener with one bound to the current data, so a tap
            // updates the day the row now shows.
            checkedTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkedTextView.setChecked(!checkedTextView.isChecked());
                    data.setChecked(checkedTextView.isChecked());
                    // The listener is called without a null check, so setListener must be called
                    // before any row can be tapped.
                    listener.onClickItemListener();
                }
            });

        }

    }
}
