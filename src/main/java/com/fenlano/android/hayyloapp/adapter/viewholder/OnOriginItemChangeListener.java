/*
 * Asks the owner to refresh the row at the given position after its data changes.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

public interface OnOriginItemChangeListener {
    void notifyItemDataChange(int position);
}
