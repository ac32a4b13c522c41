/*
 * Lets the user add a primary contact for one client. initLayout reads a ClientLocationData from
 * the arguments to get the client ID and first name. On Add, invitePeople validates the name and
 * phone and POSTs an invite. On success, updateClientLocationList fetches the client list, stores
 * the matching client's server time through LocationDataHelper, and shows a done dialog. Clicking
 * that dialog reopens the main activity and finishes this one. clientID is shared between
 * initLayout and both requests. loadingDialog is shown once before the invite and dismissed by the
 * callbacks.
 */
package com.fenlano.android.hayyloapp.fragment.passive_worker;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.InvitePeopleRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.ListClientLocationRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationResponse;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.LocationLocal;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.QuickUpdateDoneDialog;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.fragment.invite_people.InvitePeopleDetailsFragment;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.LocationDataHelper;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.ArimoRegularActionEditText;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

public class AddPrimaryContactFragment extends BaseFragment {
    private ArimoRegularTextView tvAddPrimaryContactDes;
    private ArimoRegularActionEditText edtContactName;
    private ArimoRegularActionEditText edtContactMobile;
    private ArimoRegularButton btnAdd;
    private ImageView ivBack;

    /**
     * Created in initLayout. It is shown just before the invite request and dismissed in every
     * response and error callback of both requests.
     */
    private LoadingDialog loadingDialog;
    /**
     * Set only when the arguments contain "key_value". If it stays null, invitePeople returns at
     * its first check.
     */
    private String clientID;

    /**
     * args should carry a ClientLocationData under "key_value"; without it, the fragment cannot
     * send an invite.
     */
    public static AddPrimaryContactFragment newInstance(Bundle args) {
        AddPrimaryContactFragment fragment = new AddPrimaryContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_add_primary_contact;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return 0;
    }

