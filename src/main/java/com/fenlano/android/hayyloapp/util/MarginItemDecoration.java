/*
 * Adds to a RecyclerView item decoration a chainable way to set four per-side margins, converting
 * them from dp to pixels with the screen density. The item offsets themselves still come from the
 * parent class.
 */
package com.fenlano.android.hayyloapp.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;

public class MarginItemDecoration extends FlexibleItemDecoration {

  private int marginLeftOffset ;
  private int marginTopOffset ;
  private int marginRightOffset ;
  private int marginBottomOffset ;

  private Context context ;

  public MarginItemDecoration(Context context) {
    super(context);
    this.context = context ;

  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
  }

  /**
   * Applies the same value to all four sides.
   */
  public MarginItemDecoration setMargin(int value) {
    return setMargin(value, value, value, value);
  }

  // Margins are given in dp and stored in pixels
  public MarginItemDecoration setMargin(int left, int top, int right, int bottom) {
    // Each side is multiplied by the density and truncated: at density 2.625, 8 dp gives 21 px and
    // 5 dp gives 13 px.
    float density = context.getResources().getDisplayMetrics().density ;

    this.marginLeftOffset = (int)(left *density) ;
    this.marginTopOffset =(int)(top *density) ;
    this.marginRightOffset = (int)(right *density) ;
    this.marginBottomOffset = (int)(bottom *density) ;
    return this ;
  }
}
