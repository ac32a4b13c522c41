/*
 * Shows a list of category strings that a case-insensitive substring filter can narrow, and
 * reports taps to a Listener. setCategory stores the full list and shows a copy of it. The filter
 * always reads the full list, and its result becomes the displayed list, so row count and binding
 * follow the latest filter. A tap records the row's adapter position in selection before calling
 * the listener.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Category list with a text filter; the filter builds a new list that replaces
 * filteredCategoryStrings when results are published, and that list is the one shown.
 */
public class CategoryAdapter extends BaseAdapter implements Filterable {

    /**
     * Rows, getCount and getCategory all read this list; setCategory and each filter result
     * replace it.
     */
    private List<String> filteredCategoryStrings;
    /**
     * Only setSelection and a row tap change this; the adapter itself never reads it.
     */
    private int selection = 0;
    /**
     * Full unfiltered source, kept by reference from setCategory and never changed by the filter.
     */
    private List<String> categoryStrings = new ArrayList<>();

    private Listener listener;
    private FilterSocial filterSocial;

    public CategoryAdapter(Context context) {
        super(context);
        filteredCategoryStrings = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onItemViewHolder(View v) {
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder fvh = (CategoryViewHolder) holder;
        fvh.bindData(filteredCategoryStrings.get(position));
    }

    @Override
    public int getCount() {
        return filteredCategoryStrings.size();
    }

    @Override
    public int getItemResourceId() {
        return R.layout.adapter_social_filter_row;
    }

    @Override
    public void clearData() {

    }

    public List<String> getCategory() {
        return filteredCategoryStrings;
    }

    public void setCategory(ArrayList<String> aCategories) {
        this.categoryStrings = aCategories;
        // A copy, so narrowing the shown list never touches the source list.
        filteredCategoryStrings = new LinkedList<>(categoryStrings);
        notifyDataSetChanged();
    }

    public void setListener(Listener aListener) {
        this.listener = aListener;
    }

    public int getSelection() {
        return selection;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    @Override
    public Filter getFilter() {

        if (filterSocial == null) {
            filterSocial = new FilterSocial();
        }
        return filterSocial;
    }

    private class FilterSocial extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The filter runs on a background thread and builds a new list; publishResults
            // swaps it in on the main thread.
            List<String> source = categoryStrings;
            List<String> filtered = new ArrayList<>();

            // An empty constraint returns every category, so clearing the search text restores the
            // full list.
            if (constraint.length() == 0) {
                filtered.addAll(source);
            } else {

                for (String category : source) {
                    // Case-insensitive substring match: "ar" keeps both "Arts" and "Garden".
                    if (category.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filtered.add(category);
                    }
                }
            }

            FilterResults topicFilterResults = new FilterResults();
            topicFilterResults.values = filtered;
            topicFilterResults.count = filtered.size();
            return topicFilterResults;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Without results the old shown list stays, but the view is still redrawn.
            if (results != null && results.values != null) {
                filteredCategoryStrings = (List<String>) results.values;
            }
            notifyDataSetChanged();

        }
    }


    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        protected TextView ctvFilter;
        protected View itemView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ctvFilter = itemView.findViewById(R.id.ctvFilter);
        }

        public void bindData(final String data) {
            // Empty entries neither set text nor react to taps.
            if (!TextUtils.isEmpty(data)) {
                ctvFilter.setText(data);
            }

            // Read at bind time, so the stored selection is an adapter position that counts any
            // header rows.
            final int position = getAdapterPosition();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(data)) {
                        selection = position;
                        // Precondition: setListener must have been called before a non-empty row
                        // is tapped, since listener is used here without a null check.
                        listener.onClickCategory(data);
                    }
                }
            });

        }
    }

    public interface Listener {
        void onClickCategory(String category);
    }

}
