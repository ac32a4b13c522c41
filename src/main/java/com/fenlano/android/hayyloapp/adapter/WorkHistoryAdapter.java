/*
 * Binds work-history entries to rows showing the request message and the worker's avatar,
 * alternating two row backgrounds. Each row's layout is tagged with the worker request ID as an
 * Integer. The holder receives the item listener given to the constructor. The list comes from the
 * constructor and is replaced wholesale by updateList.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.OnListItemListener;
import com.fenlano.android.hayyloapp.adapter.viewholder.WorkHistoryViewHolder;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.WorkHistoryData;
import com.fenlano.android.hayyloapp.util.Utility;

import java.util.List;

public class WorkHistoryAdapter extends BaseAdapter {
    private List<WorkHistoryData> workHistoryDataList;
    private Context mContext;
    private OnListItemListener listener;

    public WorkHistoryAdapter(Context context, List<WorkHistoryData> list, OnListItemListener listItemListener) {
        super(context);
        this.mContext = context;
        this.workHistoryDataList = list;
        this.listener = listItemListener;
    }

    @Override
    public int getItemResourceId() {
        return R.layout.adapter_work_history_row;
    }

    @Override
    public RecyclerView.ViewHolder onItemViewHolder(View view) {
        return new WorkHistoryViewHolder(view,listener);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        WorkHistoryViewHolder workHistoryViewHolder = (WorkHistoryViewHolder) holder;
        WorkHistoryData workHistoryData = workHistoryDataList.get(position);
        workHistoryViewHolder.content.setText(workHistoryData.getRequestMessage());
        Utility.downloadImageScaleCenterCrop(workHistoryData.getWorkerAvatar(),
                workHistoryViewHolder.userImage, R.drawable.avatar_default_gray,Utility.IMAGE_SIZE_AVATAR_LIST,Utility.IMAGE_SIZE_AVATAR_LIST);
        // The tag is stored as an Integer, so code reading it back gets that type.
        workHistoryViewHolder.relativeLayout.setTag(Integer.valueOf(workHistoryData.getWorkerRequestID()));
        // Even positions use the first selector and odd positions the second, e.g. rows 0 and 2
        // versus rows 1 and 3.
        if (position % 2 == 0){
            workHistoryViewHolder.relativeLayout.setBackgroundResource(R.drawable.selector_request_row_1);
        }else {
            workHistoryViewHolder.relativeLayout.setBackgroundResource(R.drawable.selector_request_row_2);
        }
    }

    @Override
    public int getCount() {
        return workHistoryDataList.size();
    }

    /**
     * Leaves the list untouched; replacing it through updateList is how the rows change.
     */
    @Override
    public void clearData() {

    }

    /**
     * Stores the new list reference and redraws every row.
     */
    public void updateList(List<WorkHistoryData> lstData){
        this.workHistoryDataList = lstData;
        notifyDataSetChanged();
    }
}
