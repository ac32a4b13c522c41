/*
 * Shows the signed-in user's team as a list and lets them invite or remove members through the
 * app-front API. On layout the views are bound, then the recycler view and its adapter are built,
 * then the team list is fetched with a POST carrying the user ID. An invite either opens a detail
 * screen or goes through the contact picker, whose result is read in onActivityResult and sent as
 * a team invite; a successful invite shows a done dialog and reloads the list. A delete asks for
 * confirmation, posts the delete and drops the row at the position captured when the dialog
 * opened. One loading dialog covers the delete and invite calls, and the done dialog is kept in a
 * field until the next successful list response dismisses it.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.InviteTeamAdapter;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.InviteTeamDeleteRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.InviteTeamRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.TeamInviteRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.InviteTeamResponse;
import com.fenlano.android.hayyloapp.dialog.ActionFragment;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.DoneDialogFragment;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.listener.SwipeRefreshLayoutToggleScrollListener;
import com.fenlano.android.hayyloapp.util.permission.DexterPermission;
import com.fenlano.android.hayyloapp.util.permission.DexterPermissionInstance;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.util.List;

public class InviteTeamFragment extends BaseFragment implements FenlanoView.HasRefresh, FenlanoView.HasInviteTeamFragment,
        InviteTeamAdapter.Listener, View.OnClickListener {
    protected RecyclerView recyclerView;
    private InviteTeamAdapter inviteTeamAdapter;
    private SwipeRefreshLayoutToggleScrollListener listener;
    private boolean isFirst;
    protected TextView ivAddTeam;
    protected FrameLayout flContainer;
    /**
     * Created once in initView and shared by the delete and invite calls; each shows it before
     * queuing its request and dismisses it in both the success and the error callback.
     */
    private LoadingDialog loadingDialog;
    /**
     * Set only after a successful invite; the next successful team-list response dismisses it and
     * clears the field, so a failed reload leaves it on screen.
     */
    private DoneDialogFragment doneDialogFragment;
    private ImageView menuDashBoard;
    /**
     * The host activity's view group, used as the anchor view for the contacts permission request
     * in showDialogInvite.
     */
    private ViewGroup rootView;

    @Override
    public void onRefresh() {
        // Pull-to-refresh and the first load from initLayout both land here; the list request does
        // its own connectivity check.
        getAPITeamList();
    }

    @Override
    protected void initLayout(View view) {
        // Order matters: initView binds ivAddTeam and flContainer, which initRecycleView passes to
        // the adapter, and onRefresh needs the adapter in place before the list response arrives.
        initView(view);
        initRecycleView(view);
        onRefresh();
    }

    /**
     * Posts the user's ID to the team-list endpoint and replaces the adapter's whole list with the
     * returned members. Offline it sends nothing, shows the activity's no-internet state, stops
     * the refresh spinner and hides the progress bar.
     */
    protected void getAPITeamList() {
        if (Utility.isNetworkConnected()) {
            mActivity.getNestedScrollView().setVisibility(View.VISIBLE);
            recyclerView.setVisibility(isFirst ? View.GONE : View.VISIBLE);
            GsonRequest gsonServiceRequest = new GsonRequest<>(
                    Request.Method.POST,
                    HttpSharedPreference.getAppFrontAPI(mActivity, HttpSharedPreference.BaseAPIKind.TEAM_LIST),
                    ResponseContainer.class,
                    null,
                    prepareInviteTeamRequest(),
                    new Response.Listener<ResponseContainer>() {
                        @Override
                        public void onResponse(ResponseContainer container) {
                            try {
                                isFirst = false;
                                recyclerView.setVisibility(isFirst ? View.GONE : View.VISIBLE);
                                endRefreshing();
                                // A response that parses but carries an API error code goes to the
                                // shared helper and leaves the current list as it was.
                                if (container.hasError()) {
                                    HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(mActivity, container);
                                } else {
                                    InviteTeamResponse response = container.getResponse(InviteTeamResponse.class);
                                    List<InviteTeamResponse.UserData> userDataList = response.getUserData();
                                    inviteTeamAdapter.setUserDataList(userDataList);
                                    // Closes the done dialog left open by a successful invite, now
                                    // that the refreshed list includes the new member.
                                    if (doneDialogFragment != null){
                                        doneDialogFragment.dismiss();
                                        doneDialogFragment = null;
                                    }
                                }

                            } catch (Exception ex) {
                                // Any exception while reading or applying the response is only
                                // printed; the user sees no message.
                                ex.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            isFirst = false;
                            showProgressBar(isFirst);
                            endRefreshing();
                            HandleErrorResponseHelper.getInstance().handleCommonVolleyError(mActivity, error);
                        }
                    }
            );
            // The tag groups this request in the shared Volley queue, where requests can be
            // cancelled by tag.
            VolleyHelper.getInstance(mActivity).addToRequestQueue(gsonServiceRequest, "TAG_NAME_SOCIAL_FEEDS");
        } else {
            mActivity.noInternet();
            endRefreshing();
            showProgressBar(false);
        }
    }

    private InviteTeamRequest prepareInviteTeamRequest() {
        InviteTeamRequest request = new InviteTeamRequest();
        // The numeric user ID becomes a string by concatenation, so 42 is sent as "42".
        request.setUserID(LoginHelper.getInstance().userId() + "");
        return request;
    }


    protected void initView(View view) {
        ivAddTeam = (TextView) view.findViewById(R.id.ivAddTeam);
        ivAddTeam.setOnClickListener(this);
        // The host activity's dashboard menu button opens the same invite dialog as ivAddTeam.
        menuDashBoard = mActivity.getMenuDashboard();
        menuDashBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogInvite();
            }
        });
        loadingDialog = DialogFactory.createLoadingDialog(getActivity(), getString(R.string.progress_bar_txt_content));
        flContainer = (FrameLayout) view.findViewById(R.id.flContainer);
        rootView = mActivity.getViewGroup();
    }

    protected void initRecycleView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // A fixed size lets the RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the container and the add button bound in initView, so initView
        // must run first or both would be null here.
        inviteTeamAdapter = new InviteTeamAdapter(flContainer, ivAddTeam);
        inviteTeamAdapter.setListener(this);
        recyclerView.setAdapter(inviteTeamAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        initRefreshingListener();
    }

    /**
     * Attaches a scroll listener that toggles the swipe-refresh layout with the list's scroll
     * position. It runs 500 ms later, and it removes any earlier listener first, so repeated
     * resumes leave only one attached. Nothing happens when the host has no refresh layout.
     */
    private void initRefreshingListener() {
        if (getRefreshing() != null) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        recyclerView.removeOnScrollListener(listener);
                    }
                    listener = new SwipeRefreshLayoutToggleScrollListener(getRefreshing(), recyclerView);
                    recyclerView.addOnScrollListener(listener);
                }
            }, 500);
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_invite_team);
    }

    @Override
    public void onVisibleAddClientListener(boolean isShow, int position) {
        // Adapter callback that shows or hides the add-member button; the position argument plays
        // no part here.
        ivAddTeam.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDeleteListener(final int position, String deleteUserId) {
        String alertTitle = "Are you sure you want to delete this member?";
        String positiveText = "Yes please";
        String negativeText = "No, don't delete it";
        ActionFragment actionFragment = ActionFragment.newInstance(alertTitle, positiveText,
                negativeText);
        actionFragment.setCancelable(false);
        actionFragment.show(getActivity().getFragmentManager(), "dialog_delete_reminder");

        final String deleteUserId2 = deleteUserId;
        actionFragment.setListener(new ActionFragment.Listener() {
            @Override
            public void onPressButton(boolean isComfirm) {
                if (isComfirm) {
                    getAPIInviteDelete(position, deleteUserId2);
                }
            }
        });
    }

    /**
     * Offline it only shows a toast. Otherwise it posts the owner's ID and the member's ID, and on
     * success removes the row at position from the adapter without reloading the list; API and
     * network errors leave the list unchanged.
     */
    private void getAPIInviteDelete(final int position, String deleteUserId) {
        if (!Utility.isNetworkConnected()) {
            Toast.makeText(getActivity(), R.string.toast_connect_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog.show();
        GsonRequest request = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.TEAM_DELETE),
                ResponseContainer.class,
                null,
                prepareInviteTeamDeleteRequest(deleteUserId),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer container) {
                        try {
                            loadingDialog.dismiss();
                            if (container.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), container);
                            } else {
                                inviteTeamAdapter.removeUserData(position);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
                    }
                }
        );
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_NAME_SERVICE_POST");
    }


    private InviteTeamDeleteRequest prepareInviteTeamDeleteRequest(String deleteUserId) {
        InviteTeamDeleteRequest request = new InviteTeamDeleteRequest();
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setDeleteUserID(deleteUserId);
        return request;
    }

    @Override
    public void onClick(View view) {
        // Only ivAddTeam is registered with this listener; any other view ID falls through and
        // does nothing.
        switch (view.getId()) {
            case R.id.ivAddTeam:
                showDialogInvite();
                break;
        }
    }

    protected void showDialogInvite() {
        // One choice opens the invite detail screen. The other opens the system contact picker
        // from this fragment, so the pick is delivered to this fragment's onActivityResult.
        DialogFactory.showListInviteTeamDialog(getActivity(), new DialogFactory.ListenerInvite() {
            @Override
            public void onInviteAddRememberListener() {
                Navigator.openInviteDetailActivity(getActivity());
            }

            @Override
            public void onInviteSearchMemberListener() {
                // Opening the contact picker is gated on the READ_CONTACTS permission. The picked
                // contact comes back through onActivityResult.
                DexterPermission.withListPermission(rootView, new DexterPermissionInstance.PermissionListListenerInstance() {
                    @Override
                    public void onPermissionGranted() {
                        Navigator.openIntentContact(InviteTeamFragment.this);
                    }
                }, Manifest.permission.READ_CONTACTS);
            }
        }).show();
    }

    /**
     * Sends a team invite for one picked contact. On success it stores and shows the done dialog
     * before reloading the list, and that order lets the list response find the dialog and dismiss
     * it.
     */
    private void getAPIEditClient(String userEmailOrPhone, String userName, String emailDevice) {
        if (!Utility.isNetworkConnected()) {
            Toast.makeText(getActivity(), R.string.toast_connect_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog.show();
        GsonRequest request = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.TEAM_INVITE),
                ResponseContainer.class,
                null,
                prepareTeamInviteRequest(userEmailOrPhone, userName, emailDevice),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer container) {
                        try {
                            loadingDialog.dismiss();
                            if (container.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), container);
                            } else {
                                doneDialogFragment = DoneDialogFragment.newInstance();
                                doneDialogFragment.show(getActivity().getFragmentManager(), "DONE");
                                getAPITeamList();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
                    }
                }
        );
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_NAME_EDIT_CLIENT");
    }

    private TeamInviteRequest prepareTeamInviteRequest(String userEmailOrPhone, String userName, String emailDevice) {
        TeamInviteRequest request = new TeamInviteRequest();
        // The invite carries the owner's ID, the contact's display name, the invite target (phone
        // or email), and the device email, which may be null.
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setUserName(userName);
        request.setUserEmailOrPhone(userEmailOrPhone);
        request.setContactDeviceEmail(emailDevice);
        return request;
    }

    @Override
    public void onCommonDialogClick(String typeDialog, String id) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // check whether the result is ok
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Constants.Reminder.CONTACT_PICKER_RESULT:
                    Uri contactUri = data.getData();
                    Cursor cursor = getContext().getContentResolver().query(contactUri, null, null, null, null);
                    String userEmailOrPhone = null;
                    String emailDevice = null;
                    String userName = null;
                    // Only the first row of the picked contact is read. Its contact ID keys the
                    // separate phone and email lookups, each of which starts from null and falls
                    // back to null on any exception.
                    if (cursor.moveToNext()) {
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        userName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        userEmailOrPhone = getPhone(userEmailOrPhone, cursor, contactId);
                        emailDevice = getEmail(emailDevice, cursor, contactId);
                    }

                    // A contact with neither a phone number nor an email gets a toast and no
                    // request.
                    if (TextUtils.isEmpty(emailDevice) && TextUtils.isEmpty(userEmailOrPhone)) {
                        Toast.makeText(mActivity, "The selected contact doesn't have phone or email", Toast.LENGTH_SHORT).show();
                    } else {
                        // Phone takes priority. With a phone, the phone is the invite target and
                        // the email is sent as emailDevice; without one, the email becomes the
                        // target and emailDevice is null. For example, no phone and email E gives
                        // (E, name, null).
                        getAPIEditClient((TextUtils.isEmpty(userEmailOrPhone) ? emailDevice : userEmailOrPhone), userName, (TextUtils.isEmpty(userEmailOrPhone) ? null : emailDevice));
                    }
                    break;
            }
        }
    }

    /**
     * Returns the contact's first phone number from the phone-data table. It returns the passed-in
     * value (null from the caller) when HAS_PHONE_NUMBER is not "1" or no phone row matches, and
     * null on any exception, such as a missing column.
     */
    private String getPhone(String phoneNumber, Cursor cursor, String contactId) {
        try {
            String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            if (hasPhone.equalsIgnoreCase("1")) {
                //PhoneNumber
                Cursor contactCursor = getContext().getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
                if (contactCursor.moveToNext()) {
                    phoneNumber = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
            }
        } catch (Exception ex) {
            phoneNumber = null;
        }
        return phoneNumber;
    }

    /**
     * Returns the first email row found for the contact ID in the email-data table, the passed-in
     * value when no row matches, or null on any exception.
     */
    private String getEmail(String email, Cursor cursor, String contactId) {
        try {
            String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            Cursor emailCursor = getContext().getContentResolver().query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=" + contactId, null, null);
            if (emailCursor.moveToNext()) {
                email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            }
        } catch (Exception ex) {
            email = null;
        }
        return email;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected int setLayoutResourceId() {
        // Layout inflated for this fragment; it must contain ivAddTeam, flContainer and
        // recyclerView, which the bind steps look up by ID.
        return R.layout.fragment_invite_team;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }
}
