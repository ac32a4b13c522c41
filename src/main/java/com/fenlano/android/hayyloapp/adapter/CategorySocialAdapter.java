/*
 * Shows SocialFitter entries by their filter value and marks each with client-active and
 * family-active icons. A case-insensitive substring filter on that value narrows the list.
 * setCategory keeps the full list and shows a copy; the filter reads the full list, and its result
 * replaces the shown list. Tapping a row with a non-empty value stores its adapter position in
 * selection and passes the entry to the Listener.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.SocialFitter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CategorySocialAdapter extends BaseAdapter implements Filterable {

    /**
     * Rows, getCount and getCategory all read this list; setCategory and filter results replace
     * it.
     */
    private List<SocialFitter> filteredCategoryData;
    /**
     * Only row taps set this; there is no setter, and the adapter does not read it.
     */
    private int selection = 0;
    /**
     * Unfiltered source list, held by reference from setCategory.
     */
    private List<SocialFitter> categoryStrings = new ArrayList<>();

    private Listener listener;
    private FilterSocial filterSocial;

    public CategorySocialAdapter(Context context) {
        super(context);
        filteredCategoryData = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onItemViewHolder(View v) {
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder fvh = (CategoryViewHolder) holder;
        fvh.bindData(filteredCategoryData.get(position));
    }

    @Override
    public int getCount() {
        return filteredCategoryData.size();
    }

    @Override
    public int getItemResourceId() {
        return R.layout.adapter_social_active_filter_row;
    }

    @Override
    public void clearData() {

    }

    public List<SocialFitter> getCategory() {
        return filteredCategoryData;
    }

    public void setCategory(ArrayList<SocialFitter> aCategories) {
        this.categoryStrings = aCategories;
        // Copied so that filter results never alter the source.
        filteredCategoryData = new LinkedList<>(categoryStrings);
        notifyDataSetChanged();
    }

    public void setListener(Listener aListener) {
        this.listener = aListener;
    }

    public int getSelection() {
        return selection;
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
            // A fresh list is built on each run, so the published result is never the source list
            // itself.
            List<SocialFitter> filtered = new ArrayList<>();

            // An empty constraint keeps every entry.
            if (constraint.length() == 0) {
                filtered.addAll(categoryStrings);
            } else {

                for (SocialFitter category : categoryStrings) {
                    // Matches on getFilterVal, lower-cased on both sides, so "ab" keeps "Abc" and
                    // "Cab". Each entry's value must be non-null here, since it is lower-cased
                    // without a check.
                    if (category.getFilterVal().toLowerCase().contains(constraint.toString().toLowerCase())) {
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

            // Without results the shown list is kept, but the list is still redrawn.
            if (results != null && results.values != null) {
                filteredCategoryData = (List<SocialFitter>) results.values;
            }
            notifyDataSetChanged();

        }
    }


    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        protected TextView ctvFilter;
        protected View itemView;
        private ImageView imgClientActive;
        private ImageView imgFamilyActive;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ctvFilter = itemView.findViewById(R.id.ctvFilter);
            imgClientActive = itemView.findViewById(R.id.imgClientActive);
            imgFamilyActive = itemView.findViewById(R.id.imgFamilyActive);
            // Both icons start hidden; bindData shows them only for entries other than "All".
            imgClientActive.setVisibility(View.GONE);
            imgFamilyActive.setVisibility(View.GONE);
        }

        public void bindData(final SocialFitter data) {
            // For null data or an empty value, nothing in the row is changed and a tap does
            // nothing.
            if (data != null && !TextUtils.isEmpty(data.getFilterVal())) {
                ctvFilter.setText(data.getFilterVal());
                // The "All" entry, matched exactly and case-sensitively, never shows activity
                // icons, whatever its flags say.
                if(!data.getFilterVal().equals("All")){
                    // Each icon follows its own flag, so an entry can show one icon, both or
                    // neither.
                    imgClientActive.setVisibility(data.getIsClientActive()? View.VISIBLE : View.GONE);
                    imgFamilyActive.setVisibility(data.getIsFamilyActive()? View.VISIBLE : View.GONE);
                } else {
                    imgClientActive.setVisibility(View.GONE);
                    imgFamilyActive.setVisibility(View.GONE);
                }
            }

            // Taken at bind time, so selection holds an adapter position that includes any header
            // rows.
            final int position = getAdapterPosition();
            itemView.setOnClickListener(view -> {
                if (data != null && !TextUtils.isEmpty(data.getFilterVal())) {
                    selection = position;
                    // Precondition: setListener must be called first, as the listener is used
                    // without a null check.
                    listener.onClickCategory(data);
                }
            });

        }
    }

    public interface Listener {
        void onClickCategory(SocialFitter category);
    }

}
