/*
 * Binds one document row: the file name and its last update time, which is turned from the
 * server's text form into a display form.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.DocumentListResponse;
import com.fenlano.android.hayyloapp.util.DateUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.Date;

public class TaskDocumentViewHolder extends BaseHolder<DocumentListResponse.Document> {

    private TextView txtTitle;
    private TextView txtUpdateDate;

    public TaskDocumentViewHolder(View itemView, FlexibleAdapter adapter) {
        super(itemView, adapter);
        txtTitle = itemView.findViewById(R.id.txtTitle);
        txtUpdateDate = itemView.findViewById(R.id.txtUpdateDate);
    }

    @Override
    protected void bindData(DocumentListResponse.Document data) {
        txtTitle.setText(data.filename);

        // Parsed with the "yyyy-MM-dd HH:mm:ss" pattern and shown as hour and minute, then the
        // full month name, day and year.
        Date date = DateUtils.dateFromString(data.lastUpdated, "yyyy-MM-dd HH:mm:ss");
        // Starts empty, so when parsing yields null the line is cleared rather than keeping an
        // earlier row's date on a recycled view.
        String value = "";
        if (date != null) {
            value = DateUtils.dateToString(date, "HH:mm MMMM dd, yyyy");
        }
        txtUpdateDate.setText(value);
    }

    /**
     * Passes row taps straight to the base holder.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void bindEvent() {

    }

}
