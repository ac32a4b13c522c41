/*
 * Shows one shift conflict: the requested shift and the time proposed in its place. The rows are
 * read-only and wire no listeners.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ServiceConflictResponse;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class ConflictExtendServiceHolder extends BaseHolder<ServiceConflictResponse.ShiftConflictList> {
    private final ArimoRegularTextView txtRequestedShift;
    private final ArimoRegularTextView txtProposedTime;

    public ConflictExtendServiceHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
        txtRequestedShift = (ArimoRegularTextView) view.findViewById(R.id.txtRequestedShift);
        txtProposedTime = (ArimoRegularTextView) view.findViewById(R.id.txtProposedTime);
    }

    @Override
    protected void bindData(ServiceConflictResponse.ShiftConflictList data) {
        // For start date D, start time 09:00 and end time 17:00, the text is "D - 09:00 to 17:00".
        // The proposed line below uses only the suggested times, with no date.
        txtRequestedShift.setText(String.format("%s - %s to %s", data.getRequestStartDate(), data.getRequestStartTime(), data.getRequestEndTime()));
        txtProposedTime.setText(String.format("%s to %s", data.getSuggestStartTime(), data.getSuggestEndTime()));
    }

    @Override
    protected void bindEvent() {

    }
}
