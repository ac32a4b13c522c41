/*
 * Shows one non-working entry, splitting the stored date string into a date line and a time line.
 * Only taps on the status area reach the base-class click handler.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.NonWorkingDayResponse;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class NonWorkingDayViewHolder extends BaseHolder<NonWorkingDayResponse.NonWorkingData> {
    private TextView txtDate;
    private TextView txtTime;
    private LinearLayout lnStatus;

    public NonWorkingDayViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);

        txtDate = view.findViewById(R.id.txtDate);
        txtTime = view.findViewById(R.id.txtTime);
        lnStatus = view.findViewById(R.id.lnStatus);
    }

    @Override
    protected void bindData(NonWorkingDayResponse.NonWorkingData data) {
        // The first space-separated token goes in the date view. If more tokens follow, the time
        // view gets those tokens plus a period, a newline, and the time with every "am" and "pm"
        // removed. For example, "D1 Mon" with "9am-5pm" gives date "D1" and time "Mon.\n9-5". A
        // one-token date keeps the time unchanged.
        String nonWorkingDate[] = data.getNonWorkingDate().split(" ");
        txtDate.setText(nonWorkingDate[0]);

        String strTime = data.getNonWorkingTime();
        if (nonWorkingDate.length > 1)
            strTime = String.format("%s.\n%s", data.getNonWorkingDate()
                    .replace(nonWorkingDate[0], "").trim(), data.getNonWorkingTime().replaceAll("am|pm", ""));
        txtTime.setText(strTime);
    }

    @Override
    protected void bindEvent() {
        lnStatus.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // lnStatus is the only view registered in bindEvent. Clicks on it are the only ones
        // forwarded to the base handler.
        switch (view.getId()) {
            case R.id.lnStatus:
                super.onClick(view);
                break;
        }
    }
}
