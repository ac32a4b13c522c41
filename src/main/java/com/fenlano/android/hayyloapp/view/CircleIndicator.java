/*
 * Draws a centred row of dots and keeps mCount and mCurrent in step with three sources: page
 * selections from the pager, adapter swaps on the pager, and data-set changes on the current
 * adapter. setViewPager attaches the pager listeners, watchAdapter moves the data-set observer to
 * whichever adapter is current, and refresh re-reads both values. Until setViewPager is called the
 * view measures zero dots wide and draws nothing.
 */
package com.fenlano.android.hayyloapp.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenlano.android.hayyloapp.R;

/**
 * Row of dots under a ViewPager, one per page, with the current page's dot highlighted. It follows
 * the pager's page changes and the page count of its adapter.
 */
public class CircleIndicator extends View {

    /**
     * Sizes in dp, turned into pixels once in the constructor; at density 2.0 the radius becomes 8
     * px and the gap 16 px.
     */
    private static final float DOT_RADIUS_DP = 4f;
    private static final float DOT_SPACING_DP = 8f;

    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpacing;

    private ViewPager mViewPager;
    private PagerAdapter mAdapter;
    private int mCount;
    private int mCurrent;

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Only the highlight moves, so a redraw is enough and no new layout is needed.
            mCurrent = position;
            invalidate();
        }
    };

    private final ViewPager.OnAdapterChangeListener mAdapterChangeListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter,
                                     @Nullable PagerAdapter newAdapter) {
            // The observer has to follow the new adapter, or count changes on it would go unseen
            // while the old adapter kept calling refresh.
            watchAdapter(newAdapter);
            refresh();
        }
    };

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = DOT_RADIUS_DP * density;
        mSpacing = DOT_SPACING_DP * density;
        mSelectedPaint.setColor(ContextCompat.getColor(context, R.color.fenlano_accent));
        mUnselectedPaint.setColor(ContextCompat.getColor(context, R.color.gray));
    }

    /**
     * Follows this pager. Calling it again (e.g. after new pages were loaded) is safe: the
     * listeners are not added twice.
     */
    public void setViewPager(ViewPager viewPager) {
        // The old pager's listeners are removed first so it stops driving this view.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
            mViewPager.removeOnAdapterChangeListener(mAdapterChangeListener);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        mViewPager.addOnAdapterChangeListener(mAdapterChangeListener);
        watchAdapter(viewPager.getAdapter());
        refresh();
    }

    private void watchAdapter(PagerAdapter adapter) {
        // The same adapter again is skipped, so the observer is not registered on it a second
        // time.
        if (mAdapter == adapter) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
    }

    private void refresh() {
        int count = mAdapter != null ? mAdapter.getCount() : 0;
        boolean sizeChanged = count != mCount;
        mCount = count;
        // The current page is read back from the pager rather than kept, so it matches the pager
        // after an adapter swap or data change too; a new layout is requested only when the count,
        // and with it the width, changed.
        mCurrent = mViewPager != null ? mViewPager.getCurrentItem() : 0;
        if (sizeChanged) {
            requestLayout();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the dots plus the gaps between them plus padding: 3 dots at radius 8 px and gap
        // 16 px give 3*16 + 2*16 = 80 px; resolveSize then fits that to the parent's spec.
        int desiredWidth = Math.round(mCount * 2 * mRadius + Math.max(0, mCount - 1) * mSpacing)
                + getPaddingLeft() + getPaddingRight();
        int desiredHeight = Math.round(2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A single page needs no indicator.
        if (mCount <= 1) {
            return;
        }
        // The row is centred in the padded area, and startX is the first dot's centre, one radius
        // in from the row's left edge.
        float rowWidth = mCount * 2 * mRadius + (mCount - 1) * mSpacing;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float startX = getPaddingLeft() + (contentWidth - rowWidth) / 2f + mRadius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mCount; i++) {
            // Centres are one diameter plus one gap apart; with radius 8 and gap 16 the second dot
            // sits 32 px right of the first.
            float cx = startX + i * (2 * mRadius + mSpacing);
            canvas.drawCircle(cx, cy, mRadius, i == mCurrent ? mSelectedPaint : mUnselectedPaint);
        }
    }
}
