/*
 * Lists a reminder's not-complete entries as checkable rows with alternating backgrounds. Ticks
 * are kept in checkedItems, keyed by object identity. They are written into each entry's detail
 * status both when the entry is bound and when it is tapped. getHipExercisesList hands back the
 * live list carrying those statuses.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ReminderDetailResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class HipExercisesAdapter extends BaseAdapter {

    private List<ReminderDetailResponse.NotCompleteList> hipExercisesList = new ArrayList<>();
    /**
     * Keyed by identity, so two equal but separate entries are ticked separately. Entries in a
     * list from setClientList that are new objects start unticked.
     */
    private final Set<ReminderDetailResponse.NotCompleteList> checkedItems =
            Collections.newSetFromMap(new IdentityHashMap<ReminderDetailResponse.NotCompleteList, Boolean>());

    public HipExercisesAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemResourceId() {
        return R.layout.adapter_hip_exercises_row;
    }

    @Override
    public RecyclerView.ViewHolder onItemViewHolder(View view) {
        return new HipExercisesViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        HipExercisesViewHolder viewHolder = (HipExercisesViewHolder) holder;
        ReminderDetailResponse.NotCompleteList exercises = hipExercisesList.get(position);
        viewHolder.bindData(exercises);
    }

    @Override
    public int getCount() {
        return hipExercisesList.size();
    }

    /**
     * Keeps the given list itself, so updateClientList's addAll adds to it.
     */
    public void setClientList(List<ReminderDetailResponse.NotCompleteList> clients) {
        this.hipExercisesList = clients;
        this.notifyDataSetChanged();
    }

    public void updateClientList(List<ReminderDetailResponse.NotCompleteList> contacts) {
        int position = getItemCount() - 1;
        hipExercisesList.addAll(contacts);
        this.notifyItemRangeInserted(position, contacts.size());
        this.notifyDataSetChanged();
    }

    @Override
    public void clearData() {

    }

    private class HipExercisesViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private CheckedTextView checkedTextView;

        public HipExercisesViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.checkedTextView = itemView.findViewById(R.id.checkedTextView);
        }

        public void bindData(final ReminderDetailResponse.NotCompleteList data) {
            checkedTextView.setText(data.getNotCompleteDetailDate());

            // Even positions get the reminder background colour and odd ones get white.
            if (getAdapterPosition() % 2 == 0) {
                checkedTextView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.background_reminder));
            } else {
                checkedTextView.setBackgroundColor(Color.WHITE);
            }

            // Status 3 means checked and 4 unchecked. The check state is restored from the items
            // ticked in this adapter, not from the recycled view.
            checkedTextView.setChecked(checkedItems.contains(data));
            // Binding overwrites any status the entry arrived with, so an entry not ticked here
            // becomes 4.
            data.setDetailStatus(checkedTextView.isChecked() ? 3 : 4);

            // The listener is set again on each bind, so a recycled view acts on the entry it
            // shows now.
            checkedTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkedTextView.setChecked(!checkedTextView.isChecked());
                    if (checkedTextView.isChecked()) {
                        checkedItems.add(data);
                    } else {
                        checkedItems.remove(data);
                    }
                    data.setDetailStatus(checkedTextView.isChecked() ? 3 : 4);
                }
            });

        }
    }

    /**
     * The same list the adapter shows, with statuses as last set by binding or tapping.
     */
    public List<ReminderDetailResponse.NotCompleteList> getHipExercisesList() {
        return hipExercisesList;
    }
}
