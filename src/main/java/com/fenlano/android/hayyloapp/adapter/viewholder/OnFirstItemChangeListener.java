/*
 * Lets a row ask its adapter to redraw the first item.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

public interface OnFirstItemChangeListener {
    void notifyFirstItemChange();
}
