/*
 * Shows reminders in a RecyclerView with striped rows, an optional swipe-to-delete action and a
 * tap that opens either a detail screen or an edit screen. Each time a row is attached or
 * detached, the row recomputes where the separate ivAdd image should sit below the list inside
 * rootView, and reports through Listener whether it should show and at what top margin.
 * setRootView and setIvAdd must be called before rows attach, or that step returns early.
 * setListener must also be called first, because the measurement, the delete tap and the layout
 * callback all call it without a null check. setDataStore replaces the data, and
 * removeItemDataStore and insertDataStore edit it in place.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ReminderListResponse.ReminderData;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.view.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

public class ActiveAdapter extends BaseAdapter {
    private List<ReminderData> activeReminderDataList = new ArrayList<>();
    private View rootView;
    private ImageView ivAdd;
    private Listener listener;
    /**
     * Read in bindData, so a change reaches only rows bound after it.
     */
    private boolean swipeLayoutEnabled = false;
    /**
     * Read when a row is tapped, so a change takes effect on the next tap without rebinding.
     */
    private boolean isViewReminder = true;

    public ActiveAdapter(Context context) {
        super(context);
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void setIvAdd(ImageView ivAdd) {
        this.ivAdd = ivAdd;
    }

    @Override
    public RecyclerView.ViewHolder onItemViewHolder(View view) {
        return new ActiveReminderViewHolder(view);
    }

    @Override
    public int getItemResourceId() {
        return R.layout.adapter_active_reminder_row;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActiveReminderViewHolder activeReminderViewHolder = (ActiveReminderViewHolder) holder;
        activeReminderViewHolder.bindData(activeReminderDataList.get(position));
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        ActiveReminderViewHolder activeReminderViewHolder = (ActiveReminderViewHolder) holder;
        activeReminderViewHolder.onDetachedFromParent();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ActiveReminderViewHolder activeReminderViewHolder = (ActiveReminderViewHolder) holder;
        activeReminderViewHolder.onAttachedToParent();
    }

    @Override
    public int getCount() {
        return activeReminderDataList.size();
    }

    @Override
    public void clearData() {

    }

    /**
     * Keeps the caller's list object rather than a copy, so later removals and insertions here
     * also change that list.
     */
    public void setDataStore(List<ReminderData> activeReminderDataList) {
        this.activeReminderDataList = activeReminderDataList;
        notifyDataSetChanged();
    }

    /**
     * Scans from the start and acts only on the first reminder whose ID matches; if none matches,
     * nothing changes and nothing is notified.
     */
    public void removeItemDataStore(String reminderId) {
        for (int i = 0; i < activeReminderDataList.size(); i++) {
            if (activeReminderDataList.get(i).getReminderID().equals(reminderId)) {
                // Only row i is removed; the rows after it rebind, so their stripe parity is
                // refreshed.
                activeReminderDataList.remove(i);
                notifyItemRemoved(i);
                notifyItemRangeChanged(i, getCount() - i);
                break;
            }
        }
    }

    /**
     * Appends to the list currently held, which after setDataStore is the caller's own list.
     */
    public void insertDataStore(List<ReminderData> activeReminderDataList) {
        int start = getItemCount() - 1;
        this.activeReminderDataList.addAll(activeReminderDataList);
        notifyItemRangeInserted(start, activeReminderDataList.size());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSwipeLayoutEnabled(boolean swipeLayoutEnabled) {
        this.swipeLayoutEnabled = swipeLayoutEnabled;
    }

    public void setViewReminder(boolean isViewReminder) {
        this.isViewReminder = isViewReminder;
    }

    /**
     * Binds one reminder row and wires its delete and tap handlers once; the handlers act on
     * whichever reminder was bound last.
     */
    private class ActiveReminderViewHolder extends RecyclerView.ViewHolder {
        /** The layout listener this row last added to ivAdd, removed before the next is added. */
        private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
        private View itemView;
        private TextView txtTitle;
        private TextView txtDate;
        private TextView txtDelete;
        private SwipeLayout swipeLayout;
        private ReminderData reminderData;

        public ActiveReminderViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtDelete = itemView.findViewById(R.id.txtDelete);
            this.swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipeContainer);
            this.bindEvent();
        }

        public void bindData(ReminderData reminderData) {
            this.reminderData = reminderData;
            txtTitle.setText(reminderData.getReminderName());
            txtDate.setText(reminderData.getReminderDateTime());
            // Even adapter positions get no background and odd ones get the bordered drawable, for
            // example position 3 gives 3 % 2 = 1 and the border.
            Drawable backgroundRow = getAdapterPosition() % 2 == 0 ? null : getDrawable(R.drawable.bg_broder_item_actice_reminder);
            swipeLayout.setBackground(backgroundRow);
            swipeLayout.setSwipeEnabled(swipeLayoutEnabled);
            UiUtils.settingSwipeLayout(swipeLayout, itemView);
        }

        public void onAttachedToParent() {
            visibleImageView();
        }

        public void onDetachedFromParent() {
            visibleImageView();
        }

        /**
         * Posts the work to a Handler so it runs after the attach or detach callback returns, when
         * the row and root heights are read.
         */
        private void visibleImageView() {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (rootView == null || ivAdd == null)
                        return;

                    final int finalMarginTop;
                    // Worked example: root 1000 px, ivAdd dimension 100 px, row 150 px and 3 rows
                    // give header (1000 - 100) / 2 = 450, items 450, list 550. Because 550 < 1000,
                    // the margin is 550 - 450 = 100. With 2 rows the list is 400, 400 - 450 is
                    // negative, and the margin is clamped to 0.
                    int headerHeight = (rootView.getHeight() - getHeightIvAddClient(itemView)) / 2;
                    // Estimates the list height as this row's height times the row count.
                    int itemPartHeight = itemView.getHeight() * getCount();
                    int footerHeight = getHeightIvAddClient(itemView);
                    int listHeight = itemPartHeight + footerHeight;

                    // If the estimated list fills the root, no margin is set and the Listener is
                    // told to hide the image.
                    if (listHeight < rootView.getHeight()) {
                        finalMarginTop = listHeight - headerHeight > 0 ? listHeight - headerHeight : 0;
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivAdd.getLayoutParams();
                        params.setMargins(0, finalMarginTop, 0, 0);
                        ivAdd.setLayoutParams(params);
                        // The image is left invisible here; whether it becomes visible is left to
                        // the Listener, which receives the computed margin.
                        ivAdd.setVisibility(View.INVISIBLE);
                        // Each attach and detach replaces this row's layout listener on ivAdd.
                        ivAdd.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                        ivAdd.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Runs on every global layout of ivAdd's tree, reporting the
                                // margin captured above only while UiUtils.visibleArea reports
                                // true.
                                boolean visible = UiUtils.visibleArea(ivAdd, rootView);
                                if (visible) {
                                    listener.onVisibleAddClientListener(true, finalMarginTop);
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

        /**
         * The size of ivAdd used in the sums comes from a dimension resource in pixels, not from
         * ivAdd's measured height.
         */
        private int getHeightIvAddClient(View view) {
            Resources resources = view.getContext().getResources();
            return resources.getDimensionPixelSize(R.dimen.reminder_list_iv_add_client);
        }

        private Drawable getDrawable(int id) {
            return ContextCompat.getDrawable(itemView.getContext(), id);
        }

        /**
         * Called once from the constructor; both handlers read the reminderData field, so they
         * follow whatever bindData set most recently.
         */
        public void bindEvent() {
            txtDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the swipe before the delete is reported, so a recycled row does not
                    // stay open.
                    swipeLayout.animateReset();
                    listener.onDeleteReminderListener(reminderData.getReminderID());
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (isViewReminder) {
                        Navigator.openReminderDetailActivity(
                                itemView.getContext(),
                                reminderData.getReminderID(),
                                reminderData.getReminderName());
                    } else {
                        // The row's context must be an Activity, or the cast throws.
                        Context context = itemView.getContext();
                        Activity activity = (Activity) context;
                        // Adds the edit flag and reminder ID to the host Activity's own intent,
                        // and that same intent is passed to Navigator.
                        final Intent intent = activity.getIntent();
                        intent.putExtra("arg_reminder_edit", true);
                        intent.putExtra("arg_reminder_id", reminderData.getReminderID());

                        // Type values other than the two cases below open nothing.
                        switch (reminderData.getReminderTypeSelect()) {
                            case "1": // Appointment
                                Navigator.openNewAppointmentActivity(context, activity.getIntent());
                                break;
                            case "2":
                                Navigator.openNewActivity(context, activity.getIntent());
                                break;
                        }
                    }
                }
            });

        }
    }

    /**
     * Callbacks to the screen hosting the list: where to place the add image, and which reminder
     * was deleted.
     */
    public interface Listener {
        void onVisibleAddClientListener(boolean visibleAddClient, int marginTop);
        void onDeleteReminderListener(String idReminder);
    }

}
