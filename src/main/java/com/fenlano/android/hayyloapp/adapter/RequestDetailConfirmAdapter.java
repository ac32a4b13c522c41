/*
 * Shows a single header view followed by one row per scheduling conflict. Position 0 is always the
 * header, which is supplied from outside through setRequestDetailConfirmTitleLayout, and position
 * n maps to conflict n - 1. The count is therefore the number of conflicts plus one. The header's
 * holder is a plain BaseHolder, and it is bound with null.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.RequestDetailResponse;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

import java.util.ArrayList;
import java.util.List;

public class RequestDetailConfirmAdapter extends RecyclerView.Adapter<BaseHolder<RequestDetailResponse.Conflict>> {

    private static final int ITEM_REQUEST_DETAIL_TITLE = 0;
    private static final int ITEM_NORMAL = 1;
    /**
     * For example, three conflicts give four items, and position 3 reads conflictsList.get(2).
     */
    private static final int HEADER_SIZE = 1;

    private LayoutInflater inflater;
    private List<RequestDetailResponse.Conflict> conflictsList;
    /**
     * Must be set before the RecyclerView creates the header holder, because this exact
     * LinearLayout becomes the header's item view.
     */
    private LinearLayout requestDetailConfirmTitleLayout;

    public RequestDetailConfirmAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        conflictsList = new ArrayList<>();
    }

    @NonNull
    @Override
    public BaseHolder<RequestDetailResponse.Conflict> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_REQUEST_DETAIL_TITLE:
                // Reuses the one supplied layout instead of inflating a new one, so there is only
                // one header view instance.
                return new BaseHolder<>(requestDetailConfirmTitleLayout);

            case ITEM_NORMAL:
            default:
                return new RequestDetailConfirmHolder(inflater.inflate(R.layout.adapter_dashboard_request_detail_confirm_row, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder<RequestDetailResponse.Conflict> holder, int position) {
        // For the header position, getItemAt returns null and that null is what bindData receives.
        holder.bindData(getItemAt(position));
    }

    public RequestDetailResponse.Conflict getItemAt(int position) {
        // -1 is RecyclerView.NO_POSITION, which getAdapterPosition returns for a holder no longer
        // in the adapter.
        if (position == -1) {
            return null;
        }
        if (isRequestDetailConfirmItem(position)) {
            return null;
        }
        return conflictsList.get(position - HEADER_SIZE);
    }

    @Override
    public int getItemViewType(int position) {
        if (isRequestDetailConfirmItem(position)) {
            return ITEM_REQUEST_DETAIL_TITLE;
        }
        return ITEM_NORMAL;
    }

    public void setRequestDetailConfirmTitleLayout(LinearLayout requestDetailConfirmTitleLayout) {
        this.requestDetailConfirmTitleLayout = requestDetailConfirmTitleLayout;
    }

    public void setConflictsList(List<RequestDetailResponse.Conflict> conflictsList) {
        this.conflictsList = conflictsList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With no conflicts the count is still 1, so the header alone is shown.
        return conflictsList.size() + HEADER_SIZE;
    }


    public boolean isRequestDetailConfirmItem(int position) {
        return position == 0;
    }

    private class RequestDetailConfirmHolder extends BaseHolder<RequestDetailResponse.Conflict>{

        private ArimoRegularTextView txtDate,txtTime;

        private RequestDetailConfirmHolder(@NonNull View itemView) {
            super(itemView);
            txtDate = (ArimoRegularTextView) itemView.findViewById(R.id.txtDate);
            txtTime = (ArimoRegularTextView) itemView.findViewById(R.id.txtTime);
        }

        @Override
        public void bindData(RequestDetailResponse.Conflict data) {
            super.bindData(data);
            txtTime.setText(data.getShiftSuggestTime());
            // Stacks the start date above the shift time on two lines in txtDate. The suggested
            // time goes separately into txtTime.
            txtDate.setText(String.format("%s\n%s",data.getShiftStartDate(),data.getShiftTime()));
        }
    }
}
