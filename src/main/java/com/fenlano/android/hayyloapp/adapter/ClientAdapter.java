/*
 * Shows a client list in RecyclerView rows with a name search, and places a separate add button,
 * ivAdd, just under the rows when they don't fill rootView. The full list is kept apart from the
 * shown list. Counting, binding and removal use the shown one, and the filter rebuilds it from the
 * full one. Every row attach or detach posts a measurement that moves ivAdd and tells the Listener
 * whether it shows, so setListener must run before rows appear.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientListResponse;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.SwipeLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ClientAdapter extends BaseAdapter implements Filterable {

    /**
     * All loaded clients. setClientList keeps the caller's list object, so updateClientList's
     * addAll adds to that same list.
     */
    private List<ClientListResponse.ClientData> clientDataList = new ArrayList<>();
    /**
     * The rows on screen, in order. Positions used for binding, removeClient and the delete
     * callback index this list. It is always a separate list object from clientDataList, so the
     * filter can shrink it without touching the full list.
     */
    private List<ClientListResponse.ClientData> filteredClientDataList = new ArrayList<>();
    /**
     * Its height is the space that the rows and the add button are measured against.
     */
    private View rootView;
    private Listener listener;
    private ImageView ivAdd;

    private FilterSocial filterSocial;
    /** The last search the filter published; empty when no search is set. */
    private CharSequence constraint = "";

    /**
     * The adapter's context is taken from rootView.
     */
    public ClientAdapter(View rootView, ImageView ivAdd) {
        super(rootView.getContext());
        this.rootView = rootView;
        this.ivAdd = ivAdd;
    }

    @Override
    public int getItemResourceId() {
        return R.layout.adapter_client_row;
    }

    @Override
    public RecyclerView.ViewHolder onItemViewHolder(View view) {
        return new ClientViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ClientViewHolder viewHolder = (ClientViewHolder) holder;
        ClientListResponse.ClientData client = filteredClientDataList.get(position);
        viewHolder.bindData(client);
    }

    /**
     * The placement of ivAdd is computed again whenever a row enters or leaves the window.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        ((ClientViewHolder) holder).onDetachedFromParent();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ((ClientViewHolder) holder).onAttachedToParent();
    }

    @Override
    public int getCount() {
        return filteredClientDataList.size();
    }

    /**
     * Replaces all clients and shows every one of them without running the filter.
     */
    public void setClientList(List<ClientListResponse.ClientData> clientDataList) {
        this.clientDataList = clientDataList;
        filteredClientDataList = new LinkedList<>(clientDataList);
        this.notifyDataSetChanged();
    }

    public void updateClientList(List<ClientListResponse.ClientData> contacts) {
        // The new rows go after the rows shown now: with 5 rows and 3 added, they sit at 5 to 7.
        int position = getItemCount();
        clientDataList.addAll(contacts);
        // Under a search, the search runs again over the whole list, so only matching new
        // clients show.
        if (constraint.length() > 0) {
            getFilter().filter(constraint);
            return;
        }
        filteredClientDataList = new LinkedList<>(clientDataList);
        this.notifyItemRangeInserted(position, contacts.size());
    }

    public void removeClient(int position) {
        // position is a shown (filtered) row; that client leaves both lists, and the filter stays.
        this.clientDataList.remove(filteredClientDataList.remove(position));
        this.notifyItemRemoved(position);
    }

    @Override
    public void clearData() {

    }

    /**
     * One row: it binds a client's texts, passes the client's fields to
     * Navigator.openActiveReminderActivity on tap, and sends deletes to the Listener.
     */
    private class ClientViewHolder extends RecyclerView.ViewHolder {
        /** The layout listener this row last added to ivAdd, removed before the next is added. */
        private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

        private View itemView;
        private SwipeLayout swipeContainer;
        private ArimoRegularTextView txtName;
        private ArimoRegularTextView txtContact;
        private ArimoRegularTextView txtPhoneEmail;
        private ArimoRegularTextView txtDelete;
        private ArimoRegularTextView txtCountReminder;
        private LinearLayout lnReminder;

        private ClientListResponse.ClientData clientData;

        public ClientViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.txtName = itemView.findViewById(R.id.txtName);
            this.txtContact = itemView.findViewById(R.id.txtContact);
            this.txtPhoneEmail = itemView.findViewById(R.id.txtPhoneEmail);
            this.txtDelete = itemView.findViewById(R.id.txtDelete);
            this.txtCountReminder = itemView.findViewById(R.id.txtCountReminder);
            this.lnReminder = itemView.findViewById(R.id.lnReminder);
            this.swipeContainer = itemView.findViewById(R.id.swipeContainer);
            // The click handlers are set once and read clientData only when clicked, so they act
            // on whichever client was bound last.
            bindEvent();
        }

        private int getHeightIvAddClient(View view) {
            // Pixel height of the add button from a dimension resource. It is used both to centre
            // the button and to add it to the height of the rows.
            return view.getContext().getResources().getDimensionPixelSize(R.dimen.reminder_list_iv_add_client);
        }

        public void bindData(final ClientListResponse.ClientData clientData) {
            this.clientData = clientData;
            // Swipe works only while HttpSharedPreference.isAdminOrManager() is true.
            this.swipeContainer.setSwipeEnabled(HttpSharedPreference.isAdminOrManager());
            UiUtils.settingSwipeLayout(this.swipeContainer, itemView);
            // Odd positions get the bordered background and even ones get none, so row 0 is plain
            // and row 1 is bordered. A position of -1 gives -1 % 2 = -1 and so also gets the
            // border.
            Drawable background = getAdapterPosition() % 2 == 0 ?
                    null :
                    getDrawable(R.drawable.bg_broder_item_actice_reminder);
            lnReminder.setBackground(background);

            txtName.setText(clientData.getClientName());

            // The contact line is hidden when there is no contact name; its text is still set.
            txtContact.setVisibility(TextUtils.isEmpty(clientData.getContactName()) ? View.GONE : View.VISIBLE);
            txtContact.setText(String.format("Contact: %s", clientData.getContactName()));

            // The line shows when either a phone or an email is present, and the phone wins. Phone
            // 555 with any email gives "Phone: 555", while an email alone shows with no prefix.
            txtPhoneEmail.setVisibility(TextUtils.isEmpty(clientData.getClientPhone()) == false ||
                    TextUtils.isEmpty(clientData.getClientEmail()) == false ? View.VISIBLE : View.GONE);
            txtPhoneEmail.setText(TextUtils.isEmpty(clientData.getClientPhone()) == false ?
                    String.format("Phone: %s", clientData.getClientPhone()) : clientData.getClientEmail());


            // Zero or less reads "No reminders", and 3 reads "3 reminders".
            String countReminder = clientData.getNumReminder() > 0 ? String.valueOf(clientData.getNumReminder()) : "No";
            txtCountReminder.setText(String.format("%s reminders", countReminder));
        }

        public void onAttachedToParent() {
            visibleImageView();
        }

        public void onDetachedFromParent() {
            visibleImageView();
        }

        private void visibleImageView() {
            // Posted, so the measuring runs after the current callback on the looper of the
            // calling thread.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    int imageViewHeight = rootView.getHeight();
                    // marginTop is the margin that would centre the button in rootView: a root of
                    // 1000 px and a button of 100 px give 450.
                    int marginTop = (imageViewHeight - getHeightIvAddClient(itemView)) / 2;

                    // Every row is taken to be as tall as this row's lnReminder.
                    int rowHeight = lnReminder.getHeight() * getCount();
                    int remindersHeight = rowHeight + getHeightIvAddClient(itemView);
                    // Example: 5 rows of 120 px make 600, plus 100 gives 700 < 1000, so top = 700
                    // - 450 = 250. With 3 rows of 100 px, 400 - 450 is clamped to 0. When the rows
                    // and the button reach rootView's height, the button is reported hidden.
                    if (remindersHeight < rootView.getHeight()) {
                        int top = remindersHeight - marginTop;
                        top = top > 0 ? top : 0;
                        // ivAdd must sit in a FrameLayout, or this cast throws ClassCastException.
                        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivAdd.getLayoutParams();
                        params.setMargins(0, top, 0, 0);
                        ivAdd.setLayoutParams(params);
                        // The button is hidden here, and after layout the Listener is told whether
                        // it fits.
                        ivAdd.setVisibility(View.INVISIBLE);
                        final int finalTop = top;
                        // Each attach and detach replaces this row's layout listener on ivAdd.
                        // listener must be set before any row is attached.
                        ivAdd.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                        ivAdd.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Runs on every global layout of ivAdd's tree while registered. It
                                // passes finalTop only when UiUtils.visibleArea returns true.
                                boolean visible = UiUtils.visibleArea(ivAdd, rootView);
                                if (visible) {
                                    listener.onVisibleAddClientListener(true, finalTop);
                                } else {
                                    listener.onVisibleAddClientListener(false, 0);
                                }
                            }
                        });
                    } else {
                        listener.onVisibleAddClientListener(false, 0);
                    }
                }
            });
        }

        private Drawable getDrawable(int id) {
            return ContextCompat.getDrawable(itemView.getContext(), id);
        }

        public void bindEvent() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openActiveReminderActivity(itemView.getContext(),
                            clientData.getClientID(),
                            clientData.getClientName(),
                            clientData.getClientEmail(),
                            clientData.getClientPhone(),
                            clientData.getContactName(),
                            clientData.getContactEmail(),
                            clientData.getContactPhone(),
                            clientData.isShowContact());
                }
            });

            txtDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is in the shown list, which matches removeClient. The swipe
                    // closes after the callback.
                    listener.onDeleteListener(getAdapterPosition(), clientData.getClientID());
                    swipeContainer.animateReset();
                }
            });
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * top is the margin given to ivAdd, or 0 when the button is reported hidden. The delete
     * position indexes the shown list.
     */
    public interface Listener {
        void onVisibleAddClientListener(boolean visible, int top);

        void onDeleteListener(int position, String itemId);
    }

    @Override
    public Filter getFilter() {
        // One filter is created on first use and reused after that.
        if (filterSocial == null) {
            filterSocial = new FilterSocial();
        }
        return filterSocial;
    }

    /**
     * performFiltering runs on a worker thread and builds a new list; publishResults swaps it in
     * as the shown list on the main thread.
     */
    private class FilterSocial extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            List<ClientListResponse.ClientData> filtered = new ArrayList<>();
            // An empty search keeps every client.
            if (constraint.length() == 0) {
                filtered.addAll(clientDataList);
            } else {
                for (ClientListResponse.ClientData client : clientDataList) {
                    // Both the client name and the constraint are lowercased, so case is ignored.
                    if (client.getClientName().toLowerCase().contains(constraint.toString().toLowerCase()))
                        filtered.add(client);
                }
            }
            filterResults.values = filtered;
            filterResults.count = filtered.size();
            return filterResults;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results != null && results.values != null) {
                filteredClientDataList = (List<ClientListResponse.ClientData>) results.values;
            }
            // An empty search stores "", which turns off the re-filtering in updateClientList.
            if (constraint != null) {
                ClientAdapter.this.constraint = constraint;
            }
            // A full refresh is used because the filtered list is replaced rather than tracked
            // item by item.
            notifyDataSetChanged();
        }
    }
}
