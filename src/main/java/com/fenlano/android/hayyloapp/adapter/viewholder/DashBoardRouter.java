/*
 * Row callbacks that receive the adapter position; two also take a request ID.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

public interface DashBoardRouter {
    void onOpenPostDetail(String request_id,int position);
    void  onOpenOfferMenu(int position);
    void onDeleteRow(String request_id,int position);
}
