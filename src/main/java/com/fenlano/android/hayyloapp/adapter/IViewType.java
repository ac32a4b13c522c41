/*
 * Shared view-type constants for item, header and footer rows.
 */
package com.fenlano.android.hayyloapp.adapter;

public interface IViewType {

    int ITEM = 0;
    int HEADER = 8;
    int FOOTER = 9;

}