    @Override
    protected void initLayout(View root_view) {
        tvAddPrimaryContactDes = root_view.findViewById(R.id.tvAddPrimaryContactDes);
        edtContactName = root_view.findViewById(R.id.edtContactName);
        edtContactMobile = root_view.findViewById(R.id.edtContactMobile);
        btnAdd = root_view.findViewById(R.id.btnAdd);
        loadingDialog = DialogFactory.createLoadingDialog(getActivity(), getString(R.string.progress_bar_txt_content));
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are read when the button is clicked, so the request uses whatever
                // text is entered at that moment.
                invitePeople(edtContactName.getText().toString(), edtContactMobile.getText().toString());
            }
        });
        ivBack = root_view.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        // Only when "key_value" is present do clientID and the description text get set.
        DataForm form = new DataForm(getArguments());
        if (form.containsKey("key_value")) {
            ClientLocationData locationData = (ClientLocationData) form.getParcelable("key_value");
            clientID = locationData.clientID;
            // The description string is formatted with the client's first name.
            tvAddPrimaryContactDes.setText(getString(R.string.add_primary_contact_des, locationData.clientFirstName));
        }
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return null;
    }

    private void invitePeople(String name, String phone) {
        // TextUtils.isEmpty counts null as empty. If any value is missing, the method only writes
        // a log line and returns, with no message to the user.
        if (TextUtils.isEmpty(clientID) || TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
            LogEx.e(InvitePeopleDetailsFragment.class.getSimpleName(), "clientID " + clientID + " - Name: " + name + " - Phone: " + phone);
            return;
        }

        // Patterns.PHONE accepts groups of digits with an optional leading +, parentheses, spaces,
        // dots or dashes, so "12-34" passes and "abc" fails.
        if (!Patterns.PHONE.matcher(phone).matches()) {
            Toast.makeText(getContext(), "Invalid phone number.", Toast.LENGTH_LONG).show();

            return;
        }

        // This runs before loadingDialog.show(), so going offline never leaves the dialog open.
        if (!Utility.isNetworkConnected()) {
            Toast.makeText(getActivity(), R.string.toast_connect_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog.show();
        // POSTs to the PEOPLE_INVITE endpoint. The body is built by preparePeopleInviteRequest
        // from the entered name, the phone and the client ID.
        GsonRequest peopleInviteRequest = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.PEOPLE_INVITE),
                ResponseContainer.class,
                null,
                preparePeopleInviteRequest(name, phone, clientID),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        // Any exception thrown while handling the response is caught and printed,
                        // so a failing callback does not crash the screen.
                        try {
                            loadingDialog.dismiss();
                            //check error code
                            if (response.hasError()) {
                                // Errors reported by the server go to the shared handler. Only a
                                // response without an error moves on to the client-list request.
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                updateClientLocationList();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                // Network failures dismiss the dialog and go to the shared Volley error handler.
                // No client-list request is sent.
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        }
        );
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(peopleInviteRequest, "TAG_NAME_EDIT_CLIENT");
    }

    //prepare the invite people request
    private InvitePeopleRequest preparePeopleInviteRequest(String name, String phone, String clientUserID) {
        // The sender is the logged-in user, whose numeric ID is converted to a string. The client
        // being contacted goes in clientUserID.
        InvitePeopleRequest invitePeopleRequest = null;
        String userId = String.valueOf(LoginHelper.getInstance().userId());
        invitePeopleRequest = new InvitePeopleRequest(userId);
        invitePeopleRequest.setName(name);
        invitePeopleRequest.setPhone(phone);
        invitePeopleRequest.setClientUserID(clientUserID);
        return invitePeopleRequest;
    }

    /**
     * Second step, run only after a successful invite. The done dialog and the navigation happen
     * only when this request also succeeds.
     */
    public void updateClientLocationList() {
        GsonRequest clientListRequest = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mContext, HttpSharedPreference.BaseAPIKind.CLIENT_LIST),
                ResponseContainer.class,
                null,
                prepareGetClientLocation(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        // Dismissing the dialog first closes it on both the success and the
                        // error-in-response branches.
                        loadingDialog.dismiss();
                        try {
                            //check error code
                            if (!response.hasError()) {
                                ClientLocationResponse data = response.getResponse(ClientLocationResponse.class);
                                // Scans the list and stops at the first entry whose clientID
                                // matches. If nothing matches, nothing is stored, but the done
                                // dialog is still shown.
                                for (ClientLocationData item : data.getClientData()) {
                                    if (item.clientID.equals(clientID)) {
                                        LocationLocal locationLocal = new LocationLocal();
                                        locationLocal.setUserId(clientID);
                                        // The client's serverDateTime is recorded as this client's
                                        // local date.
                                        locationLocal.setDataLocal(item.serverDateTime);
                                        LocationDataHelper.getInstance().addLocationServer(locationLocal);
                                        // Saves right after adding, so the new entry persists.
                                        LocationDataHelper.getInstance().saveLocationServerList();
                                        break;
                                    }
                                }
                                QuickUpdateDoneDialog quickUpdateDoneDialog = new QuickUpdateDoneDialog();
                                // Uses the activity's platform fragment manager. The click
                                // listener is attached right after show.
                                quickUpdateDoneDialog.show(getActivity().getFragmentManager(), QuickUpdateDoneDialog.class.getSimpleName());
                                quickUpdateDoneDialog.setListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Reopens the main activity with "menu_profile_worker" and
                                        // then finishes the current activity, so the user cannot
                                        // navigate back to this screen.
                                        Navigator.openMainActivityAgain(getContext(), "menu_profile_worker");
                                        getActivity().finish();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures on this request only close the dialog; the user sees no
                // message.
                loadingDialog.dismiss();
            }
        }
        );
        VolleyHelper.getInstance(mContext).addToRequestQueue(clientListRequest, "TAG_NAME_GET_LOCATION_LIST");
    }

    /**
     * The request body holds just the logged-in user's ID, converted to a string by concatenating
     * it with "".
     */
    private ListClientLocationRequest prepareGetClientLocation() {
        ListClientLocationRequest clientListRequest = new ListClientLocationRequest();
        clientListRequest.setUserID("" + LoginHelper.getInstance().userId());
        return clientListRequest;
    }

    @Override
    public void onCommonDialogClick(String activityTag, String fragmentTag) {

    }
}
