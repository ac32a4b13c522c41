/*
 * Builds and shows the tablet side menu as a RecyclerView of title strings, and tells the host
 * activity which entry was tapped. getMenuItem starts from a string-array resource and removes
 * entries based on the logged-in user's feature flags, user type and customer type, then picks a
 * default highlighted row. The highlighted index and the two badge flags are static fields, so
 * they are shared by every instance and survive the fragment being recreated. Tapping the logout
 * entry sends a logout request instead of notifying the listener, and on success clears the user
 * data and restarts at the splash screen.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.SplashActivity;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.LogoutRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.util.GCMHelper;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TabletMenuFragment extends BaseFragment {

    /**
     * Index into menu of the highlighted row. getMenuItem treats 0 as no selection yet and
     * replaces it with a default, and logout success resets it to 0 so the next login gets that
     * default again. It can be -1 when indexOf misses, in which case no row is highlighted.
     */
    private static int positionSelected = 0;
    /**
     * Set through hasNewNotification and read by getResIconMenu to choose the badged notification
     * icon.
     */
    private static boolean hasNewNotification;
    private static boolean hasNewOffer;
    private RecyclerView rvMenu;
    private OnMenuItemClickListener mListener;
    private List<String> menu;
    /**
     * Guards logout against a second tap while a request is in flight; it is cleared in both the
     * success and error callbacks.
     */
    private AtomicBoolean isApiRunning = new AtomicBoolean(false);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (OnMenuItemClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnMenuItemClickListener");
        }
    }

    @Override
    protected void initLayout(View view) {
        // The menu must be built before the adapter is set, since getItemCount and
        // onBindViewHolder read this field.
        menu = getMenuItem(getContext());
        rvMenu = (RecyclerView) view.findViewById(R.id.tabletMenuView);
        TabletMenuAdapter adapter = new TabletMenuAdapter();
        rvMenu.setAdapter(adapter);

        // Hide tablet menu for user types 4 and 12
        if (LoginHelper.getInstance().userType() == 4
                || LoginHelper.getInstance().userType() == 12) {
            view.setVisibility(View.GONE);
        }
    }

    public void reLoadMenu() {
        // Rebuilds the list after login flags change; the null checks let this be called before
        // initLayout has set rvMenu.
        menu = getMenuItem(getActivity());
        if (rvMenu != null && rvMenu.getAdapter() != null) {
            rvMenu.getAdapter().notifyDataSetChanged();
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(String item, int position);
    }

    /**
     * Removes entries by their display text, so each remove only matches if the string resource
     * equals the array item exactly; List.remove on an absent string does nothing.
     */
    private List<String> getMenuItem(Context context) {
        List<String> menuArray = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.menu_client_faf)));
        int userType = LoginHelper.getInstance().userType();
        boolean isShowSocial = LoginHelper.getInstance().isSocial();
        boolean isShowRequest = LoginHelper.getInstance().isRequest();
        boolean isShowServiceIntake = LoginHelper.getInstance().isServiceIntake();
        boolean isShowReminders = LoginHelper.getInstance().isReminders();
        boolean isShowSchedule = LoginHelper.getInstance().isSchedule();
        boolean isPrimaryFaf = LoginHelper.getInstance().isPrimaryFaf();
        boolean isShowOffers = LoginHelper.getInstance().isOfferFeature();


        if (!isShowSocial) {
            menuArray.remove(context.getString(R.string.leftmenu_feed));
        }
        if (!isShowRequest) {
            menuArray.remove(context.getString(R.string.leftmenu_requests));
        }

        if (!isShowServiceIntake) {
            menuArray.remove(context.getString(R.string.leftmenu_need_something));
        }
        if (!isShowReminders) {
            menuArray.remove(context.getString(R.string.leftmenu_reminders));
        }
        // Schedule stays if either the schedule or the request feature is on.
        if (!isShowSchedule && !isShowRequest) {
            menuArray.remove(context.getString(R.string.leftmenu_schedule));
        }
        // The invite entry is removed only for user type 6 when the user is not the primary one;
        // other types keep it.
        if (userType == 6 && !isPrimaryFaf) {
            menuArray.remove(context.getString(R.string.leftmenu_invite_people));
        }

        if ( ! isShowOffers) {
            menuArray.remove(context.getString(R.string.leftmenu_activities_and_offers));
        }

        // The care-recipient entry is kept only for user type 6.
        if (userType != 6) {
            menuArray.remove(context.getString(R.string.leftmenu_care_recipient));
        }

        // Hide Services menu
        if (UiUtils.isClientOrFaf() && !isShowRequest) {
            menuArray.remove(getString(R.string.leftmenu_services));
        }


        // Hide payment details
        if (UiUtils.isClientOrFaf() && !isShowRequest && !isShowOffers) {
            // Payment details stays for client or FAF users if either requests or offers are
            // enabled.
            menuArray.remove(getString(R.string.leftmenu_payments_details));
        }

        List<String> customerType = LoginHelper.getInstance().getUserCustomerType();
        // Residential customers lose settings and schedule, so schedule is not picked as the
        // default below.
        if (customerType.contains(getString(R.string.customer_type_residential))) {
            menuArray.remove(getString(R.string.leftmenu_setting));
            menuArray.remove(getString(R.string.leftmenu_schedule));
        }

        // Fix position default when no function view
        if (positionSelected == 0) {
            // Show screen after login: Event(Schedule), help
            if ((isShowSchedule || isShowRequest)
                    && menuArray.contains(context.getString(R.string.leftmenu_schedule))) {
                positionSelected = menuArray.indexOf(context.getString(R.string.leftmenu_schedule));
            } else if (isShowSocial) {
                // If the feed entry was not in the array, indexOf gives -1 and no row is
                // highlighted.
                positionSelected = menuArray.indexOf(context.getString(R.string.leftmenu_feed));
            } else {
                positionSelected = menuArray
                        .indexOf(context.getString(R.string.leftmenu_help));
            }
        }
        return menuArray;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return 0;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_tablet_menu;
    }

    @Override
    public void onCommonDialogClick(String tag, String content) {
        // Do nothing
    }

    /**
     * Must be called after initLayout, since rvMenu is only assigned there; the full refresh
     * rebinds every row so getResIconMenu picks the new icon.
     */
    public void hasNewNotification(boolean isNew) {
        hasNewNotification = isNew;
        rvMenu.getAdapter().notifyDataSetChanged();
    }

    public void hasNewOffer(boolean isNew) {
        hasNewOffer = isNew;
        rvMenu.getAdapter().notifyDataSetChanged();
    }

    /**
     * Takes an index into the current menu list; no bounds check is made, and an out-of-range
     * value just leaves no row highlighted.
     */
    public void setMenuItemSelected(int position) {
        positionSelected = position;
        rvMenu.getAdapter().notifyDataSetChanged();
    }

    public void setMenuItemSelected(String item) {
        // The menu list holds the care-recipient entry as an unformatted template, while the shown
        // title has the client name filled in. So indexOf on that title returns -1, and the block
        // below maps it back to the template's index.
        positionSelected = menu.indexOf(item);

        String clientName = getContext().getString(R.string.leftmenu_care_recipient);
        if ( ! TextUtils.isEmpty(LoginHelper.clientName())) {
            String newValue = String.format(clientName, LoginHelper.clientName());
            // Uses contains rather than equals, so any item text that includes the formatted
            // client title matches.
            if (menu.contains(clientName) && item.contains(newValue)) {
                positionSelected = menu.indexOf(clientName);
            }
        }

        // Titles not found in the menu fall back to highlighting help.
        if (positionSelected == -1) {
            positionSelected = menu
                    .indexOf(getContext().getString(R.string.leftmenu_help));
        }
        rvMenu.getAdapter().notifyDataSetChanged();
    }

    private void logout() {
        // getAndSet returns the old value, so only the first caller sees false and proceeds; later
        // taps just log until a callback clears the flag.
        if (isApiRunning.getAndSet(true)) {
            LogEx.w(TabletMenuFragment.class.getSimpleName(), "API running");
        } else {
            final LoadingDialog loadingDialog = DialogFactory.createLoadingDialog(getContext(),
                    getString(R.string.progress_bar_txt_content));
            loadingDialog.show();
            GsonRequest request = new GsonRequest<>(
                    Request.Method.POST,
                    HttpSharedPreference.getAppFrontAPI(FenlanoApplication.getContext(),
                            HttpSharedPreference.BaseAPIKind.LOGOUT),
                    ResponseContainer.class,
                    null,
                    prepareLogoutRequest(),
                    new Response.Listener<ResponseContainer>() {
                        @Override
                        public void onResponse(ResponseContainer response) {
                            // The flag is cleared before the response is inspected, so an error
                            // response also allows another attempt.
                            isApiRunning.set(false);
                            loadingDialog.dismiss();
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance()
                                        .handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                // Reset before the static field outlives this activity, so the
                                // next session chooses its default row again.
                                positionSelected = 0;

                                LoginHelper.getInstance().clearUserInfo(getContext());
                                Intent intent = new Intent(getContext(), SplashActivity.class);
                                // CLEAR_TASK with NEW_TASK drops the whole back stack, so Back
                                // from the splash screen cannot return to logged-in screens.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure only dismisses the dialog and re-enables logout; the user
                    // stays logged in.
                    isApiRunning.set(false);
                    loadingDialog.dismiss();
                }
            });
            VolleyHelper.getInstance(FenlanoApplication.getContext())
                    .addToRequestQueue(request, "TAG_NAME_LOGOUT");
        }
    }

    private LogoutRequest prepareLogoutRequest() {

        LogoutRequest request = new LogoutRequest();
        // IDs are sent as strings by concatenating with an empty string.
        request.setUserID(LoginHelper.userId() + "");
        request.setWorkerID(LoginHelper.getInstance().workerId() + "");
        request.setDeviceToken(GCMHelper.getDeviceToken(getContext()));
        request.setDeviceType("2");
        return request;
    }

    /**
     * Reads the fragment's menu and positionSelected directly, so any change to either needs
     * notifyDataSetChanged to show.
     */
    private class TabletMenuAdapter extends RecyclerView.Adapter<TabletMenuViewHolder> {

        @Override
        public TabletMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            View view = layoutInflater.inflate(R.layout.tablet_menu_item_layout, parent, false);
            return new TabletMenuViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TabletMenuViewHolder holder, int position) {
            holder.bindView(menu.get(position));
            // Both setSelected and the background are set on every bind, because recycled views
            // keep the state of the row they showed before.
            if (positionSelected == position) {
                holder.itemView.setSelected(true);
                holder.itemView.setBackgroundResource(R.color.font_color_white_20);
            } else {
                holder.itemView.setSelected(false);
                holder.itemView.setBackgroundResource(android.R.color.transparent);
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 if the menu has not been built yet.
            return menu == null ? 0 : menu.size();
        }
    }

    private class TabletMenuViewHolder extends RecyclerView.ViewHolder {
        public ArimoRegularTextView tvTitle;

        public TabletMenuViewHolder(View itemView) {
            super(itemView);
            tvTitle = (ArimoRegularTextView) itemView.findViewById(R.id.tvTitle);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the row already highlighted does nothing, except for payment
                    // details, which always re-sends the click. Logout is matched by its title
                    // text.
                    if (!getContext().getString(R.string.leftmenu_payments_details).equals(tvTitle.getText().toString()) && positionSelected == getAdapterPosition()) {
                        return;
                    }
                    if (getContext().getString(R.string.leftmenu_logout)
                            .equals(tvTitle.getText().toString())) {
                        logout();
                    } else {
                        // Highlight moves before the listener runs, so the host sees the new
                        // selection already drawn.
                        positionSelected = getAdapterPosition();
                        rvMenu.getAdapter().notifyDataSetChanged();
                        if (mListener != null) {
                            mListener.onMenuItemClick(tvTitle.getText().toString(), positionSelected);
                        }
                    }
                }
            });
        }

        public void bindView(String title) {
            // The same resource is used as the top drawable and as a colour state list for the
            // text, so the row's selected state drives both icon and text colour.
            int resIcon = getResIconMenu(getContext(), title);
            if (resIcon != -1) {
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat
                        .getDrawable(getContext(), resIcon), null, null);
                tvTitle.setTextColor(ContextCompat.getColorStateList(getContext(), resIcon));
            }
            // The care-recipient title is a format template and is filled in with the client name
            // only when one is set; otherwise the raw template is shown.
            if (getContext().getString(R.string.leftmenu_care_recipient).equals(title) && ! TextUtils.isEmpty(LoginHelper.clientName())) {
                title = String.format(title, LoginHelper.clientName());
            }
            tvTitle.setText(title);
        }
    }

    /**
     * Maps a menu title to its selector resource by exact string match, or -1 when no entry
     * matches, which leaves the row without an icon. Offers and notifications switch to badged
     * selectors while the matching static flag is set, and financials shares the payment selector.
     */
    private int getResIconMenu(Context context, String item) {
        if (context.getString(R.string.leftmenu_schedule).equals(item)) {
            return R.drawable.menu_schedule_selector;
        } else if (context.getString(R.string.leftmenu_care_recipient).equals(item)) {
            return R.drawable.menu_cr_profile_selector;
        } else if (context.getString(R.string.leftmenu_requests).equals(item)) {
            return R.drawable.menu_request_selector;
        } else if (context.getString(R.string.leftmenu_feed).equals(item)) {
            return R.drawable.menu_feed_selector;
        } else if (context.getString(R.string.leftmenu_need_something).equals(item)) {
            return R.drawable.menu_request_something_selector;
        } else if (context.getString(R.string.leftmenu_invite_people).equals(item)) {
            return R.drawable.menu_invite_people_selector;
        } else if (context.getString(R.string.leftmenu_reminders).equals(item)) {
            return R.drawable.menu_reminder_selector;
        } else if (context.getString(R.string.leftmenu_activities_and_offers).equals(item)) {
            return hasNewOffer ? R.drawable.menu_new_offer_selector : R.drawable.menu_offer_selector;
        } else if (context.getString(R.string.leftmenu_notification).equals(item)) {
            return hasNewNotification ? R.drawable.menu_new_notification_selector
                    : R.drawable.menu_notification_selector;
        } else if (context.getString(R.string.leftmenu_profile).equals(item)) {
            return R.drawable.menu_profile_selector;
        } else if (context.getString(R.string.leftmenu_help).equals(item)) {
            return R.drawable.menu_help_selector;
        } else if (context.getString(R.string.leftmenu_setting).equals(item)) {
            return R.drawable.menu_setting_selector;
        } else if (context.getString(R.string.leftmenu_logout).equals(item)) {
            return R.drawable.menu_logout_selector;
        } else if (context.getString(R.string.leftmenu_services).equals(item)) {
            return R.drawable.menu_services_selector;
        } else if (context.getString(R.string.leftmenu_payments_details).equals(item)) {
            return R.drawable.menu_payment_selector;
        } else if (context.getString(R.string.leftmenu_financials).equals(item)) {
            return R.drawable.menu_payment_selector;
        }
        return -1;
    }

}
