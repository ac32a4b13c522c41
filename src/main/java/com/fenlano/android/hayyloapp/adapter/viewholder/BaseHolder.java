/*
 * Abstract FlexibleAdapter view holder that stores one item of type T and splits binding into two
 * hooks. Callers use bindViewData, which fills views through bindData and then wires listeners
 * through bindEvent.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

public abstract class BaseHolder<T> extends FlexibleViewHolder{
    protected T data;

    public BaseHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
    }

    public BaseHolder(View view, FlexibleAdapter adapter, boolean stickyheader) {
        super(view, adapter, stickyheader);
    }

    /**
     * Bind data and event to UI.
     *
     * @param data The data to bind
     */
    public void bindViewData(final T data) {
        // The item is stored before the hooks run, so bindEvent and any click handling can read
        // the field.
        this.data = data;
        bindData(data);
        bindEvent();
    }


    protected abstract void bindData(T data);

    protected abstract void bindEvent();


}
