/*
 * Shows a list of GroupInfo rows in a RecyclerView, inflating one row layout per holder and
 * passing each item to the holder's bindData. The list must be set through setDatas before the
 * view asks for a count, because getItemCount reads its size directly.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.ProfileGroupInfoViewHolder;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.GroupInfo;

import java.util.List;

public class ProfileGroupAdapter extends RecyclerView.Adapter<BaseHolder<GroupInfo>> {

    private LayoutInflater inflater;
    List<GroupInfo> mDatas;

    public ProfileGroupAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * Keeps the caller's list as is and does not notify the view, so set the list before attaching
     * the adapter or call a notify method afterwards.
     */
    public void setDatas(List<GroupInfo> mDatas){
        this.mDatas = mDatas;

    }
    @NonNull
    @Override
    public BaseHolder<GroupInfo> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ProfileGroupInfoViewHolder(inflater.inflate(R.layout.adapter_profile_group_info_row, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder<GroupInfo> holder, int position) {

        holder.bindData(mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
