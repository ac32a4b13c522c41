/*
 * Shows a row of up to four activity names and lets the user pick one of them. bindData fills each
 * block from ActivitiesBlockData and hides the empty ones. A tap toggles the row's selection in
 * the adapter, records which block view was tapped, and stores that block's text on the row's
 * QuickUpdateActivitiesItem. toggleActivation then highlights only the tapped block while the row
 * is selected, and clears all blocks otherwise.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.items.QuickUpdateActivitiesItem;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

public class QuickUpdateActivitiesViewHolder extends BaseHolder<QuickUpdateActivitiesViewHolder.ActivitiesBlockData> {

    private ArimoRegularTextView tvActivitiesBlock1;
    private ArimoRegularTextView tvActivitiesBlock2;
    private ArimoRegularTextView tvActivitiesBlock3;
    private ArimoRegularTextView tvActivitiesBlock4;

    /**
     * Holds the view id of the last tapped block, not a position; -1 means no block has been
     * tapped on this holder yet.
     */
    private int indexSelected = -1;

    public QuickUpdateActivitiesViewHolder(View itemView, FlexibleAdapter adapter) {
        super(itemView, adapter);
        tvActivitiesBlock1 = (ArimoRegularTextView) itemView.findViewById(R.id.tvActivitiesBlock1);
        tvActivitiesBlock2 = (ArimoRegularTextView) itemView.findViewById(R.id.tvActivitiesBlock2);
        tvActivitiesBlock3 = (ArimoRegularTextView) itemView.findViewById(R.id.tvActivitiesBlock3);
        tvActivitiesBlock4 = (ArimoRegularTextView) itemView.findViewById(R.id.tvActivitiesBlock4);
    }

    @Override
    protected void bindData(ActivitiesBlockData data) {
        // getBlock returns null for missing indexes, so a data object with two entries leaves
        // blocks 3 and 4 empty and invisible.
        String block1 = data.getBlock(0);
        String block2 = data.getBlock(1);
        String block3 = data.getBlock(2);
        String block4 = data.getBlock(3);
        tvActivitiesBlock1.setText(TextUtils.isEmpty(block1) ? "" : block1);
        tvActivitiesBlock2.setText(TextUtils.isEmpty(block2) ? "" : block2);
        tvActivitiesBlock3.setText(TextUtils.isEmpty(block3) ? "" : block3);
        tvActivitiesBlock4.setText(TextUtils.isEmpty(block4) ? "" : block4);
        showBlock(tvActivitiesBlock1, block1);
        showBlock(tvActivitiesBlock2, block2);
        showBlock(tvActivitiesBlock3, block3);
        showBlock(tvActivitiesBlock4, block4);
        // Only the first adapter row gets the left-right border, and only on its first two blocks.
        if (getAdapterPosition() == 0) {
            tvActivitiesBlock1.setBackgroundResource(R.drawable.left_right_border);
            tvActivitiesBlock2.setBackgroundResource(R.drawable.left_right_border);

        }
    }

    private void showBlock(ArimoRegularTextView arimoRegularTextView, String nameActivities) {
        if (TextUtils.isEmpty(nameActivities)) {
            // INVISIBLE rather than GONE keeps the empty block's space, so the other blocks stay
            // where they were laid out.
            arimoRegularTextView.setVisibility(View.INVISIBLE);
        } else {
            arimoRegularTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void bindEvent() {
        itemView.setOnClickListener(this);
        tvActivitiesBlock1.setOnClickListener(this);
        tvActivitiesBlock2.setOnClickListener(this);
        tvActivitiesBlock3.setOnClickListener(this);
        tvActivitiesBlock4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every tap flips the row's selection, even a tap on a different block of a row that is
        // already selected; a tap on the row outside the blocks leaves indexSelected at the
        // previously tapped block.
        mAdapter.toggleSelection(getAdapterPosition());
        switch (v.getId()) {
            case R.id.tvActivitiesBlock1 : {
                indexSelected = R.id.tvActivitiesBlock1;
                break;
            }
            case R.id.tvActivitiesBlock2 : {
                indexSelected = R.id.tvActivitiesBlock2;
                break;
            }
            case R.id.tvActivitiesBlock3 : {
                indexSelected = R.id.tvActivitiesBlock3;
                break;
            }
            case R.id.tvActivitiesBlock4 : {
                indexSelected = R.id.tvActivitiesBlock4;
                break;
            }
        }
        // The tapped block is kept on the item, since this holder may later show another one.
        if (indexSelected != -1 && mAdapter.getItem(getAdapterPosition()) instanceof QuickUpdateActivitiesItem) {
            ((QuickUpdateActivitiesItem) mAdapter.getItem(getAdapterPosition())).setSelectedBlock(getDataSelected());
        }
        // Runs after the selection and the stored block are updated, so the base click handling
        // sees both.
        super.onClick(v);
    }

    @Override
    public void toggleActivation() {
        super.toggleActivation();
        // Clears all blocks first so that only one block is highlighted; if indexSelected is still
        // -1, no block is highlighted even though the row is selected.
        if (mAdapter.isSelected(getAdapterPosition())) {
            unSelectBlock();

            switch (indexSelected) {
                case R.id.tvActivitiesBlock1 : {
                    tvActivitiesBlock1.setSelected(true);
                    break;
                }
                case R.id.tvActivitiesBlock2 : {
                    tvActivitiesBlock2.setSelected(true);
                    break;
                }
                case R.id.tvActivitiesBlock3 : {
                    tvActivitiesBlock3.setSelected(true);
                    break;
                }
                case R.id.tvActivitiesBlock4 : {
                    tvActivitiesBlock4.setSelected(true);
                    break;
                }
            }
        } else {
            unSelectBlock();
        }
    }

    private void unSelectBlock() {
        tvActivitiesBlock1.setSelected(false);
        tvActivitiesBlock2.setSelected(false);
        tvActivitiesBlock3.setSelected(false);
        tvActivitiesBlock4.setSelected(false);
    }

    /**
     * Needs indexSelected to hold one of the four block ids, which onClick checks before calling
     * it; the result is the text currently shown in that block.
     */
    public String getDataSelected() {
        return  ((ArimoRegularTextView) itemView.findViewById(indexSelected)).getText().toString();
    }

    public static class ActivitiesBlockData {
        /**
         * The initial capacity of 4 is not a limit; more entries can be added, but bindData only
         * reads the first four.
         */
        private List<String> blocks = new ArrayList<>(4);
        public void addActivitiesToBlock(String activities) {
            blocks.add(activities);
        }

        /**
         * Any failure to read the index, such as a negative or too-large index, returns null
         * instead of throwing.
         */
        public String getBlock(int index) {
            try{
                return blocks.get(index);
            } catch (Exception err) {
                return null;
            }
        }

        public int size() {
            return blocks.size();
        }
    }
}
