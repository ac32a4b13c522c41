/*
 * Arimo text view that repositions its compound drawables on each draw, using two values read once
 * from XML attributes. In the default mode, the left and right drawables are shifted using the
 * first line's height relative to the view's. Otherwise the top drawable is moved left and made
 * taller by a configured pixel amount.
 */
package com.fenlano.android.hayyloapp.view;

import com.fenlano.android.hayyloapp.R;

public class ArimoRegularTextViewDrawable extends ArimoRegularTextView {

    private int increaseSizeDrawable;
    private boolean topLeftRightDrawable;


    public ArimoRegularTextViewDrawable(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    @java.lang.Override
    protected void dispatchDraw(android.graphics.Canvas canvas) {
        super.dispatchDraw(canvas);
        android.graphics.drawable.Drawable[] drawables = getCompoundDrawables();
        if (topLeftRightDrawable) {
            // Bounds set here apply on the next draw, since super has already drawn the drawables.
            // With a view height of 100 and a 40 px first line, descent is 20 and top is -30, so a
            // 24 px drawable gets 0, -30, 24, -6.
            int height = getHeight() / 2;
            android.graphics.Rect bounds = new android.graphics.Rect();
            getLineBounds(0, bounds);
            int descent = (bounds.bottom - bounds.top + 1) / 2;

            int top = descent - height;
            android.graphics.drawable.Drawable mDrawableLeft = drawables[0];
            if (mDrawableLeft != null) {
                mDrawableLeft.setBounds(0, top, mDrawableLeft.getIntrinsicWidth(),
                        mDrawableLeft.getIntrinsicHeight() + top);
            }

            android.graphics.drawable.Drawable mDrawableRight = drawables[2];
            if (mDrawableRight != null) {
                mDrawableRight.setBounds(0, top, mDrawableRight.getIntrinsicWidth(),
                        mDrawableRight.getIntrinsicHeight() + top);
            }
        } else {
            android.graphics.drawable.Drawable mDrawableTop = drawables[1];
            if (mDrawableTop != null) {
                // With increaseSizeDrawable 6 and a 24 by 24 drawable, the bounds become -6, 0,
                // 24, 30; the added and subtracted amounts cancel on the right edge.
                mDrawableTop.setBounds(0 - increaseSizeDrawable, 0, mDrawableTop.getIntrinsicWidth()
                        + increaseSizeDrawable - increaseSizeDrawable,
                        mDrawableTop.getIntrinsicHeight() + increaseSizeDrawable);
            }
        }
    }

    private void init(android.content.Context context, android.util.AttributeSet attrs) {
        android.content.res.TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.TextViewDrawable, 0, 0);
        // The size is index 0 of the styleable and the flag index 1. When an attribute is absent,
        // the defaults are 0 px and true.
        increaseSizeDrawable = (int) array.getDimension(0, 0);
        topLeftRightDrawable = array.getBoolean(1, true);

    }
}
