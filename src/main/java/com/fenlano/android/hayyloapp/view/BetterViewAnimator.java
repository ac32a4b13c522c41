/*
 * Adds id-based child selection to ViewAnimator by scanning direct children in index order and
 * leaving the switch and its animation to setDisplayedChild.
 */
package com.fenlano.android.hayyloapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewAnimator;

/**
 * ViewAnimator that switches by child id instead of by index: setDisplayedChildId shows the
 * child whose id matches (e.g. the progress bar, the content or the empty view).
 */
public class BetterViewAnimator extends ViewAnimator {

    public BetterViewAnimator(Context context) {
        super(context);
    }

    public BetterViewAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the direct child with this id. An id that no child has leaves the current child shown.
     */
    public void setDisplayedChildId(int id) {
        // Already showing it: nothing to do, so no in/out animation is replayed.
        View current = getCurrentView();
        if (current != null && current.getId() == id) {
            return;
        }
        // Only direct children are searched, and when two share an id the lower index wins: for
        // child ids 10, 20, 20, asking for 20 shows index 1.
        for (int i = 0, count = getChildCount(); i < count; i++) {
            if (getChildAt(i).getId() == id) {
                setDisplayedChild(i);
                return;
            }
        }
    }
}
