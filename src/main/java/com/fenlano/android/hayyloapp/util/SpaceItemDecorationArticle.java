/*
 * Sets fixed top, bottom and right pixel spacing on every RecyclerView item, and left spacing on
 * the item at adapter position 0. With left 16 and right 8, the first item starts 16 px in, and
 * each later item is separated from the previous one by that item's 8 px right offset.
 */
package com.fenlano.android.hayyloapp.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecorationArticle extends RecyclerView.ItemDecoration {
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    public SpaceItemDecorationArticle(int left, int right, int top, int bottom) {
        paddingLeft = left;
        paddingRight = right;
        paddingTop = top;
        paddingBottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = paddingTop;
        outRect.bottom = paddingBottom;
        outRect.right = paddingRight;

        // Later items get no left offset, so spacing between neighbours comes only from the right
        // padding and is not doubled.
        if (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == state.getItemCount()) {
            outRect.left = paddingLeft;
        } else {
            outRect.left = 0;
        }
    }
}
