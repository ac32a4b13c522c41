/*
 * Draws a row of five stars on a canvas and keeps a score between 0 and 5 that fills them, whole
 * or in part. onSizeChanged must run before drawing or touch does anything: it sizes the stars to
 * the view and builds the one star path that every star reuses. A touch turns its x position into
 * a whole-star score through scoreAt, and setScore clamps it, redraws and notifies the callback
 * only when the value changed. Lifting the finger also calls performClick, so an ordinary click
 * listener learns that a score was picked.
 */
package com.fenlano.android.hayyloapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fenlano.android.hayyloapp.R;

/**
 * Five-star rating drawn in code. Tapping or dragging across the stars sets a whole-star score
 * (1 to 5) and reports it; a disabled bar (android:enabled="false") only shows its score.
 */
public class CustomRatingBar extends View {

    private static final int MAX_STARS = 5;
    private static final float DEFAULT_STAR_SIZE_DP = 32f;
    private static final float STAR_SPACING_DP = 4f;

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStarPath = new Path();
    private final float mDefaultStarSize;
    private final float mSpacing;

    /**
     * Zero until onSizeChanged has run; onDraw and onTouchEvent both do nothing while it is zero.
     */
    private float mStarSize;
    private float mScore;
    private IRatingBarCallbacks mOnScoreChanged;

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mDefaultStarSize = DEFAULT_STAR_SIZE_DP * density;
        mSpacing = STAR_SPACING_DP * density;

        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(ContextCompat.getColor(context, R.color.fenlano_accent));
        mEmptyPaint.setStyle(Paint.Style.FILL);
        mEmptyPaint.setColor(ContextCompat.getColor(context, R.color.gray));
    }

    /**
     * Called with the new score whenever it changes, by touch or by setScore.
     */
    public void setOnScoreChanged(IRatingBarCallbacks callbacks) {
        mOnScoreChanged = callbacks;
    }

    /**
     * Shows the score, kept between 0 and 5; a fraction fills part of a star.
     */
    public void setScore(float score) {
        // For example 7 becomes 5 and -1 becomes 0, so the fill loop in onDraw never sees a score
        // outside the five stars.
        float clamped = Math.max(0f, Math.min(MAX_STARS, score));
        // Dragging within one star sets the same score again and again; returning here keeps the
        // callback from firing for each move.
        if (clamped == mScore) {
            return;
        }
        mScore = clamped;
        invalidate();
        if (mOnScoreChanged != null) {
            mOnScoreChanged.scoreChanged(mScore);
        }
    }

    public float getScore() {
        return mScore;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With density 2 a star is 64 px and a gap 8 px, so the row wants 5 * 64 + 4 * 8 = 352 px
        // plus the padding.
        int desiredWidth = Math.round(MAX_STARS * mDefaultStarSize + (MAX_STARS - 1) * mSpacing)
                + getPaddingLeft() + getPaddingRight();
        int desiredHeight = Math.round(mDefaultStarSize) + getPaddingTop() + getPaddingBottom();
        // resolveSize takes the exact size when the parent fixes one and caps the wanted size at
        // any upper limit, so the stars may end up smaller than the default.
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stars take the largest size that fits both the width and the height.
        float contentWidth = w - getPaddingLeft() - getPaddingRight() - (MAX_STARS - 1) * mSpacing;
        float contentHeight = h - getPaddingTop() - getPaddingBottom();
        // For example w = 400 and h = 64 with no padding and 8 px gaps: (400 - 32) / 5 = 73.6, so
        // the height wins and stars are 64 px. A view too small for the gaps gives a negative
        // width, which is held at 0.
        mStarSize = Math.max(0f, Math.min(contentWidth / MAX_STARS, contentHeight));
        buildStarPath(mStarSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mStarSize <= 0) {
            return;
        }
        // Centres the stars vertically when the view is taller than one star.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - mStarSize) / 2f;
        for (int i = 0; i < MAX_STARS; i++) {
            float left = getStarsLeft() + i * (mStarSize + mSpacing);
            // Share of this star that is filled, e.g. score 3.5 fills the fourth star by half.
            float fill = Math.max(0f, Math.min(1f, mScore - i));

            // save and restore undo both the move to this star and the clip below, so the next
            // star is drawn at its own place and unclipped.
            canvas.save();
            canvas.translate(left, top);
            // The grey star is always drawn whole; the accent star is then drawn over it, clipped
            // from the left to the filled share of the width.
            canvas.drawPath(mStarPath, mEmptyPaint);
            if (fill > 0f) {
                canvas.clipRect(0, 0, mStarSize * fill, mStarSize);
                canvas.drawPath(mStarPath, mFillPaint);
            }
            canvas.restore();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled or not yet laid out bar pass touches on to its parent,
        // so it only shows its score.
        if (!isEnabled() || mStarSize <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The list or scroll view around the bar must not take a drag along the stars.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setScore(scoreAt(event.getX()));
                return true;
            case MotionEvent.ACTION_MOVE:
                setScore(scoreAt(event.getX()));
                return true;
            case MotionEvent.ACTION_UP:
                setScore(scoreAt(event.getX()));
                // Sent only when the finger is lifted, so a click listener sees the final score
                // and not each step of a drag.
                performClick();
                return true;
            // Other actions, cancel included, keep the gesture and leave the score as the last
            // move set it.
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Whole stars up to and including the one under x, at least 1.
     */
    private float scoreAt(float x) {
        float position = x - getStarsLeft();
        // The gap after a star counts toward that star. With 64 px stars, 8 px gaps and the row
        // starting at 24: x = 100 gives 76 / 72 = 1.05, floor 1, so star 2. A touch left of the
        // row gives 0 or less and is held at 1.
        int star = (int) Math.floor(position / (mStarSize + mSpacing)) + 1;
        return Math.max(1, Math.min(MAX_STARS, star));
    }

    /**
     * The row of stars is centred horizontally.
     */
    private float getStarsLeft() {
        float rowWidth = MAX_STARS * mStarSize + (MAX_STARS - 1) * mSpacing;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // When the view is wider than the row, as an exact width can make it, the spare space is
        // split evenly on both sides; onDraw and scoreAt both use this, so the stars drawn and the
        // stars touched line up.
        return getPaddingLeft() + (contentWidth - rowWidth) / 2f;
    }

    /**
     * Five-pointed star inside a size x size square, first point at the top.
     */
    private void buildStarPath(float size) {
        mStarPath.reset();
        if (size <= 0) {
            return;
        }
        float cx = size / 2f;
        float cy = size / 2f;
        float outer = size / 2f;
        // The inner corners sit at 0.4 of the outer radius, which sets how thin the points are.
        float inner = outer * 0.4f;
        // Ten corners, 36 degrees apart, alternate between a point on the outer radius and a notch
        // on the inner one; -90 degrees puts the first point straight up, since y grows downward.
        for (int i = 0; i < 10; i++) {
            float radius = (i % 2 == 0) ? outer : inner;
            double angle = Math.toRadians(-90 + i * 36);
            float x = (float) (cx + radius * Math.cos(angle));
            float y = (float) (cy + radius * Math.sin(angle));
            if (i == 0) {
                mStarPath.moveTo(x, y);
            } else {
                mStarPath.lineTo(x, y);
            }
        }
        mStarPath.close();
    }

    /**
     * Told about every change of the score.
     */
    public interface IRatingBarCallbacks {
        void scoreChanged(float score);
    }
}
