/*
 * Shows one reminder fetched from the server and lets the user mark it complete. The reminder id
 * and title come from DataForm keys. onResume reads the id and calls getApiReminderDetail, whose
 * listener fills the title, media pager, next/date field and instructions, and stores the parsed
 * reply in a field. The mark-as-complete button reads that field. It either opens
 * ReminderSelectActivity with it, or builds a JSON list of the not-complete details and posts it
 * through getApiMarkAsComplete, which on success shows a done dialog and returns to the main
 * screen. BetterViewAnimator switches between error, progress and content for the detail request,
 * while a LoadingDialog covers the completion request.
 */
package com.fenlano.android.hayyloapp.activity.reminders;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.MarkAsCompleteRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.ReminderDetailRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ReminderDetailResponse;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.DoneDialogFragment;
import com.fenlano.android.hayyloapp.fragment.ReminderPagerFragment;
import com.fenlano.android.hayyloapp.fragment.TabletMenuFragment;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.JsonUtil;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularEditText;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.BetterViewAnimator;
import com.fenlano.android.hayyloapp.view.CircleIndicator;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class ReminderDetailActivity extends BaseActivity implements View.OnClickListener, TabletMenuFragment.OnMenuItemClickListener {
    /**
     * Queue tag attached to both the detail request and the completion request sent from this
     * screen.
     */
    private static final String TAG_NAME_REMINDER_DETAIL = "TAG_NAME_REMINDER_DETAIL";

    private BetterViewAnimator betterViewAnimator;
    private ReminderPagerAdapter defaultPagerAdapter;
    private CircleIndicator indicatorDefault;
    private ViewPager viewpagerDefault;
    private ArimoRegularButton btnTryAgain, btnMarkAsComplete;
    private ArimoRegularEditText edtNext, edtInstruction;
    private LoadingDialog loadingDialog;
    /**
     * Last successfully parsed detail reply; null until a detail call succeeds, and the completion
     * button does nothing while it is null.
     */
    private ReminderDetailResponse response;
    private DoneDialogFragment doneDialogFragment;
    private ArimoRegularTextView txtTitleReminder, txtNext;
    private LinearLayout lnNext;
    private DataForm dataForm;
    /**
     * Set in onResume from the arg_reminder_id key; if the key is absent it stays null, and both
     * the retry and completion clicks then do nothing.
     */
    private String reminderId;
    private ImageView ivUserCompanyLogo;
    private FrameLayout flViewPager;
    private LinearLayout lnBack;

    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    @Override
    public void initLayout() {
        initView();
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_reminder_detail;
    }

    @Override
    public void onCommonDialogClick(String dialogTag, String dialogValue) {

    }

    /**
     * Routes clicks from the three views that initView registers with this listener.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lnBack) {
            super.onBackPressed();
        } else if (view.getId() == R.id.btnTryAgain) {
            if (!TextUtils.isEmpty(reminderId)) {
                // Retries with the id read in onResume; the fetch itself decides between the error
                // view and the progress view.
                getApiReminderDetail(reminderId);
            }
        } else if (view.getId() == R.id.btnMarkAsComplete) {
            if (!TextUtils.isEmpty(reminderId)) {
                if (response == null) {
                    return;
                }
                // When the reply asks for the not-complete list, the choice moves to
                // ReminderSelectActivity, which gets the whole reply and the title currently on
                // screen.
                if (response.isShowListNotComplete()) {
                    Navigator.openReminderSelectActivity(getActivity(), response, txtTitleReminder.getText().toString());
                } else {
                    // Otherwise each not-complete detail is sent with status 3. For example, two
                    // entries become a two-element JSON list, and both carry status 3.
                    List<MarkAsCompleteRequest.ReminderDetailId> list = new ArrayList<>();
                    for (ReminderDetailResponse.NotCompleteList notCompleteList : response.getNotCompleteList()) {
                        MarkAsCompleteRequest.ReminderDetailId reminderDetailId = new MarkAsCompleteRequest.ReminderDetailId();
                        reminderDetailId.setDetailID(notCompleteList.getNotCompleteDetailID());
                        reminderDetailId.setDetailStatus(3);
                        list.add(reminderDetailId);
                    }
                    String json = JsonUtil.toJsonList(list);
                    getApiMarkAsComplete(reminderId, json);
                }
            }
        }
    }

    /**
     * Looks up views and wires listeners; it runs once through initLayout, so dataForm and the
     * adapter exist before onResume uses them.
     */
    private void initView() {
        ivUserCompanyLogo = findViewById(R.id.ivUserCompanyLogo);
        lnBack = findViewById(R.id.lnBack);
        lnBack.setOnClickListener(this);
        viewpagerDefault = findViewById(R.id.viewpager_default);
        indicatorDefault = findViewById(R.id.indicator_default);
        btnTryAgain = findViewById(R.id.btnTryAgain);
        btnTryAgain.setOnClickListener(this);
        betterViewAnimator = findViewById(R.id.betterViewAnimator);
        btnMarkAsComplete = findViewById(R.id.btnMarkAsComplete);
        btnMarkAsComplete.setOnClickListener(this);
        edtInstruction = findViewById(R.id.edtInstruction);
        edtNext = findViewById(R.id.edtNext);
        txtTitleReminder = findViewById(R.id.txtTitleReminder);
        flViewPager = findViewById(R.id.flViewPager);

        loadingDialog = DialogFactory.createLoadingDialog(this, getString(R.string.progress_bar_txt_content));


        // The pager starts with an empty adapter, and its page count stays zero until a detail
        // reply supplies media.
        defaultPagerAdapter = new ReminderPagerAdapter(getSupportFragmentManager());
        viewpagerDefault.setAdapter(defaultPagerAdapter);
        dataForm = new DataForm(getActivity());
        // Shows the passed-in title at once; the reply's reminder name replaces it when the reply
        // arrives.
        if (dataForm.containsKey("arg_reminder_title")) {
            txtTitleReminder.setText(dataForm.getString("arg_reminder_title"));
        }
        txtNext = findViewById(R.id.txtNext);
        lnNext = findViewById(R.id.lnNext);
        UiUtils.showCompanyLogoForTablet(this, ivUserCompanyLogo);
    }

    /**
     * Refetches on every resume, so the screen reloads each time the user returns to it, not only
     * on first open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (dataForm.containsKey("arg_reminder_id")) {
            reminderId = dataForm.getString("arg_reminder_id");
            getApiReminderDetail(reminderId);
        }

    }


    /**
     * Pager adapter that makes one ReminderPagerFragment per media entry.
     */
    public class ReminderPagerAdapter extends FragmentPagerAdapter {
        private List<ReminderDetailResponse.MediaInfo> mediaInfoList = new ArrayList<>();

        public ReminderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the full list plus its own index, not a single entry.
            return ReminderPagerFragment.newInstance(mediaInfoList, position);
        }

        @Override
        public int getCount() {
            return mediaInfoList.size();
        }

        /**
         * A null list is ignored and the current pages stay; any other list becomes the page
         * source and the pager is told to rebuild.
         */
        public void setDataStore(List<ReminderDetailResponse.MediaInfo> list) {
            if (list == null) {
                return;
            }
            this.mediaInfoList = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Posts a detail request for the given id and fills the screen from the reply.
     */
    private void getApiReminderDetail(String reminderId) {
        // When offline, no request is queued and the error view, with its retry button, is shown
        // at once.
        if (!Utility.isNetworkConnected()) {
            betterViewAnimator.setDisplayedChildId(R.id.errorUiView);
            return;
        }
        betterViewAnimator.setDisplayedChildId(R.id.progressBar);
        GsonRequest<ResponseContainer> gsonRequest = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.REMINDER_DETAIL),
                ResponseContainer.class,
                null,
                prepareEditClientRequest(reminderId),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer responseContainer) {
                        try {
                            // The content view is shown for any server reply, including one
                            // carrying an error code; that code goes to the shared error helper
                            // instead of the views.
                            betterViewAnimator.setDisplayedChildId(R.id.lnContainer);
                            if (responseContainer.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), responseContainer);
                            } else {
                                response = responseContainer.getResponse(ReminderDetailResponse.class);
                                txtTitleReminder.setText(response.getReminderName());
                                // With no media the pager frame is hidden. Otherwise the adapter
                                // gets the list before the indicator is attached, so the indicator
                                // sees the new page count.
                                if (response.getMediaInfo().size() > 0) {
                                    flViewPager.setVisibility(View.VISIBLE);
                                    defaultPagerAdapter.setDataStore(response.getMediaInfo());
                                    indicatorDefault.setViewPager(viewpagerDefault);
                                } else {
                                    flViewPager.setVisibility(View.GONE);
                                }
                                // The row is hidden only when both the next time and the date time
                                // are empty, and the label names the value shown. Example: an
                                // empty next time with a set date time gives the label "Date Time"
                                // and shows the date time. A set next time gives "Next Reminder"
                                // and shows the next time, whatever the date time holds.
                                lnNext.setVisibility((TextUtils.isEmpty(response.getReminderNext()) && TextUtils.isEmpty(response.getReminderDateTime())) ? View.GONE : View.VISIBLE);
                                txtNext.setText(TextUtils.isEmpty(response.getReminderNext()) ? "Date Time" : "Next Reminder");
                                String dateTime = response.getReminderNext();
                                String date = TextUtils.isEmpty(dateTime) ? response.getReminderDateTime() : dateTime;
                                edtNext.setText(date);
                                edtInstruction.setText(response.getReminderInstruction());
                            }
                        } catch (Exception ex) {
                            // A failure while parsing or filling views is only printed; views set
                            // before the failure keep their new values.
                            ex.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network failures show the error view, whose button retries.
                        betterViewAnimator.setDisplayedChildId(R.id.errorUiView);
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), volleyError);
                    }
                });
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(gsonRequest, TAG_NAME_REMINDER_DETAIL);
    }

    /**
     * Builds the detail request body from the reminder id and the logged-in user id, which is
     * turned into a string by concatenation.
     */
    private ReminderDetailRequest prepareEditClientRequest(String reminderId) {
        ReminderDetailRequest request = new ReminderDetailRequest();

        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setReminderID(reminderId);

        return request;
    }

    /**
     * Posts the completion request with the JSON list of detail ids and statuses; the loading
     * dialog stays up until a reply or an error arrives.
     */
    private void getApiMarkAsComplete(String reminderId, String detailIDs) {
        loadingDialog.show();
        GsonRequest<ResponseContainer> gsonRequest = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.REMINDER_MARK_AS_COMPLETE),
                ResponseContainer.class,
                null,
                prepareMarkAsCompleteRequest(reminderId, detailIDs),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer responseContainer) {
                        try {
                            loadingDialog.dismiss();
                            if (responseContainer.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), responseContainer);
                            } else {
                                // On success a done dialog stays up for 1000 ms. The delayed task
                                // then dismisses it (allowing state loss), reopens the main screen
                                // on the reminder menu and finishes this activity.
                                doneDialogFragment = DoneDialogFragment.newInstance();
                                doneDialogFragment.show(getFragmentManager(), "DONE");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        doneDialogFragment.dismissAllowingStateLoss();
                                        Navigator.openMainActivityAgain(ReminderDetailActivity.this, "menu_reminder");
                                        finish();
                                    }
                                }, 1000);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The dialog is dismissed before the shared error handling runs, so a
                        // failed request never leaves the screen blocked.
                        loadingDialog.dismiss();
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), volleyError);

                    }
                });
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(gsonRequest, TAG_NAME_REMINDER_DETAIL);
    }

    private MarkAsCompleteRequest prepareMarkAsCompleteRequest(String reminderId, String detailIDs) {
        MarkAsCompleteRequest request = new MarkAsCompleteRequest();

        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setReminderID(reminderId);
        request.setReminderDetailIDs(detailIDs);

        return request;
    }


    /**
     * A tablet menu choice leaves for the main screen with the chosen menu tag and id.
     */
    @Override
    public void onMenuItemClick(String menuTag, int menuId) {
        Navigator.openMainActivityWithMenu(this, menuTag, menuId);
    }

    /**
     * Gives the anonymous listeners and the helpers this activity as an Activity.
     */
    private Activity getActivity() {
        return this;
    }
}
