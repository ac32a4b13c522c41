/*
 * Lets the user set a status for each not-complete detail of a reminder and send them all in one
 * request. The ReminderDetailResponse arrives as a parcelable under arg_reminder_detail_obj, and
 * its not-complete list feeds HipExercisesAdapter; the title comes from arg_reminder_title. The
 * mark-as-complete button reads the adapter's list back and turns each entry into a detail id with
 * its current status. It serializes these to JSON and posts them, and success shows a done dialog
 * before returning to the main screen on the reminder menu.
 */
package com.fenlano.android.hayyloapp.activity.reminders;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.HipExercisesAdapter;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.MarkAsCompleteRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ReminderDetailResponse;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.DoneDialogFragment;
import com.fenlano.android.hayyloapp.fragment.TabletMenuFragment;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.HorizontalDividerItemDecoration;
import com.fenlano.android.hayyloapp.util.JsonUtil;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class ReminderSelectActivity extends BaseActivity implements View.OnClickListener, TabletMenuFragment.OnMenuItemClickListener {
    /**
     * Same tag value the detail screen uses, so requests from both screens share one queue tag.
     */
    private static final String TAG_NAME_REMINDER_DETAIL = "TAG_NAME_REMINDER_DETAIL";

    private ArimoRegularButton btnMarkAsComplete;
    private ArimoRegularTextView txtReminderTitle;
    /**
     * Reply handed over by the detail screen; it stays null when the extra is missing, and the
     * button click is then ignored.
     */
    private ReminderDetailResponse response;
    private DataForm dataForm;
    private DoneDialogFragment doneDialogFragment;
    private LoadingDialog loadingDialog;
    private HipExercisesAdapter hipExercisesAdapter;
    private ImageView ivUserCompanyLogo;
    private LinearLayout lnBack;

    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    @Override
    public void initLayout() {
        // initView must run first because it creates dataForm, which initRecycleView reads.
        initView();
        initRecycleView();
    }

    /**
     * Sets up a vertical list with gray dividers, then loads it from the passed reply.
     */
    private void initRecycleView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        hipExercisesAdapter = new HipExercisesAdapter(this);
        recyclerView.setAdapter(hipExercisesAdapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(FenlanoApplication.getContext())
                .colorResId(R.color.reminder_gray)
                .build());
        // Without the key, or when the reply has no not-complete list, the adapter stays empty.
        if (dataForm.containsKey("arg_reminder_detail_obj")) {
            response = (ReminderDetailResponse) dataForm.getParcelable("arg_reminder_detail_obj");
            if (response != null && response.getNotCompleteList() != null) {
                List<ReminderDetailResponse.NotCompleteList> list = response.getNotCompleteList();
                hipExercisesAdapter.setClientList(list);
            }
        }
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_reminder_select;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lnBack) {
            super.onBackPressed();
        } else if (view.getId() == R.id.btnMarkAsComplete) {
            if (response == null) {
                return;
            }
            // Statuses are read from the adapter's list, so each entry is sent with whatever
            // status it holds when the button is pressed, not a fixed value.
            List<ReminderDetailResponse.NotCompleteList> items = hipExercisesAdapter.getHipExercisesList();
            List<MarkAsCompleteRequest.ReminderDetailId> list = new ArrayList<>();
            for (ReminderDetailResponse.NotCompleteList notCompleteList : items) {
                MarkAsCompleteRequest.ReminderDetailId reminderDetailId = new MarkAsCompleteRequest.ReminderDetailId();
                reminderDetailId.setDetailID(notCompleteList.getNotCompleteDetailID());
                reminderDetailId.setDetailStatus(notCompleteList.getDetailStatus());
                list.add(reminderDetailId);
            }
            String json = JsonUtil.toJsonList(list);
            // The reminder id comes from the parcelled reply, not from a DataForm key. The JSON
            // list goes in as the third argument, with null as the second.
            getApiMarkAsComplete(response.getReminderId(), null, json);
        }
    }

    private void initView() {
        ivUserCompanyLogo = findViewById(R.id.ivUserCompanyLogo);
        lnBack = findViewById(R.id.lnBack);
        lnBack.setOnClickListener(this);
        btnMarkAsComplete = findViewById(R.id.btnMarkAsComplete);
        btnMarkAsComplete.setOnClickListener(this);
        txtReminderTitle = findViewById(R.id.txtReminderTitle);
        loadingDialog = DialogFactory.createLoadingDialog(getActivity(), getString(R.string.progress_bar_txt_content));
        dataForm = new DataForm(getActivity());
        if (dataForm.containsKey("arg_reminder_title")) {
            txtReminderTitle.setText(dataForm.getString("arg_reminder_title"));
        }
        UiUtils.showCompanyLogoForTablet(this, ivUserCompanyLogo);
    }

    @Override
    public void onCommonDialogClick(String dialogTag, String dialogValue) {

    }

    /**
     * Posts the completion request; the loading dialog stays up until a reply or an error arrives.
     */
    private void getApiMarkAsComplete(String reminderId, String detailIDs, String detailStatus) {
        loadingDialog.show();
        GsonRequest<ResponseContainer> gsonRequest = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.REMINDER_MARK_AS_COMPLETE),
                ResponseContainer.class,
                null,
                prepareMarkAsCompleteRequest(reminderId, detailIDs, detailStatus),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer responseContainer) {
                        try {
                            loadingDialog.dismiss();
                            if (responseContainer.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), responseContainer);
                            } else {
                                // On success the done dialog stays up for 1000 ms, then the
                                // delayed task dismisses it, reopens the main screen on the
                                // reminder menu and finishes this activity.
                                doneDialogFragment = DoneDialogFragment.newInstance();
                                doneDialogFragment.show(getFragmentManager(), "DONE");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        doneDialogFragment.dismissAllowingStateLoss();
                                        Navigator.openMainActivityAgain(ReminderSelectActivity.this, "menu_reminder");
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
                        // Dismissing first means a network failure never leaves the dialog up over
                        // the error handling.
                        loadingDialog.dismiss();
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), volleyError);
                    }
                });
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(gsonRequest, TAG_NAME_REMINDER_DETAIL);
    }

    /**
     * Setters run in order, so the last setReminderDetailIDs call decides the value sent. From
     * onClick that value is the detailStatus argument, the JSON list.
     */
    private MarkAsCompleteRequest prepareMarkAsCompleteRequest(String reminderId, String detailIDs, String detailStatus) {
        MarkAsCompleteRequest request = new MarkAsCompleteRequest();

        // The user id is turned into a string by concatenation.
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setReminderDetailIDs(detailIDs);
        request.setReminderID(reminderId);
        request.setReminderDetailIDs(detailStatus);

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
