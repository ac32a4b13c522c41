/*
 * Callback interface with one no-argument method, invoked when a check-in finishes.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

public interface AutoCheckinRouter {
    public void onDoneCheckin();

}
