/*
 * Shows one team name as a row, using the team layout, and passes the name to the holder on each
 * bind. equals matches a plain String equal to the name, not another TeamItem. new
 * TeamItem("A").equals("A") is true, but new TeamItem("A").equals(new TeamItem("A")) is false.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.TeamViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class TeamItem extends AbstractFlexibleItem<TeamViewHolder> {


    /**
     * Name shown in the row. It must be non-null, because hashCode and equals use it.
     */
    private String teamName;

    public TeamItem(String teamName) {
        this.teamName = teamName;
    }

    @Override
    public int hashCode() {
        // Hashes the name, so the value equals the hash of the String this item matches.
        return teamName.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Only a String argument is compared. Any other type, including TeamItem, returns false.
        if (o instanceof String) {
            String inItem = (String) o;
            return this.teamName.equals(inItem);
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_team;
    }

    @Override
    public TeamViewHolder createViewHolder(View view, FlexibleAdapter abstractFlexibleAdapter) {
        return new TeamViewHolder(view, abstractFlexibleAdapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter abstractFlexibleAdapter, TeamViewHolder holder, int i, List list) {
        holder.bindViewData(teamName);
    }
}
