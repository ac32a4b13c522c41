/*
 * Shows one document from a document list response as a row, using the document task row layout.
 * Each bind passes the document to a holder that has no listener. Equality and hashing hand off
 * entirely to the Document's own equals and hashCode, so two items are equal exactly when their
 * documents are.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.TaskDocumentViewHolder;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.DocumentListResponse;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class TaskDocumentItem extends AbstractFlexibleItem<TaskDocumentViewHolder> {

    /**
     * Document shown by this row. It must be non-null, because hashCode and equals call methods on
     * it.
     */
    private DocumentListResponse.Document mData;
    public TaskDocumentItem(DocumentListResponse.Document data){
        this.mData = data;
    }

    @Override
    public int hashCode() {
        // Uses the document's own hash so that it matches the equals below.
        return mData.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // If o is null or of another type, instanceof is false, so false is returned before
        // mData.equals runs.
        return o instanceof TaskDocumentItem && mData.equals(((TaskDocumentItem) o).mData);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_document_task_row;
    }

    @Override
    public TaskDocumentViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new TaskDocumentViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, TaskDocumentViewHolder holder, int position, List payloads) {
        holder.bindViewData(mData);
    }
    /**
     * Gives callers the wrapped document, for example to act on a tapped row.
     */
    public DocumentListResponse.Document getData(){
        return mData;
    }
}
