/*
 * Holds the skill and rate text views of a profile row. It binds nothing itself, so whoever binds
 * it sets the public fields directly.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;

public class ProfileSkillViewHolder extends RecyclerView.ViewHolder {

    public TextView skill;
    public TextView rate;

    public ProfileSkillViewHolder(View view) {
        super(view);

        skill = view.findViewById(R.id.skill);
        rate = view.findViewById(R.id.rate);
    }

}
