/*
 * ViewPager with one flag that turns finger paging off. When the flag is false both touch hooks
 * return false without reaching ViewPager, so no drag ever starts, while setCurrentItem still
 * moves between pages.
 */
package com.fenlano.android.hayyloapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping between pages can be switched off; pages can still be changed with
 * setCurrentItem (e.g. from the tabs). Swiping is on by default.
 */
public class CustomViewPager extends ViewPager {

    private boolean mPagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * False stops finger swipes from changing the page.
     */
    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting means a swipe stays with the page's own views, which can still scroll
        // and be clicked.
        return mPagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuits before the base handler, so ViewPager never tracks the gesture while
        // paging is off.
        return mPagingEnabled && super.onTouchEvent(ev);
    }
}
