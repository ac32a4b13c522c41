/*
 * Shows invited team members in swipeable rows with a name, a contact, a status and a delete
 * action, and places a separate add button below the rows inside a root view. The owner passes in
 * the root view and the add button, fills the rows through setUserDataList and implements the
 * nested Listener, which gets delete clicks and the add button's visibility. Each row measures the
 * content again whenever it is attached to or detached from the window, moves the button's top
 * margin and hooks a layout listener that reports visibility. removeUserData drops one row and
 * rebinds the rows after it.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.InviteTeamResponse;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

public class InviteTeamAdapter extends BaseAdapter {

    /**
     * Container whose height limits the button's placement and against which its visibility is
     * tested.
     */
    private View rootView;
    /**
     * The add button that each row's measuring pass moves and hides.
     */
    private TextView ivAdd;
    private Listener listener;
    /**
     * Starts empty; setUserDataList keeps the caller's list itself, so removeUserData removes from
     * that list too.
     */
    private List<InviteTeamResponse.UserData> userDataList = new ArrayList<>();

    public InviteTeamAdapter(View view, TextView textView) {
        super(view.getContext());
        this.rootView = view;
        this.ivAdd = textView;
    }

    public void setUserDataList(List<InviteTeamResponse.UserData> userDataList) {
        this.userDataList = userDataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemResourceId() {
        return R.layout.adapter_invite_team_row;
    }

    @Override
    public RecyclerView.ViewHolder onItemViewHolder(View view) {
        return new InviteTeamViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((InviteTeamViewHolder) holder).bindData(userDataList.get(position));
    }

    @Override
    public int getCount() {
        return userDataList.size();
    }

    @Override
    public void clearData() {

    }

    public void removeUserData(int position) {
        userDataList.remove(position);
        notifyItemRemoved(position);
        // Rows from the removed position onward rebind so their stripes follow the shifted data;
        // removing 1 of 4 rebinds positions 1 and 2.
        notifyItemRangeChanged(position, getCount() - position);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Each detached row starts a measuring pass after the base handling.
        super.onViewDetachedFromWindow(holder);
        ((InviteTeamViewHolder) holder).onDetachedFromParent();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ((InviteTeamViewHolder) holder).onAttachedToParent();
    }

    private class InviteTeamViewHolder extends RecyclerView.ViewHolder {
        /** The layout listener this row last added to ivAdd, removed before the next is added. */
        private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

        private View itemView;
        private InviteTeamResponse.UserData userData;
        /**
         * Container holding the row; it carries the stripe background and is reset after a delete
         * click.
         */
        private SwipeLayout swipeContainer;
        /**
         * Its height, not the whole row's, is used as the height of each row when measuring the
         * content.
         */
        private LinearLayout lnReminder;

        private ArimoRegularTextView txtName;
        private ArimoRegularTextView txtEmail;
        private ArimoRegularTextView txtDelete;
        private ArimoRegularTextView txtStatus;

        public InviteTeamViewHolder(View view) {
            super(view);
            itemView = view;

            txtName = itemView.findViewById(R.id.txtName);
            txtEmail = itemView.findViewById(R.id.txtEmail);
            txtDelete = itemView.findViewById(R.id.txtDelete);
            txtStatus = itemView.findViewById(R.id.txtStatus);
            lnReminder = itemView.findViewById(R.id.lnReminder);
            swipeContainer = itemView.findViewById(R.id.swipeContainer);

            // Click handling is set up once per holder; the handler reads userData and the
            // position at click time, so it follows the row bound last.
            bindEvent();
        }

        private int getHeightIvAddClient(View view) {
            Resources resources = view.getContext().getResources();
            int height = resources.getDimensionPixelSize(R.dimen.invite_team_iv_add_team);
            return height;
        }

        public void bindData(InviteTeamResponse.UserData userData) {
            this.userData = userData;
            // Called on every bind, so a recycled holder goes through it again for its new row.
            UiUtils.settingSwipeLayout(swipeContainer, itemView);

            txtName.setText(userData.getUserName());
            // Shows the phone number unless it is null or empty, and then falls back to the email.
            String email =  TextUtils.isEmpty(userData.getPhoneNumber()) ? userData.getEmail(): userData.getPhoneNumber();

            txtEmail.setText(email);
            txtStatus.setText(userData.getUserStatus());

            Drawable drawable = null;
            // Odd positions get the bordered drawable; even ones get null, which clears any
            // drawable left from an earlier bind of this recycled holder.
            if(getAdapterPosition() % 2 != 0) {
                drawable = getDrawable(R.drawable.bg_broder_item_actice_reminder);
            }
            swipeContainer.setBackground(drawable);
        }

        public void onAttachedToParent() {
            visibleImageView();
        }

        public void onDetachedFromParent() {
            visibleImageView();
        }

        // Places the add button below the list content and reports whether it is visible.
        private void visibleImageView() {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int heightRootView = rootView.getHeight();
                    // With a root of 900 px and a button of 100 px this is 400.
                    int maginTop = (heightRootView - getHeightIvAddClient(itemView)) / 2;
                    // Assumes every row's reminder area is as tall as this one; 4 rows of 100 px
                    // give 400, plus 100 for the button makes 500.
                    int heightLv = getCount() * lnReminder.getHeight();

                    int heightContent = heightLv + getHeightIvAddClient(itemView);

                    // The rows and the button must fit inside the root; if they don't, the
                    // listener hears at once that the button is not visible.
                    if(heightContent < rootView.getHeight()) {
                        int currentHeightIvAdd = heightContent - maginTop;

                        int finalMginTop = 0;
                        // With 500 and 400 the margin is 100; a negative difference leaves it at
                        // 0.
                        if(currentHeightIvAdd > 0) {
                            finalMginTop = currentHeightIvAdd;
                        }

                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivAdd.getLayoutParams();
                        layoutParams.setMargins(0, finalMginTop, 0, 0);
                        ivAdd.setLayoutParams(layoutParams);
                        // Hidden but still laid out; making it visible is left to the listener.
                        ivAdd.setVisibility(View.INVISIBLE);

                        final int finalMginTop1 = finalMginTop;
                        // Each attach and detach replaces this row's layout listener on ivAdd.
                        ivAdd.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                        // After the next layout, the button is reported visible with its margin
                        // only when it lies inside the root view.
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

        public void bindEvent() {
            txtDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the current position and the bound user's ID; this adapter does not
                    // remove the row here, and that is left to the owner, for example through
                    // removeUserData.
                    listener.onDeleteListener(getAdapterPosition(), userData.getUserID());
                    // Returns the swipe to its resting state after the delete click.
                    swipeContainer.animateReset();
                }
            });
        }

    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Also used by InvitePeopleAdapter, which calls only onVisibleAddClientListener.
     */
    public interface Listener {
        void onDeleteListener(int pos, String userId);
        /**
         * visible is true only when the add button lies inside the root view, and current is then
         * its top margin in pixels; otherwise it is 0.
         */
        void onVisibleAddClientListener(boolean visible, int current);
    }

}
