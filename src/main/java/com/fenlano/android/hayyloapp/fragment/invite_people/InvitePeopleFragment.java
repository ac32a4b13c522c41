/*
 * Lists the people the logged-in user has invited, reusing the InviteTeamFragment screen with
 * people-specific texts, adapter and endpoint. getAPITeamList posts the user id to the PEOPLE_LIST
 * endpoint and passes the returned people to InvitePeopleAdapter. The add action opens the invite
 * activity, and a RESULT_OK for INVITE_PEOPLE_REQUEST_CODE reloads the list through onRefresh. An
 * introduction dialog may appear when the login flags and UiUtils.isClientOrFaf all hold.
 */
package com.fenlano.android.hayyloapp.fragment.invite_people;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.InvitePeopleAdapter;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.InvitePeopleRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ItemPeopleResponse;
import com.fenlano.android.hayyloapp.dialog.IntroduceInvitePeopleDialog;
import com.fenlano.android.hayyloapp.fragment.InviteTeamFragment;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;

import java.util.List;

/**
 * Invite people fragment
 */

public class InvitePeopleFragment extends InviteTeamFragment {

    /**
     * The request code matched in onActivityResult to decide whether a returning result should
     * reload the list.
     */
    public static final int INVITE_PEOPLE_REQUEST_CODE = 1;

    private InvitePeopleAdapter invitePeopleAdapter;
    /**
     * While true, getAPITeamList hides the list during loading; both listeners set it back to
     * false, so the list is visible after any reply.
     */
    private boolean isFirst;
    private TextView txtInvite;

    @Override
    protected void initView(View view) {
        // The base setup runs first, so the people wording set afterwards replaces whatever text
        // the base class put into these views.
        super.initView(view);
        txtInvite = view.findViewById(R.id.txtInvite);
        txtInvite.setText(R.string.invite_people_txt_content);
        mActivity.getTitleDashboard().setText(R.string.title_invite_people);
        ivAddTeam.setText(R.string.add_someone_label);

        // Show dialog invite people
        if (UiUtils.isClientOrFaf() && LoginHelper.isFirstLogin()
                && LoginHelper.isIntroductionInvitePeople()) {
            IntroduceInvitePeopleDialog dialog = new IntroduceInvitePeopleDialog();
            dialog.show(getActivity().getSupportFragmentManager(), "dialog");
        }
    }

    @Override
    protected void showDialogInvite() {
        // Overrides the base add action so that it opens the invite activity through Navigator.
        Navigator.openInvitePeopleActivity(InvitePeopleFragment.this);
    }

    @Override
    protected void initRecycleView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        // setHasFixedSize means changes to the adapter's contents do not change the RecyclerView's
        // own size.
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getContext().getResources().getDrawable(R.drawable.divider_color_gray));
        recyclerView.addItemDecoration(dividerItemDecoration);

        // init adapter
        invitePeopleAdapter = new InvitePeopleAdapter(flContainer, ivAddTeam);
        // The adapter starts with no data; getAPITeamList fills it later through setUserDataList.
        invitePeopleAdapter.setListener(this);
        recyclerView.setAdapter(invitePeopleAdapter);
    }

    /**
     * get people list from API
     */
    @Override
    protected void getAPITeamList() {
        // When offline, the no-internet state is shown and the refresh and progress indicators are
        // stopped, so nothing keeps spinning; no request is sent.
        if (!Utility.isNetworkConnected()) {
            mActivity.noInternet();
            endRefreshing();
            showProgressBar(false);

            return;
        }

        mActivity.getNestedScrollView().setVisibility(View.VISIBLE);
        recyclerView.setVisibility(isFirst ? View.GONE : View.VISIBLE);
        GsonRequest<ResponseContainer> gsonRequest = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mActivity, HttpSharedPreference.BaseAPIKind.PEOPLE_LIST),
                ResponseContainer.class, null, preparePeopleListRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            isFirst = false;
                            recyclerView.setVisibility(isFirst ? View.GONE : View.VISIBLE);

                            endRefreshing();

                            // A flagged error leaves the adapter's current list in place and
                            // reports the error through the helper.
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(mActivity, response);
                            } else {
                                // The payload is parsed as ItemPeopleResponse and its people list
                                // is handed to the adapter.
                                final ItemPeopleResponse res = response.getResponse(ItemPeopleResponse.class);
                                List<ItemPeopleResponse.PeopleData> listUsers = res.getPeopleData();

                                invitePeopleAdapter.setUserDataList(listUsers);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // showProgressBar receives false here because isFirst has just been reset.
                        isFirst = false;
                        showProgressBar(isFirst);

                        endRefreshing();

                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(mActivity, error);
                    }
                });

        VolleyHelper.getInstance(mActivity).addToRequestQueue(gsonRequest, "TAG_NAME_SOCIAL_FEEDS");
    }

    /**
     * prepare people list data request.
     */
    private InvitePeopleRequest preparePeopleListRequest() {
        // Unlike the invite body, the list request carries only the user id, with no name or
        // phone.
        String userId = String.valueOf(LoginHelper.getInstance().userId());
        return new InvitePeopleRequest(userId);
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_invite_people);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only INVITE_PEOPLE_REQUEST_CODE combined with RESULT_OK triggers a reload; every request
        // code still reaches the superclass afterwards.
        switch (requestCode) {
            case INVITE_PEOPLE_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // Reloading list after some changes
                    onRefresh();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
