/*
 * Lists skill names, each with an optional rate, by filling in BaseAdapter's hooks: the row layout
 * id, the holder factory, the per-position binder and the count. The number of rows comes from the
 * skill list alone, and the rate list is read at the same position as the skill.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.ProfileSkillViewHolder;

import java.util.List;

public class ProfileSkillAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> listSkill;
    private List<String> listRate;

    public ProfileSkillAdapter(Context mContext, List<String> listSkill, List<String> listRate) {
        super(mContext);
        this.mContext = mContext;
        this.listSkill = listSkill;
        this.listRate = listRate;
    }

    @Override
    public void clearData() {

    }

    @Override
    public int getItemResourceId() {
        return R.layout.adapter_profile_skill_rate_row;
    }

    @Override
    public RecyclerView.ViewHolder onItemViewHolder(View view) {
        return new ProfileSkillViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        ProfileSkillViewHolder viewHolder = (ProfileSkillViewHolder) holder;
        viewHolder.skill.setText(listSkill.get(position));
        // An empty rate list hides every rate view. Otherwise the rate list needs at least as many
        // entries as the skill list, or get(position) throws IndexOutOfBoundsException.
        if (listRate.size() > 0) {
            viewHolder.rate.setVisibility(View.VISIBLE);
            viewHolder.rate.setText(listRate.get(position));
        } else {
            viewHolder.rate.setVisibility(View.GONE);
        }

    }

    /**
     * For example, three skills give three rows, whatever the length of the rate list.
     */
    @Override
    public int getCount() {
        return listSkill.size();
    }
}
