package com.fenlano.android.hayyloapp.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Custom divider, in order to add margins, between the dividers
 */

public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {
    /**
     * Never null after construction unless marginProvider(null) was called on the builder, since
     * getDividerBound calls it for every divider.
     */
    private MarginProvider mMarginProvider;
    public interface MarginProvider {
        int dividerLeftMargin(int position, RecyclerView parent);
        int dividerRightMargin(int position, RecyclerView parent);
        int dividerTopMargin(int position, RecyclerView parent);
        int dividerBottomMargin(int position, RecyclerView parent);
    }
    public HorizontalDividerItemDecoration(Builder builder){
        super(builder);
        this.mMarginProvider = builder.mMarginProvider;
    }
    /** Calculates the bounds rectangle of the given divider view. */
    @Override
    protected Rect getDividerBound(int position, RecyclerView parent, View child) {
        Rect bounds = new Rect(0, 0, 0, 0);
        // Translation is added so the divider follows the child while it is animated, e.g. during
        // item moves or swipes.
        int translationX = (int) ViewCompat.getTranslationX(child);
        int translationY = (int) ViewCompat.getTranslationY(child);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        // Left and right margins inset the divider from the parent's padded edges; top and bottom
        // margins from the provider are never read here.
        bounds.left = parent.getPaddingLeft() + mMarginProvider.dividerLeftMargin(position, parent) + translationX;
        bounds.right = parent.getWidth() - parent.getPaddingRight() - mMarginProvider.dividerRightMargin(position, parent) + translationX;

        int size = getDividerSize(position, parent);

        // A drawable gets a real band of height size, while Paint and Space get a zero-height line
        // whose top is the stroke centre, because the stroke is drawn centred on it.
        if (mDividerType == DividerType.DRAWABLE) {
            //For Drawable, place it along the bottom edge of the child
            if (mPositionInsideItem) {
                // Inside the item the band ends at the child's bottom edge, overlapping its last
                // size pixels; outside it starts there and fills the offset that setItemOffsets
                // reserved.
                bounds.bottom = child.getBottom() + params.topMargin + translationY;
                bounds.top = bounds.bottom - size;
            } else {
                bounds.top = child.getBottom() + params.topMargin + translationY;
                bounds.bottom = bounds.top + size;
            }
        } else {
            //For Paint or Space, center on the line between the children
            if (mPositionInsideItem) {
                // With a stroke of 4, inside placement puts the centre 2 pixels above the child's
                // bottom so the whole stroke stays in the item; outside placement puts it 2 pixels
                // below, the middle of the 4-pixel gap.
                bounds.top = child.getBottom() + params.topMargin - size / 2 + translationY;
            } else {
                bounds.top = child.getBottom() + params.topMargin + size / 2 + translationY;
            }
            bounds.bottom = bounds.top;
        }

        return bounds;
    }
    /** Defines the position and size of the padding around the given item position. */
    @Override
    protected void setItemOffsets(Rect outRect, int position, RecyclerView parent) {
        // The reserved gap must match getDividerSize, or outside dividers overlap the next item or
        // leave an uneven gap.
        if (mPositionInsideItem) {
            //No padding
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, getDividerSize(position, parent));
        }
    }
    /**
     * Gets the size of divider for the given position.
     * (Considers Paint, Drawable and Space size)
     *
     * @param position     the position of the view in the adapter.
     * @param parent       the parent RecyclerView.
     */
    private int getDividerSize(int position, RecyclerView parent) {
        int size;
        // Paint wins over size, and size over drawable, when several providers are set. The stroke
        // width is truncated, so a 0.5 stroke gives size 0.
        if (mPaintProvider != null) {
            size = (int) mPaintProvider.dividerPaint(position, parent).getStrokeWidth();
        } else if (mSizeProvider != null) {
            size = mSizeProvider.dividerSize(position, parent);
        } else if (mDrawableProvider != null) {
            size = mDrawableProvider.drawableProvider(position, parent).getIntrinsicHeight();
        } else {
            // Thrown when no provider was configured; build() runs checkBuilderParams first, which
            // is expected to catch this.
            throw new RuntimeException("failed to get size");
        }
        return size;
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {
        /**
         * The default gives zero margins, so a builder used without margin calls still yields a
         * usable provider.
         */
        private MarginProvider mMarginProvider = new MarginProvider() {
            @Override
            public int dividerLeftMargin(int position, RecyclerView parent) {
                return 0;
            }

            @Override
            public int dividerRightMargin(int position, RecyclerView parent) {
                return 0;
            }

            @Override
            public int dividerTopMargin(int position, RecyclerView parent) {
                return 0;
            }

            @Override
            public int dividerBottomMargin(int position, RecyclerView parent) {
                return 0;
            }
        };

        public Builder(Context context) {
            super(context);
        }

        /**
         * Sets left, right, top and bottom margins for current divider.
         * Note that if you want Margins to work only for one particular position you can override #{marginProvider()}
         *
         * @param left   the left margin of the divider.
         * @param right  the right margin of the divider.
         * @param top    the top margin of the divider.
         * @param bottom the bottom margin of the divider.
         * @return the current Builder instance for chaining.
         */
        public Builder margin(final int left, final int right, final int top, final int bottom) {
            return marginProvider(new MarginProvider() {
                @Override
                public int dividerLeftMargin(int position, RecyclerView parent) {
                    return left;
                }

                @Override
                public int dividerRightMargin(int position, RecyclerView parent) {
                    return right;
                }

                @Override
                public int dividerTopMargin(int position, RecyclerView parent) {
                    return top;
                }

                @Override
                public int dividerBottomMargin(int position, RecyclerView parent) {
                    return bottom;
                }
            });
        }

        /**
         * @see #margin(int, int, int, int)
         */
        public Builder margin(int both) {
            // The single value is applied to left and right only; top and bottom stay 0.
            return margin(both, both, 0, 0);
        }

        /**
         * Sets left, right, top and bottom margins for current divider from dimension resources.
         * A resource id of 0 means no margin.
         *
         * @param leftId   the dimension resource of the left margin.
         * @param rightId  the dimension resource of the right margin.
         * @param topId    the dimension resource of the top margin.
         * @param bottomId the dimension resource of the bottom margin.
         * @return the current Builder instance for chaining.
         */

        public Builder marginResId(final int leftId, final int rightId, final int topId, final int bottomId) {
            // Only this overload treats id 0 as no margin; the two-argument and one-argument
            // overloads pass ids straight to getDimensionPixelSize.
            return margin(leftId == 0 ? 0 : mResources.getDimensionPixelSize(leftId),
                    rightId == 0 ? 0 : mResources.getDimensionPixelSize(rightId),
                    topId == 0 ? 0 : mResources.getDimensionPixelSize(topId),
                    bottomId == 0 ? 0 : mResources.getDimensionPixelSize(bottomId));
        }

        /**
         * @see #marginResId(int, int, int, int)
         */
        public Builder marginResId(int leftId, int rightId) {
            return margin(mResources.getDimensionPixelSize(leftId),
                    mResources.getDimensionPixelSize(rightId),
                    0, 0);
        }

        /**
         * @see #marginResId(int, int, int, int)
         */
        public Builder marginResId(int bothId) {
            return marginResId(bothId, bothId);
        }

        /**
         * Sets a custom {@link MarginProvider}.
         *
         * @param marginProvider the margin provider for the dividers.
         * @return the current Builder instance for chaining.
         */

        public Builder marginProvider(MarginProvider marginProvider) {
            // A later margin or marginProvider call replaces this one; the last call wins.
            this.mMarginProvider = marginProvider;
            return this;
        }

        /**
         * Builds with configured values the {@link HorizontalDividerItemDecoration} instance.
         */
        public HorizontalDividerItemDecoration build() {
            checkBuilderParams();
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
