/*
 * Pull-to-refresh layout whose check of whether its content can still scroll up can be handed to
 * the screen. When a listener is set, canChildScrollUp returns only its answer; with none, the
 * base class checks its direct child as usual.
 */
package com.fenlano.android.hayyloapp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout whose "can the content still scroll up" check can be supplied by the screen,
 * for content (such as a scroll view deep in a fragment) that is not its direct child.
 */
public class GeneralSwipeRefreshLayout extends SwipeRefreshLayout {

    private OnChildScrollUpListener mOnChildScrollUpListener;

    public GeneralSwipeRefreshLayout(Context context) {
        super(context);
    }

    public GeneralSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * While set, the listener alone decides whether a pull down scrolls the content (true) or
     * starts a refresh (false). Null goes back to the default check on the direct child.
     */
    public void setOnChildScrollUpListener(OnChildScrollUpListener listener) {
        mOnChildScrollUpListener = listener;
    }

    @Override
    public boolean canChildScrollUp() {
        // The base layout asks this before each pull; true lets the content scroll, and only false
        // lets the pull start a refresh.
        if (mOnChildScrollUpListener != null) {
            return mOnChildScrollUpListener.canChildScrollUp();
        }
        // With no listener the base class checks its direct child, so setting the listener to null
        // restores the usual behaviour.
        return super.canChildScrollUp();
    }

    /**
     * Tells the layout whether its content can still scroll up.
     */
    public interface OnChildScrollUpListener {
        boolean canChildScrollUp();
    }
}
