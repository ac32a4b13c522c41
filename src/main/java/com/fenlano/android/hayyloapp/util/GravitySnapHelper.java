/*
 * Aligns the item that a scroll or fling settles on with the leading or trailing edge of the list.
 * RecyclerView first asks findSnapView which item to settle on, then calculateDistanceToFinalSnap
 * how far to scroll so that the item's decorated edge meets the padded edge of the list.
 * Orientation helpers are cached and rebuilt only when a different layout manager is passed in.
 */
package com.fenlano.android.hayyloapp.util;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snap helper that lines the settled item up with one edge of the list instead of its centre:
 * Gravity.START/END (left/right) for horizontal lists, Gravity.TOP/BOTTOM for vertical ones. The item snapped to is the edge item when at least half of it shows,
 * otherwise its neighbour. Lists without a LinearLayoutManager snap to the centre.
 */
public class GravitySnapHelper extends LinearSnapHelper {

    /**
     * Each axis tests only its own value. A horizontal list aligns to the start only for START,
     * and a vertical list to the top only for TOP. Any other value aligns to the end.
     */
    private final int mGravity;
    private OrientationHelper mVerticalHelper;
    private OrientationHelper mHorizontalHelper;

    public GravitySnapHelper(int gravity) {
        if (gravity != Gravity.START && gravity != Gravity.END
                && gravity != Gravity.TOP && gravity != Gravity.BOTTOM) {
            throw new IllegalArgumentException("gravity must be START, END, TOP or BOTTOM");
        }
        mGravity = gravity;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Index 0 is x and index 1 is y. An axis the layout manager cannot scroll stays at 0.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper helper = getHorizontalHelper(layoutManager);
            boolean toStart = mGravity == Gravity.START;
            // Example: a decorated start of 40 with 16 of padding gives 24, and scrolling by 24
            // brings the item's edge onto the padded start.
            out[0] = toStart ? distanceToStart(targetView, helper) : distanceToEnd(targetView, helper);
        }
        if (layoutManager.canScrollVertically()) {
            OrientationHelper helper = getVerticalHelper(layoutManager);
            out[1] = mGravity == Gravity.TOP ? distanceToStart(targetView, helper) : distanceToEnd(targetView, helper);
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return super.findSnapView(layoutManager);
        }
        LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
        if (lm.canScrollHorizontally()) {
            boolean toStart = mGravity == Gravity.START;
            return toStart ? findStartView(lm, getHorizontalHelper(lm)) : findEndView(lm, getHorizontalHelper(lm));
        }
        return mGravity == Gravity.TOP ? findStartView(lm, getVerticalHelper(lm)) : findEndView(lm, getVerticalHelper(lm));
    }

    private int distanceToStart(View targetView, OrientationHelper helper) {
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    private int distanceToEnd(View targetView, OrientationHelper helper) {
        // Negative when the item ends before the padded end. Example: an end of 300 against an
        // end-after-padding of 320 gives -20, a scroll backwards.
        return helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
    }

    /**
     * The first visible item when at least half of it shows, else the next one; null once the
     * last item is fully in view (the list can't scroll further).
     */
    private View findStartView(LinearLayoutManager lm, OrientationHelper helper) {
        int first = lm.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            return null;
        }
        // Returning null means no snap. At the end of the list the last items cannot be scrolled
        // up to the start edge.
        if (lm.findLastCompletelyVisibleItemPosition() == lm.getItemCount() - 1) {
            return null;
        }
        View child = lm.findViewByPosition(first);
        if (child == null) {
            return null;
        }
        // Part of the first item that lies past the padded start. Example: for an item 200 tall,
        // 120 showing keeps this item because 120 is at least 100, while 80 showing moves to the
        // next item.
        int visible = helper.getDecoratedEnd(child) - helper.getStartAfterPadding();
        // visible > 0 rejects an item lying wholly behind the padding, which half of a zero
        // measurement would otherwise let through.
        if (visible >= helper.getDecoratedMeasurement(child) / 2 && visible > 0) {
            return child;
        }
        // Can be null when the next item is not laid out.
        return lm.findViewByPosition(first + 1);
    }

    /**
     * The last visible item when at least half of it shows, else the one before; null once the
     * first item is fully in view.
     */
    private View findEndView(LinearLayoutManager lm, OrientationHelper helper) {
        int last = lm.findLastVisibleItemPosition();
        if (last == RecyclerView.NO_POSITION) {
            return null;
        }
        if (lm.findFirstCompletelyVisibleItemPosition() == 0) {
            return null;
        }
        View child = lm.findViewByPosition(last);
        if (child == null) {
            return null;
        }
        // Part of the last item that lies before the padded end, tested against half its size in
        // the same way.
        int visible = helper.getEndAfterPadding() - helper.getDecoratedStart(child);
        if (visible >= helper.getDecoratedMeasurement(child) / 2 && visible > 0) {
            return child;
        }
        return lm.findViewByPosition(last - 1);
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        // A helper measures through the layout manager it was created for, so it is rebuilt when a
        // different one is passed in.
        if (mVerticalHelper == null || mVerticalHelper.getLayoutManager() != layoutManager) {
            mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return mVerticalHelper;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (mHorizontalHelper == null || mHorizontalHelper.getLayoutManager() != layoutManager) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return mHorizontalHelper;
    }
}
