/*
 * Lists the services the user can request, fetched from the server, and opens the quick-request
 * screen for the service that is tapped. initLayout attaches an item click listener to the
 * adapter, shows the progress bar and calls onRefresh. onRefresh is also the pull-to-refresh entry
 * point and posts the skill-list request through Volley. Each successful response replaces the
 * adapter's items with one ConfirmCareRecipientDetailsItem for each SkillData. If LoginHelper
 * reports a first login and the schedule intro flag is still set, a tap first clears the flag and
 * shows a FirstTimeDialog, and navigation waits for its continue button.
 */
package com.fenlano.android.hayyloapp.fragment.quick_request;

import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.items.ConfirmCareRecipientDetailsItem;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.RequestSkillListRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.RequestSkillListResponse;
import com.fenlano.android.hayyloapp.dialog.FirstTimeDialog;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.fragment.BaseListFragment;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.Locale;

public class ConfirmCareRecipientDetailsFragment extends BaseListFragment implements
        FenlanoView.HasMenu, FenlanoView.ChangeResourceFrameLayoutContainer, FenlanoView.HasActionBarNormal,
        FenlanoView.HasRefresh {

    /**
     * initLayout uses this right after super.initLayout, so it must be set by then. Only the
     * skill-list response fills it.
     */
    protected FlexibleAdapter<AbstractFlexibleItem> mAdapter;

    @Override
    public String getTitleActionBar() {
        return "What service do you need?";
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_confirm_care_recipient_details;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.rvMyRequest;
    }

    @Override
    protected FlexibleAdapter initAdapter() {
        // Starts with a null item list. Items arrive only from the skill-list response.
        mAdapter = new FlexibleAdapter<>(null);
        return mAdapter;
    }

    @Override
    public int getNewResourceId() {
        return R.id.main_content_outside_nestedscrollview;
    }

    @Override
    protected void initLayout(View rootView) {
        super.initLayout(rootView);

        //Listener
        mAdapter.addListener(new FlexibleAdapter.OnItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position) {
                // The cast expects a ConfirmCareRecipientDetailsItem, and that holds because
                // callApiRequestSkillList adds only that item type.
                ConfirmCareRecipientDetailsItem item = (ConfirmCareRecipientDetailsItem) mAdapter.getItem(position);
                if (item != null) {
                    RequestSkillListResponse.SkillData data = item.getData();
                    // Formats the rate with two decimals in the default locale. For example, 12.5
                    // becomes 12.50, or 12,50 in a locale that uses a decimal comma.
                    String rating = String.format(Locale.getDefault(), "%.2f", data.getSkillRate());

                    // If the skill has a range string, that range is passed and showInfo is true.
                    // Otherwise the formatted rate is passed and showInfo is false.
                    boolean showInfo = !TextUtils.isEmpty(data.getSkillRangeString());
                    if (LoginHelper.isFirstLogin() && LoginHelper.isIntroQuickRequestSchedule()) {
                        // The flag is cleared before the dialog shows, so the dialog appears at
                        // most once even if the user never presses continue.
                        LoginHelper.saveIntroQuickRequestSchedule(getContext(), false);
                        final FirstTimeDialog dialog = FirstTimeDialog.newInstance(R.drawable.calendar_visit,
                                getString(R.string.confirm_care_recipient_details_dialog_title),
                                getString(R.string.confirm_care_recipient_details_dialog_message),
                                ContextCompat.getColor(getContext(), android.R.color.white), true,
                                getResources().getDimensionPixelOffset(R.dimen.font_size_huge),
                                ContextCompat.getColor(getContext(),R.color.green_new),
                                ContextCompat.getColor(getContext(), R.color.first_time_color_gray_1));
                        dialog.show(getActivity().getFragmentManager(), "dialog");

                        dialog.setListener(new FirstTimeDialog.Listener() {

                            @Override
                            public void onClickContinueListener() {
                                // Does the same navigation as the direct branch, but only after
                                // continue is pressed, and then dismisses the dialog.
                                Navigator.openQuickRequestActivity(getActivity(), "view_confirm_request_confirm",
                                        data.getSkillID(), data.getSkillName(), data.getSkillRateString(),
                                        showInfo ? data.getSkillRangeString() : rating, showInfo);
                                dialog.dismiss();
                            }
                        });
                    } else {
                        Navigator.openQuickRequestActivity(getActivity(), "view_confirm_request_confirm",
                                data.getSkillID(), data.getSkillName(), data.getSkillRateString(),
                                showInfo ? data.getSkillRangeString() : rating, showInfo);
                    }
                }
                return false;
            }
        });

        // The progress bar shows only on the first load, since pull-to-refresh calls onRefresh
        // directly. Both response paths hide the bar again.
        showProgressBar(true);
        onRefresh();
    }

    @Override
    public void onCommonDialogClick(String dialogTag, String buttonTitle) {

    }

    @Override
    public void onRefresh() {
        callApiRequestSkillList();
    }

    public void callApiRequestSkillList() {

        // Posts the user ID to the skill-list endpoint and parses the reply as a
        // ResponseContainer.
        GsonRequest updateProfileRequest = new GsonRequest(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.REQUEST_SKILL_LIST),
                ResponseContainer.class, null, prepareRequestSkillListRequest(), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                showProgressBar(false);
                // Loading stops before the body is checked, so an error code or a parse failure
                // still ends the loading state.
                endRefreshing();
                try {
                    if (response.hasError()) {
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                    } else {
                        RequestSkillListResponse requestSkillListResponse = response.getResponse(RequestSkillListResponse.class);
                        // Clearing the list first means each refresh replaces it rather than
                        // adding to it, so repeated refreshes do not duplicate skills.
                        mAdapter.clear();
                        for (RequestSkillListResponse.SkillData skillData : requestSkillListResponse.getSkillData()) {
                            mAdapter.addItem(new ConfirmCareRecipientDetailsItem(skillData));
                        }


                    }
                } catch (Exception e) {

                    // Failures such as a null skill list or a detached fragment are only printed.
                    // The list keeps whatever items were added before the failure.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path also stops the progress bar and refresh indicator.
                showProgressBar(false);
                endRefreshing();
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(updateProfileRequest, "TAG_NAME_CALL_API_REQUEST_SKILL_LIST");
    }

    private RequestSkillListRequest prepareRequestSkillListRequest() {
        RequestSkillListRequest requestSkillListRequest = new RequestSkillListRequest();

        // The user ID is sent as text by concatenating it with an empty string. It is the only
        // field set on this request.
        requestSkillListRequest.setUserID(LoginHelper.getInstance().userId() + "");

        return requestSkillListRequest;
    }

}
