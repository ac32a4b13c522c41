/*
 * Builds the header row of a quick request detail list from a worker profile plus request state,
 * drawn with include_header_quick_request_detail. The constructor stores the profile, a worker
 * list, a status title string, a cancel flag and a listener. The listener goes to the view holder
 * when it is created, while the other values are handed over again on each bind. Identity follows
 * the profile's worker user ID.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.QuickRequestDetailHeaderViewHolder;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.QuickRequestDetailResponse;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.QuickRequestListWorkerResponse;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class QuickRequestDetailHeaderItem extends AbstractFlexibleItem<QuickRequestDetailHeaderViewHolder> {

    private QuickRequestDetailResponse.WorkerProfile data;

    /**
     * Only its emptiness is read here: bind passes whether it holds at least one entry, never the
     * entries themselves.
     */
    private List<QuickRequestListWorkerResponse.WorkerData> mWorkerData;

    /**
     * Given to QuickRequestDetailHeaderViewHolder at creation, so every holder this item creates
     * reports to the same listener.
     */
    private QuickRequestDetailHeaderViewHolder.ListenerQuickRequestHeader listener;

    private String mRequestStatusTitles;
    private boolean mIsCancel = false;

    public QuickRequestDetailHeaderItem(QuickRequestDetailResponse.WorkerProfile data,
                                        List<QuickRequestListWorkerResponse.WorkerData> workerData,
                                        String requestStatusTitles, boolean isCancel,
                                        QuickRequestDetailHeaderViewHolder.ListenerQuickRequestHeader listener) {
        this.data = data;
        this.listener = listener;

        this.mWorkerData = workerData;
        this.mRequestStatusTitles = requestStatusTitles;
        this.mIsCancel = isCancel;
    }

    @Override
    public int hashCode() {
        return data.getWorkerUserID().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Only another QuickRequestDetailHeaderItem with the same worker user ID (null while no
        // worker is assigned) counts as equal.
        if (o instanceof QuickRequestDetailHeaderItem){
            QuickRequestDetailHeaderItem item = (QuickRequestDetailHeaderItem) o;
            String workerUserID = data.getWorkerUserID();
            return workerUserID == null ? item.data.getWorkerUserID() == null : workerUserID.equals(item.data.getWorkerUserID());
        }else{
            return false;
        }
    }

    @Override
    public QuickRequestDetailHeaderViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new QuickRequestDetailHeaderViewHolder(view, adapter, listener);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, QuickRequestDetailHeaderViewHolder holder, int position, List payloads) {
        // Display state is set before bindViewData: the profile's isHaveProfile, whether the
        // worker list is non-null and non-empty (null and an empty list both give false), the
        // status titles and the cancel flag.
        holder.setDataForShowInformation(data.isHaveProfile(),
                mWorkerData != null && mWorkerData.size() > 0,
                mRequestStatusTitles, mIsCancel);
        holder.bindViewData(data);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.include_header_quick_request_detail;
    }
}
