/*
 * Pager that begins with finger swiping off. Both constructors turn it off right after the base
 * setup, so the page changes only through setCurrentItem until setPagingEnabled(true) is called.
 */
package com.fenlano.android.hayyloapp.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pager driven by its tabs: swiping between pages is off until setPagingEnabled(true).
 */
public class NoSwipeViewPager extends CustomViewPager {

    public NoSwipeViewPager(Context context) {
        super(context);
        setPagingEnabled(false);
    }

    public NoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPagingEnabled(false);
    }
}
