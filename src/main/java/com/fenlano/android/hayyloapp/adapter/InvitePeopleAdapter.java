/*
 * Shows a list of people, each row with a name, a phone number and an active status, and places a
 * separate add button below the rows inside a root view. The owning screen passes in the root view
 * and the add button, fills the rows with setUserDataList and gets the add button's visibility
 * through the InviteTeamAdapter.Listener given to setListener. Each time a row is attached to or
 * detached from the window, it measures the content again and moves the button's top margin. It
 * then either reports at once that the button is not visible, or hooks a layout listener that
 * reports its visibility later, so the listener must be set before rows attach.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ItemPeopleResponse;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

import java.util.ArrayList;
import java.util.List;

public class InvitePeopleAdapter extends BaseAdapter {

    /**
     * The add button placed below the rows; each row's measuring pass changes its margin and
     * visibility.
     */
    private TextView ivAdd;
    /**
     * Container whose height limits where the add button may sit, and against which the button's
     * visibility is tested.
     */
    private View rootView;
    private InviteTeamAdapter.Listener listener;

    /**
     * Starts empty, so getCount is zero before data arrives; setUserDataList keeps the caller's
     * list itself rather than a copy, so removeUserData also removes from that list.
     */
    private List<ItemPeopleResponse.PeopleData> userDataList = new ArrayList<>();

    public InvitePeopleAdapter(View view, TextView textView) {
        super(view.getContext());
        this.rootView = view;
        this.ivAdd = textView;
    }

    public void setUserDataList(List<ItemPeopleResponse.PeopleData> userDataList) {
        this.userDataList = userDataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemResourceId() {
        return R.layout.adapter_invite_people_row;
    }

    @Override
    public RecyclerView.ViewHolder onItemViewHolder(View view) {
        return new InvitePeopleAdapter.InvitePeopleViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((InvitePeopleViewHolder) holder).bindData(userDataList.get(position));
    }

    @Override
    public int getCount() {
        return userDataList.size();
    }

    @Override
    public void clearData() {

    }

    public void removeUserData(int position) {
        // Only that row is removed; the rows after it rebind.
        userDataList.remove(position);
        notifyItemRemoved(position);
        // Rebinding matters because the stripe colour comes from getAdapterPosition; removing
        // position 1 of 4 leaves 3 rows and rebinds 3 - 1 = 2 rows, positions 1 and 2.
        notifyItemRangeChanged(position, getCount() - position);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // The instanceof check lets holders of any other type pass without a measuring pass.
        if (holder instanceof InvitePeopleViewHolder) {
            ((InvitePeopleViewHolder) holder).onDetachedFromParent();
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof InvitePeopleViewHolder) {
            ((InvitePeopleViewHolder) holder).onAttachedToParent();
        }
    }

    private class InvitePeopleViewHolder extends RecyclerView.ViewHolder {
        /** The layout listener this row last added to ivAdd, removed before the next is added. */
        private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

        private View itemView;
        private ArimoRegularTextView txtName;
        private ArimoRegularTextView txtPhone;
        private ArimoRegularTextView txtStatus;
        private ItemPeopleResponse.PeopleData userData;

        public InvitePeopleViewHolder(View view) {
            super(view);
            itemView = view;

            txtName = itemView.findViewById(R.id.txtName);
            txtPhone = itemView.findViewById(R.id.txtPhone);
            txtStatus = itemView.findViewById(R.id.txtStatus);

        }

        /**
         * The button height comes from a dimension resource in pixels, not from the button's
         * measured size.
         */
        private int getHeightIvAddClient(View view) {
            Resources resources = view.getContext().getResources();
            return resources.getDimensionPixelSize(R.dimen.invite_team_iv_add_team);
        }

        public void bindData(ItemPeopleResponse.PeopleData userData) {
            this.userData = userData;

            txtName.setText(userData.peopleName);
            txtPhone.setText(userData.peoplePhone);
            // Any status above zero counts as active; zero and negative values show Not Active.
            txtStatus.setText(userData.status > 0 ? "Active" : "Not Active");

            int bg = android.R.color.white;
            // Even positions get the row colour and odd ones stay white, so rebinding after a
            // removal stripes the rows again.
            if(getAdapterPosition() % 2  == 0) {
                bg = R.color.color_people_row;
            }

            itemView.setBackgroundResource(bg);
        }

        public void onAttachedToParent() {
            visibleImageView();
        }

        public void onDetachedFromParent() {
            // Detaching runs the same pass as attaching, so the button is placed again both when
            // rows scroll in and when they leave.
            visibleImageView();
        }

        // Places the add button below the list content and reports whether it is visible.
        private void visibleImageView() {
            Handler handler = new Handler();
            // Posted to run later on this thread's looper, so the heights are read after the
            // current attach or detach call has returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int heightRootView = rootView.getHeight();
                    // Half the space left after the button's height: with a root of 1000 px and a
                    // button of 100 px this is (1000 - 100) / 2 = 450.
                    int maginTop = (heightRootView - getHeightIvAddClient(itemView)) / 2;
                    // This assumes every row is as tall as this one; 3 rows of 120 px give 360,
                    // and adding the 100 px button gives 460.
                    int heightLv = getCount() * itemView.getHeight();

                    int heightContent = heightLv + getHeightIvAddClient(itemView);

                    // The button is moved only when the rows and the button fit inside the root;
                    // otherwise the listener hears at once that it is not visible.
                    if(heightContent < rootView.getHeight()) {
                        int currentHeightIvAdd = heightContent - maginTop;

                        int finalMginTop = 0;
                        // With 460 and 450 the margin becomes 10; with 2 rows, 340 - 450 is
                        // negative, so the margin stays 0.
                        if(currentHeightIvAdd > 0) {
                            finalMginTop = currentHeightIvAdd;
                        }

                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivAdd.getLayoutParams();
                        layoutParams.setMargins(0, finalMginTop, 0, 0);
                        ivAdd.setLayoutParams(layoutParams);
                        // INVISIBLE keeps the button's space in the layout; showing it is left to
                        // the listener.
                        ivAdd.setVisibility(View.INVISIBLE);

                        final int finalMginTop1 = finalMginTop;
                        // Each attach and detach replaces this row's layout listener on ivAdd.
                        ivAdd.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                        // After the next layout, the button is reported visible with its margin
                        // only if UiUtils.visibleArea finds it inside the root view; otherwise the
                        // report is false with 0.
                        ivAdd.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                boolean visibleArea = UiUtils.visibleArea(ivAdd, rootView);
                                if(visibleArea) {
                                    listener.onVisibleAddClientListener(true, finalMginTop1);
                                }else {
                                    listener.onVisibleAddClientListener(false, 0);
                                }
                            }
                        });

                    }else {
                        listener.onVisibleAddClientListener(false, 0);
                    }
                }
            });
        }

        private Drawable getDrawable(int id) {
            return ContextCompat.getDrawable(itemView.getContext(), id);
        }

    }

    /**
     * Uses the team adapter's Listener type; this adapter only ever calls
     * onVisibleAddClientListener.
     */
    public void setListener(InviteTeamAdapter.Listener listener) {
        this.listener = listener;
    }
}
