/*
 * Shows one entry of a need-something menu as a button. A tap on the row is reported to an
 * optional listener together with the bound menu item.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;
import android.widget.Button;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.NeedSomethingData;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class NeedSomethingViewHolder extends BaseHolder<NeedSomethingData.MenuData> {
    private Button btnNeedSomething;

    private Listener listener;

    public NeedSomethingViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);

        btnNeedSomething = view.findViewById(R.id.btnNeedSomething);
    }

    @Override
    protected void bindData(NeedSomethingData.MenuData data) {
        // Leading and trailing whitespace in the menu title is dropped before display.
        btnNeedSomething.setText(data.getMenuTitle().trim());
    }

    @Override
    protected void bindEvent() {
        // data is read when the click happens, not when the row is bound, so the listener gets
        // whatever item the holder shows at that moment. With no listener set, clicks are ignored.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onClickItemListener(data);
            }
        });
    }

    /**
     * Can be called before or after binding, because the listener is looked up again on every
     * click.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onClickItemListener(NeedSomethingData.MenuData item);
    }
}
