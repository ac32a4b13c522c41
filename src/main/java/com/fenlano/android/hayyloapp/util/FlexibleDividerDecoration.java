/*
 * Draws list dividers for a RecyclerView from settings collected in a Builder. The constructor
 * picks one divider type in priority order (paint, then color, then drawable) and supplies a size
 * provider for the color and drawable types. RecyclerView calls getItemOffsets for each item to
 * reserve room and onDraw to paint. Both skip the last item and unbound views through hasDivider,
 * and hand the position to the subclass, which turns it into offsets or a rectangle. Each provider
 * is asked per position, so a divider can differ along the list.
 */
package com.fenlano.android.hayyloapp.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the list dividers: draws one divider after every item but the last, either a drawable
 * (DRAWABLE), a line in a color (COLOR) or a line with a given Paint (PAINT). Subclasses decide
 * where a divider sits (getDividerBound) and how much room it takes (setItemOffsets); the
 * divider is configured through a Builder.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Line thickness in pixels for a color divider built without size().
     */
    private static final int DEFAULT_SIZE = 2;

    /**
     * Fixed in the constructor. onDraw switches on it to choose the provider.
     */
    protected enum DividerType {
        DRAWABLE, PAINT, COLOR
    }

    public interface PaintProvider {
        Paint dividerPaint(int position, RecyclerView parent);
    }

    public interface ColorProvider {
        int dividerColor(int position, RecyclerView parent);
    }

    public interface DrawableProvider {
        Drawable drawableProvider(int position, RecyclerView parent);
    }

    public interface SizeProvider {
        int dividerSize(int position, RecyclerView parent);
    }

    protected DividerType mDividerType;
    protected PaintProvider mPaintProvider;
    private ColorProvider mColorProvider;
    protected DrawableProvider mDrawableProvider;
    /**
     * Set for the COLOR and DRAWABLE types. It stays null for PAINT, whose width comes from the
     * Paint.
     */
    protected SizeProvider mSizeProvider;
    /**
     * When true the divider is drawn over the bottom of its item and takes no extra room.
     */
    protected boolean mPositionInsideItem;
    /**
     * One Paint reused by every color divider. onDraw sets its color and stroke width before each
     * line, so nothing carries over from the previous item.
     */
    private Paint mPaint;

    protected FlexibleDividerDecoration(Builder builder) {
        // Paint wins over color, and color over drawable. If both a color and a drawable were set,
        // the drawable is never used.
        if (builder.mPaintProvider != null) {
            mDividerType = DividerType.PAINT;
            mPaintProvider = builder.mPaintProvider;
        } else if (builder.mColorProvider != null) {
            mDividerType = DividerType.COLOR;
            mColorProvider = builder.mColorProvider;
            mPaint = new Paint();
            mSizeProvider = builder.mSizeProvider != null ? builder.mSizeProvider : new SizeProvider() {
                @Override
                public int dividerSize(int position, RecyclerView parent) {
                    return DEFAULT_SIZE;
                }
            };
        } else {
            // Reached whenever neither a paint nor a color was set.
            mDividerType = DividerType.DRAWABLE;
            mDrawableProvider = builder.mDrawableProvider;
            mSizeProvider = builder.mSizeProvider;
            if (mSizeProvider == null) {
                // Without size() the drawable's own height is used; a color drawable has none
                // (-1), which counts as 0 rather than pulling the next item up.
                final DrawableProvider drawableProvider = mDrawableProvider;
                mSizeProvider = new SizeProvider() {
                    @Override
                    public int dividerSize(int position, RecyclerView parent) {
                        Drawable drawable = drawableProvider.drawableProvider(position, parent);
                        return drawable == null ? 0 : Math.max(0, drawable.getIntrinsicHeight());
                    }
                };
            }
        }
        mPositionInsideItem = builder.mPositionInsideItem;
    }

    /**
     * Bounds of the divider drawn after the given item's view.
     */
    protected abstract Rect getDividerBound(int position, RecyclerView parent, View child);

    /**
     * Room kept free after the given item for its divider.
     */
    protected abstract void setItemOffsets(Rect outRect, int position, RecyclerView parent);

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // NO_POSITION for views being removed or not yet bound. hasDivider rejects them.
            int position = parent.getChildAdapterPosition(child);
            if (!hasDivider(position, parent)) {
                continue;
            }
            Rect bounds = getDividerBound(position, parent, child);
            switch (mDividerType) {
                case DRAWABLE:
                    Drawable drawable = mDrawableProvider.drawableProvider(position, parent);
                    if (drawable != null) {
                        drawable.setBounds(bounds);
                        drawable.draw(c);
                    }
                    break;
                case PAINT:
                    // The line runs corner to corner, from (left, top) to (right, bottom), so it
                    // is straight only when the bounds have zero height or zero width.
                    c.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom,
                            mPaintProvider.dividerPaint(position, parent));
                    break;
                case COLOR:
                    mPaint.setColor(mColorProvider.dividerColor(position, parent));
                    // The divider size becomes the stroke width. A stroke is centred on its line,
                    // so half of it falls on each side of the bounds' edge.
                    mPaint.setStrokeWidth(mSizeProvider.dividerSize(position, parent));
                    c.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, mPaint);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (!hasDivider(position, parent)) {
            // No room is reserved after an item that gets no divider, such as the last one.
            outRect.set(0, 0, 0, 0);
            return;
        }
        setItemOffsets(outRect, position, parent);
    }

    /**
     * Every laid-out item but the last one has a divider after it.
     */
    private boolean hasDivider(int position, RecyclerView parent) {
        if (position == RecyclerView.NO_POSITION || parent.getAdapter() == null) {
            return false;
        }
        // Example: with 5 items, positions 0 to 3 get a divider and 4 does not. With one item or
        // none, no item gets a divider.
        return position < parent.getAdapter().getItemCount() - 1;
    }

    /**
     * Settings shared by the divider builders; T is the concrete builder so calls chain.
     */
    public static class Builder<T extends Builder> {
        private final Context mContext;
        protected Resources mResources;
        private PaintProvider mPaintProvider;
        private ColorProvider mColorProvider;
        private DrawableProvider mDrawableProvider;
        private SizeProvider mSizeProvider;
        private boolean mPositionInsideItem = false;

        public Builder(Context context) {
            mContext = context;
            mResources = context.getResources();
        }

        /**
         * Draws the dividers with the drawable (or color) resource.
         */
        @SuppressWarnings("unchecked")
        public T drawable(int drawableResId) {
            // Loaded once here. Every position shares this one Drawable instance, and onDraw sets
            // its bounds before each draw.
            final Drawable drawable = ContextCompat.getDrawable(mContext, drawableResId);
            mDrawableProvider = new DrawableProvider() {
                @Override
                public Drawable drawableProvider(int position, RecyclerView parent) {
                    return drawable;
                }
            };
            return (T) this;
        }

        /**
         * Draws the dividers as lines in the color resource.
         */
        @SuppressWarnings("unchecked")
        public T colorResId(int colorResId) {
            // Resolved once, when this setter is called. Later theme changes do not affect it.
            final int color = ContextCompat.getColor(mContext, colorResId);
            mColorProvider = new ColorProvider() {
                @Override
                public int dividerColor(int position, RecyclerView parent) {
                    return color;
                }
            };
            return (T) this;
        }

        /**
         * Divider thickness in pixels.
         */
        @SuppressWarnings("unchecked")
        public T size(final int size) {
            // The same thickness for every position. For a color divider it is the stroke width,
            // and for a drawable it replaces the drawable's own height.
            mSizeProvider = new SizeProvider() {
                @Override
                public int dividerSize(int position, RecyclerView parent) {
                    return size;
                }
            };
            return (T) this;
        }

        /**
         * A divider needs a drawable, a color or a paint; a paint already carries its color and
         * width, so it can't be combined with a color or a size.
         */
        protected void checkBuilderParams() {
            if (mPaintProvider == null && mColorProvider == null && mDrawableProvider == null) {
                throw new IllegalArgumentException("Set a divider drawable, color or paint.");
            }
            // A size with a paint is rejected even when no color is set.
            if (mPaintProvider != null && (mColorProvider != null || mSizeProvider != null)) {
                throw new IllegalArgumentException("A paint divider takes its color and width from the Paint.");
            }
        }
    }
}
