/*
 * Base row holder that keeps the bound item in data for subclasses, calling the bindEvent hook
 * before the new item is stored.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseHolder<V> extends RecyclerView.ViewHolder {

    protected V data;

    public BaseHolder(View itemView) {
        super(itemView);
    }

    public void bindEvent() {

    }

    public void bindData(V data) {
        bindEvent();
        this.data = data;
    }
}
