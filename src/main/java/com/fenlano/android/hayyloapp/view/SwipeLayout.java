/*
 * Turns a FrameLayout into a swipeable row. Touch events pass through onInterceptTouchEvent and
 * onTouchEvent, which share the down position, the velocity tracker and the mDragging flag. A
 * sideways move past the slop starts a drag, and drag holds the offset within the actions' widths.
 * On release, settle picks open or closed from the position and the fling speed, then animateTo
 * runs a ValueAnimator. Every visible change goes through applyOffset, and onSettled reports the
 * resting state to the OnSwipeListener; children are sorted by layout gravity on each call, not
 * cached.
 */
package com.fenlano.android.hayyloapp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * List row that reveals action views (e.g. Delete) when its content is swiped sideways.
 * In XML, the child with no left/right android:layout_gravity is the row content; children with
 * layout_gravity right (or end) are revealed by a swipe to the left, children with left (or start)
 * by a swipe to the right. Released past half of the actions' width, the row stays open; otherwise
 * it slides back. A tap on an open row closes it.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Length in milliseconds of every open or close animation, including animateReset.
     */
    private static final long ANIMATION_DURATION = 200;

    /**
     * Distance in pixels a finger must travel before a move can become a drag; read once per view
     * from ViewConfiguration.
     */
    private final int mTouchSlop;
    /**
     * Speed in pixels per second above which a release opens or closes whatever the position;
     * settle compares it with a velocity measured per 1000 ms.
     */
    private final int mMinFlingVelocity;

    /**
     * Optional: every callback site checks it for null, so with no listener the row still swipes
     * but reports nothing.
     */
    private OnSwipeListener mOnSwipeListener;
    private boolean mSwipeEnabled = true;

    /** Horizontal offset of the content: positive shows the left actions, negative the right ones. */
    private float mOffset;
    /**
     * Touch-down coordinates; mDownX is moved to the current finger position when a drag starts,
     * so the drag is measured from there.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Offset at touch-down, so dragging a row that is already open continues from where it is
     * instead of from 0.
     */
    private float mDownOffset;
    /**
     * True from the moment checkStartDrag accepts a swipe until endTouch; it decides whether UP
     * and CANCEL settle the row.
     */
    private boolean mDragging;
    /**
     * Lets onSwipeClampReached fire once per arrival at an edge; reset when the drag leaves the
     * edge or a new drag starts.
     */
    private boolean mClampReached;
    /**
     * Obtained at touch-down and recycled in endTouch, so it is null between gestures;
     * trackVelocity allows for that.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * Non-null only while an animation runs; both cancelAnimation and a normal end clear it.
     */
    private ValueAnimator mAnimator;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    /**
     * False closes the row at once and ignores swipes until enabled again.
     */
    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
        if (!enabled) {
            // Stopping the animation first keeps it from moving the content again after the reset
            // to 0.
            cancelAnimation();
            applyOffset(0);
        }
    }

    /**
     * Slides the content back to its place, hiding the actions.
     */
    public void animateReset() {
        // Reports onCancelSwipe when the slide ends, or at once if the row is already closed.
        animateTo(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content is drawn last so it covers the actions until it is moved.
        View content = getContentView();
        if (content != null) {
            content.bringToFront();
        }
        // Starting closed makes every action child INVISIBLE until a swipe uncovers its side.
        applyOffset(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A row leaving the list (e.g. being recycled for another item) comes back closed.
        cancelAnimation();
        applyOffset(0);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a content child there is nothing to slide, so touches are never intercepted.
        if (!mSwipeEnabled || getContentView() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN is recorded but not taken, so children such as buttons still get their
                // taps; the layout takes over only once a move becomes a swipe.
                startTouch(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                // Returning true takes the rest of the gesture from the child, which then receives
                // CANCEL, and later moves arrive in onTouchEvent.
                return checkStartDrag(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Also reached when a child kept the whole gesture, so the tracker is released
                // there too.
                endTouch();
                return false;
            default:
                return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled || getContentView() == null) {
            // With swiping off, touches get FrameLayout's own handling.
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                // Keeps the gesture so a later horizontal move can become a swipe.
                return true;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                // Before a drag starts, moves are taken without moving the content; checkStartDrag
                // can start the drag on this same event, which then moves the content at once.
                if (!mDragging && !checkStartDrag(ev)) {
                    return true;
                }
                // The offset follows the finger from the touch-down: down offset -40, mDownX 200
                // and a finger at 150 give -90 before clamping.
                drag(mDownOffset + ev.getX() - mDownX);
                return true;
            case MotionEvent.ACTION_UP:
                // The UP event is added so the velocity that settle reads includes the lift.
                trackVelocity(ev);
                if (mDragging) {
                    settle();
                } else if (mOffset != 0) {
                    // A tap on an open row closes it.
                    animateReset();
                } else {
                    clickRow();
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag still settles so the row is not left half open; a cancel
                // without a drag leaves the offset as it is.
                if (mDragging) {
                    settle();
                }
                endTouch();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * This layout keeps every touch that its children leave, to be able to follow a swipe, so a
     * plain tap is handed on as a click: to this layout's own click listener, or else to the
     * nearest clickable parent inside the list (the row), unless the row was made unclickable.
     */
    private void clickRow() {
        if (hasOnClickListeners()) {
            if (isClickable()) {
                performClick();
            }
            return;
        }
        ViewParent parent = getParent();
        // The search stops at the RecyclerView, so a click listener on the list or above it is
        // never triggered.
        while (parent instanceof View && !(parent instanceof RecyclerView)) {
            View view = (View) parent;
            if (view.hasOnClickListeners()) {
                if (view.isClickable()) {
                    // A parent that has a listener but is not clickable ends the search without a
                    // click.
                    view.performClick();
                }
                return;
            }
            parent = view.getParent();
        }
    }

    private void startTouch(MotionEvent ev) {
        // A touch during an animation stops the row where it is, and mDownOffset takes up that
        // position.
        cancelAnimation();
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDownOffset = mOffset;
        mDragging = false;
        if (mVelocityTracker == null) {
            // VelocityTracker.obtain takes a tracker from the platform's pool; endTouch returns it
            // with recycle.
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(ev);
        }
    }

    private void endTouch() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Starts a swipe once the finger has moved sideways more than the touch slop and more than it
     * moved up or down; from then on the list may not take the gesture for scrolling.
     */
    private boolean checkStartDrag(MotionEvent ev) {
        if (mDragging) {
            return true;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // With a slop of 16: dx 20 and dy 25 counts as vertical scrolling, dx 20 and dy 5 passes,
        // and dx of exactly 16 does not pass.
        if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        boolean moveToRight = dx > 0;
        // Nothing to reveal on that side, and the row is closed: not a swipe.
        if (mDownOffset == 0 && (moveToRight ? getLeftActionsWidth() : getRightActionsWidth()) == 0) {
            return false;
        }
        // When the row is open, either direction passes, so it can be pushed closed or further
        // open.
        mDragging = true;
        mClampReached = false;
        // The drag continues from where the finger is now, without a jump of the slop's size.
        mDownX = ev.getX();
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        if (mOnSwipeListener != null) {
            mOnSwipeListener.onBeginSwipe(this, moveToRight);
        }
        return true;
    }

    private void drag(float offset) {
        // The offset is held between minus the right width and plus the left width: with 120 px of
        // right actions and none on the left, -150 becomes -120 and +30 becomes 0.
        float clamped = Math.max(-getRightActionsWidth(), Math.min(getLeftActionsWidth(), offset));
        // Clamping down to 0 does not count as an edge, so pushing a closed row towards a side
        // with no actions never reports one.
        boolean atClamp = clamped != 0 && clamped != offset;
        applyOffset(clamped);
        // Reported once per arrival; the flag resets when the offset leaves the edge, so coming
        // back to it reports again.
        if (atClamp && !mClampReached) {
            mClampReached = true;
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onSwipeClampReached(this, clamped > 0);
            }
        } else if (!atClamp) {
            mClampReached = false;
        }
    }

    /**
     * After the finger is lifted: open fully when dragged past half of the actions (or flung
     * towards them), otherwise close.
     */
    private void settle() {
        float velocity = 0;
        if (mVelocityTracker != null) {
            // Units of 1000 give pixels per second, the unit of mMinFlingVelocity.
            mVelocityTracker.computeCurrentVelocity(1000);
            velocity = mVelocityTracker.getXVelocity();
        }
        float target = 0;
        if (mOffset > 0) {
            int width = getLeftActionsWidth();
            // Open on a fast fling to the right, or, when not flung left, past half: width 100 and
            // offset 60 open at velocity 0 but close at twice the minimum velocity leftwards.
            boolean open = velocity > mMinFlingVelocity || (velocity >= -mMinFlingVelocity && mOffset > width / 2f);
            target = open ? width : 0;
        } else if (mOffset < 0) {
            int width = getRightActionsWidth();
            // Mirror of the left case: a fast fling left opens, a fast fling right closes,
            // otherwise half of the width decides.
            boolean open = velocity < -mMinFlingVelocity || (velocity <= mMinFlingVelocity && -mOffset > width / 2f);
            target = open ? -width : 0;
        }
        // At offset 0 the target stays 0, so animateTo reports onCancelSwipe at once.
        animateTo(target);
    }

    private void animateTo(final float target) {
        cancelAnimation();
        // No animation is needed when already at the target, but the listener is still told the
        // final state.
        if (mOffset == target) {
            onSettled(target);
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // Android calls onAnimationEnd after onAnimationCancel, so this flag keeps a
                // cancelled run from reporting a resting state it never reached.
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled) {
                    // Cleared before onSettled, so an animation the listener starts from its
                    // callback stays recorded in mAnimator.
                    mAnimator = null;
                    onSettled(target);
                }
            }
        });
        mAnimator.start();
    }

    /**
     * Tells the listener where the content came to rest: back in place, or held open at one edge.
     */
    private void onSettled(float target) {
        if (mOnSwipeListener == null) {
            return;
        }
        if (target == 0) {
            mOnSwipeListener.onCancelSwipe();
        } else if (target > 0) {
            // Content stuck to the right, left actions shown.
            mOnSwipeListener.onLeftStickyEdge(this, true);
        } else {
            // Content stuck to the left, right actions shown.
            mOnSwipeListener.onRightStickyEdge(this, false);
        }
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            // Cleared before cancel, so code that runs during the cancel sees no running
            // animation.
            mAnimator = null;
            animator.cancel();
        }
    }

    /**
     * Moves the content and shows only the actions on the side it uncovers.
     */
    private void applyOffset(float offset) {
        mOffset = offset;
        View content = getContentView();
        if (content != null) {
            content.setTranslationX(offset);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int side = getSide(child);
            // Actions are made INVISIBLE, not GONE, so they keep their measured width, which
            // getActionsWidth needs, since it skips GONE children.
            if (side == Gravity.LEFT) {
                child.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
            } else if (side == Gravity.RIGHT) {
                child.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
            }
        }
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The first child without left or right gravity is the content; any later such child
            // is never moved.
            if (getSide(child) == 0) {
                return child;
            }
        }
        return null;
    }

    private int getLeftActionsWidth() {
        return getActionsWidth(Gravity.LEFT);
    }

    private int getRightActionsWidth() {
        return getActionsWidth(Gravity.RIGHT);
    }

    private int getActionsWidth(int side) {
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The widest action counts, not the sum, margins included: a 96 px button with 8 px
            // margins on each side gives 112.
            if (child.getVisibility() != GONE && getSide(child) == side) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                width = Math.max(width, child.getWidth() + lp.leftMargin + lp.rightMargin);
            }
        }
        return width;
    }

    /**
     * Gravity.LEFT or Gravity.RIGHT for an action child (start/end resolved with the layout
     * direction), 0 for the content.
     */
    private int getSide(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        // UNSPECIFIED_GRAVITY means no layout_gravity was set, so the child is the content.
        if (lp.gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
            return 0;
        }
        // Start and end become left or right for the current layout direction, so in a
        // right-to-left layout start actions sit on the right.
        int horizontal = Gravity.getAbsoluteGravity(lp.gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT) {
            return horizontal;
        }
        // A child with only vertical or centre gravity also counts as content.
        return 0;
    }

    /**
     * Swipe events of the row.
     */
    public interface OnSwipeListener {
        /** A sideways drag started; moveToRight is the finger's direction. */
        void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight);

        /** The drag reached the full width of the actions on that side. */
        void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight);

        /** The row stayed open with the left actions shown. */
        void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight);

        /** The row stayed open with the right actions shown. */
        void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight);

        /** The row went back to closed. */
        void onCancelSwipe();
    }
}
