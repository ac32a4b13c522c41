/*
 * Reports a tapped row by position, a click type string and extra string arguments.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

public interface OnListItemListener {
   void onClickItemInList(int position, String typeClick, String... params);
}
