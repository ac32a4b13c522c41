/*
 * Runs in this order: initLayout binds the views, reads the launch extras through DataForm and
 * sets up the adapter, then every onResume loads the list again. The list and delete calls both
 * POST the logged-in user's id with an id from the extras or the swiped row. The list reply
 * replaces the adapter's rows, the delete reply removes one, and both refresh the count line.
 * isFirst decides whether loading and failure take over the whole screen or leave the shown list
 * in place. The adapter calls back through ActiveAdapter.Listener to place ivAdd and to ask for a
 * delete.
 */
package com.fenlano.android.hayyloapp.activity.reminders;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.ActiveAdapter;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.ReminderDeleteRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.ReminderListRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ReminderListResponse;
import com.fenlano.android.hayyloapp.dialog.ActionFragment;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.fragment.TabletMenuFragment;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.BetterViewAnimator;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.util.List;

/**
 * One client's reminders: the client (and contact) details from the launch extras, the client's
 * reminder list (REMINDER_LIST), swipe to delete a reminder (REMINDER_DELETE), a row opens it for
 * editing, the add button starts a new reminder (SelectTypeActivity) and the edit button opens
 * EditClientActivity, whose result (request code 911) updates the details shown here.
 */
public class ActiveClientActivity extends BaseActivity implements View.OnClickListener,
        ActiveAdapter.Listener, TabletMenuFragment.OnMenuItemClickListener {
    private static final String TAG_NAME_REMINDER_LIST = "TAG_NAME_REMINDER_LIST";

    private ImageView ivUserCompanyLogo, ivAdd, ivAddReminder, ivEditClient;
    private LinearLayout lnBack, lnContact;
    private ArimoRegularTextView txtClientName, txtClientEmail, txtClientPhone;
    private ArimoRegularTextView txtContactName, txtContactEmail, txtContactPhone, txtCountReminder;
    private FrameLayout flContainer;
    private RecyclerView recyclerView;
    /**
     * Switches by id between progressBar, errorUiView and flContainer; the progress and error
     * children are chosen only while isFirst is true.
     */
    private BetterViewAnimator betterViewAnimator;
    /**
     * Holds the rows. Its count feeds the count line, and it reports back through the Listener
     * methods below.
     */
    private ActiveAdapter activeAdapter;
    /**
     * Used only around the delete request; the list load uses the progress child of
     * betterViewAnimator instead.
     */
    private LoadingDialog loadingDialog;
    /**
     * Reads this screen's launch extras; replaced in onActivityResult when EditClientActivity
     * returns new ones.
     */
    private DataForm dataForm;
    /**
     * True until the first list arrives; the progress view is shown only for that first load.
     */
    private boolean isFirst = true;

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_active_client;
    }

    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    @Override
    public void initLayout() {
        // Views come first: initRecycleView hands flContainer and ivAdd to the adapter, so both
        // must be found before it runs.
        initView();
        initRecycleView();
    }

    private void initView() {
        ivUserCompanyLogo = findViewById(R.id.ivUserCompanyLogo);
        lnBack = findViewById(R.id.lnBack);
        lnBack.setOnClickListener(this);
        txtClientName = findViewById(R.id.txtClientName);
        txtClientEmail = findViewById(R.id.txtClientEmail);
        txtClientPhone = findViewById(R.id.txtClientPhone);
        lnContact = findViewById(R.id.lnContact);
        txtContactName = findViewById(R.id.txtContactName);
        txtContactEmail = findViewById(R.id.txtContactEmail);
        txtContactPhone = findViewById(R.id.txtContactPhone);
        txtCountReminder = findViewById(R.id.txtCountReminder);
        ivEditClient = findViewById(R.id.ivEditClient);
        ivEditClient.setOnClickListener(this);
        // Workers may not add clients (ClientsFragment), nor edit them here.
        ivEditClient.setVisibility(isWorker() ? View.GONE : View.VISIBLE);
        ivAdd = findViewById(R.id.ivAdd);
        ivAdd.setOnClickListener(this);
        // ivAdd sits under the last row and is hidden once the list fills the screen; the bar's
        // add button is always there.
        ivAddReminder = findViewById(R.id.ivAddReminder);
        ivAddReminder.setOnClickListener(this);
        flContainer = findViewById(R.id.flContainer);
        betterViewAnimator = findViewById(R.id.betterViewAnimator);
        findViewById(R.id.btnTryAgain).setOnClickListener(this);
        // Created once and reused for every delete.
        loadingDialog = DialogFactory.createLoadingDialog(this, getString(R.string.progress_bar_txt_content));
        // Built before bindClient and getClientId read through it.
        dataForm = new DataForm(getActivity());
        bindClient();
        UiUtils.showCompanyLogoForTablet(this, ivUserCompanyLogo);
    }

    private void initRecycleView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        activeAdapter = new ActiveAdapter(this);
        // Rows open the reminder for editing (NewAppointmentActivity / NewActivity) with this
        // screen's extras, and can be swiped to delete.
        activeAdapter.setViewReminder(false);
        activeAdapter.setSwipeLayoutEnabled(true);
        activeAdapter.setRootView(flContainer);
        activeAdapter.setIvAdd(ivAdd);
        activeAdapter.setListener(this);
        recyclerView.setAdapter(activeAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so a reminder edited from a row shows its new values on return.
        getAPIReminderList();
    }

    private boolean isWorker() {
        // Only user type 4 hides the edit button.
        return LoginHelper.getInstance().userType() == 4;
    }

    private String getClientId() {
        // Read through dataForm on each call, so after an edit the next list request uses the
        // client id from the returned extras.
        return dataForm.getString(Constants.Reminder.ARG_CLIENT_ID);
    }

    /**
     * Shows the client fields from the extras; the contact part only when "arg_show_contact" is set.
     */
    private void bindClient() {
        // The name is always shown, even when empty; email and phone are hidden when empty.
        txtClientName.setText(dataForm.getString(Constants.Reminder.ARG_CLIENT_NAME));
        setTextOrHide(txtClientEmail, dataForm.getString(Constants.Reminder.ARG_CLIENT_EMAIL));
        setTextOrHide(txtClientPhone, dataForm.getString(Constants.Reminder.ARG_CLIENT_PHONE));
        // A missing flag reads as false and hides the contact block.
        boolean showContact = dataForm.getBoolean(Constants.Reminder.ARG_SHOW_CONTACT, false);
        lnContact.setVisibility(showContact ? View.VISIBLE : View.GONE);
        // Contact fields are written only while shown; hidden ones keep their old text, which is
        // not visible.
        if (showContact) {
            setTextOrHide(txtContactName, dataForm.getString(Constants.Reminder.ARG_CONTACT_NAME));
            setTextOrHide(txtContactEmail, dataForm.getString(Constants.Reminder.ARG_CONTACT_EMAIL));
            setTextOrHide(txtContactPhone, dataForm.getString(Constants.Reminder.ARG_CONTACT_PHONE));
        }
    }

    private void setTextOrHide(TextView textView, String text) {
        // E.g. null or "" hides the view; any other text is shown as it is.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        textView.setText(text);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lnBack) {
            super.onBackPressed();
        } else if (v.getId() == R.id.ivAdd || v.getId() == R.id.ivAddReminder) {
            // The new-reminder flow ends by opening this screen again with the same extras, so
            // this one closes here.
            Navigator.openSelectTypeActivity(this, getIntent());
            finish();
        } else if (v.getId() == R.id.ivEditClient) {
            // The whole launch intent is passed on, so the edit screen starts with the same client
            // extras; this screen stays open to receive the result.
            Navigator.openEditClientActivity(this, getIntent());
        } else if (v.getId() == R.id.btnTryAgain) {
            // Retry from the error view. That view is shown only while isFirst is still true, so
            // the progress view appears again.
            getAPIReminderList();
        }
    }

    /**
     * EditClientActivity returns the saved client as the same "arg_client_*" / "arg_contact_*"
     * extras; they replace this screen's extras so the following screens get the new values.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the edit request with OK and extras counts; a cancel leaves the shown details
        // untouched.
        if (requestCode == Constants.Reminder.REQUEST_CODE_EDIT && resultCode == Activity.RESULT_OK
                && data != null && data.getExtras() != null) {
            // putExtras merges: returned keys overwrite the same keys, other extras stay, and a
            // new DataForm is then built from the updated intent.
            getIntent().putExtras(data.getExtras());
            dataForm = new DataForm(getActivity());
            bindClient();
        }
    }

    private void getAPIReminderList() {
        // Offline: a toast. On the first load the error view with its retry button also appears;
        // on later loads the current list stays.
        if (!Utility.isNetworkConnected()) {
            Toast.makeText(this, R.string.toast_connect_internet, Toast.LENGTH_SHORT).show();
            if (isFirst) {
                betterViewAnimator.setDisplayedChildId(R.id.errorUiView);
            }
            return;
        }
        // Later loads run with no visible progress, keeping the list on screen while it refreshes.
        if (isFirst) {
            betterViewAnimator.setDisplayedChildId(R.id.progressBar);
        }
        GsonRequest<ResponseContainer> request = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(this, HttpSharedPreference.BaseAPIKind.REMINDER_LIST),
                ResponseContainer.class,
                null,
                prepareReminderListRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            // Cleared first, so after any reply, even a server error or an
                            // exception below, later loads and failures no longer switch the view.
                            isFirst = false;
                            // The container is shown even on a server error, so a reply never
                            // leaves the screen on the progress view.
                            betterViewAnimator.setDisplayedChildId(R.id.flContainer);
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                ReminderListResponse data = response.getResponse(ReminderListResponse.class);
                                List<ReminderListResponse.ReminderData> list = data.getReminderData();
                                // A null list keeps the rows already shown; the count line is
                                // refreshed either way.
                                if (list != null) {
                                    activeAdapter.setDataStore(list);
                                }
                                outputCountReminder();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // After the first load, a failure keeps the current list and only the
                        // helper's message appears.
                        if (isFirst) {
                            betterViewAnimator.setDisplayedChildId(R.id.errorUiView);
                        }
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
                    }
                });
        // Every resume and every retry queues a new request under the same tag.
        VolleyHelper.getInstance(this).addToRequestQueue(request, TAG_NAME_REMINDER_LIST);
    }

    private ReminderListRequest prepareReminderListRequest() {
        ReminderListRequest request = new ReminderListRequest();
        // Appending "" gives the id as text, e.g. 42 becomes "42"; the client id comes from the
        // extras.
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setClientID(getClientId());
        return request;
    }

    private void outputCountReminder() {
        // Counts the adapter's rows, so a delete lowers the number without a reload; e.g. 3 rows
        // put 3 into the format string.
        txtCountReminder.setText(getString(R.string.active_client_txt_count_reminder, activeAdapter.getCount()));
    }

    @Override
    public void onVisibleAddClientListener(boolean visibleAddClient, int marginTop) {
        // INVISIBLE, not GONE, so the button keeps its size while hidden.
        ivAdd.setVisibility(visibleAddClient ? View.VISIBLE : View.INVISIBLE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivAdd.getLayoutParams();
        // Only the top margin comes from the adapter; the other three are reset to 0.
        params.setMargins(0, marginTop, 0, 0);
        // Setting the params back makes the new margin take effect on the next layout.
        ivAdd.setLayoutParams(params);
    }

    @Override
    public void onDeleteReminderListener(final String idReminder) {
        ActionFragment fragment = ActionFragment.newInstance(getString(R.string.active_client_delete_reminder_message),
                getString(R.string.active_client_delete_yes),
                getString(R.string.active_client_delete_no));
        // Not cancelable, so only the two buttons close it; back or a tap outside cannot dismiss
        // it.
        fragment.setCancelable(false);
        fragment.show(getFragmentManager(), "dialog_delete_reminder");
        // Attached after show: the dialog is added asynchronously, so the listener is in place
        // before any button can be pressed.
        fragment.setListener(new ActionFragment.Listener() {
            @Override
            public void onPressButton(boolean ok) {
                // Only yes sends the delete; no sends nothing and the reminder stays in the
                // adapter.
                if (ok) {
                    getAPIReminderDelete(idReminder);
                }
            }
        });
    }

    /**
     * The row leaves the list only once the server has deleted the reminder.
     */
    private void getAPIReminderDelete(final String reminderId) {
        // Offline: only a toast, and the row stays.
        if (!Utility.isNetworkConnected()) {
            Toast.makeText(this, R.string.toast_connect_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        // Stays shown until either callback dismisses it.
        loadingDialog.show();
        GsonRequest<ResponseContainer> request = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(this, HttpSharedPreference.BaseAPIKind.REMINDER_DELETE),
                ResponseContainer.class,
                null,
                prepareReminderDeleteRequest(reminderId),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            // Dismissed first, so an exception further down cannot leave it on
                            // screen.
                            loadingDialog.dismiss();
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                // The row goes only after the server confirms; on a server error
                                // it stays and the helper shows the message.
                                activeAdapter.removeItemDataStore(reminderId);
                                outputCountReminder();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
                    }
                });
        VolleyHelper.getInstance(this).addToRequestQueue(request, "TAG_NAME_REMINDER_DELETE");
    }

    private ReminderDeleteRequest prepareReminderDeleteRequest(String reminderId) {
        ReminderDeleteRequest request = new ReminderDeleteRequest();
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setReminderID(reminderId);
        return request;
    }

    @Override
    public void onCommonDialogClick(String tag, String value) {

    }

    @Override
    public void onMenuItemClick(String name, int tabPosition) {
        // A tablet menu choice goes to the main screen with the chosen name and tab position.
        Navigator.openMainActivityWithMenu(this, name, tabPosition);
    }

    public Activity getActivity() {
        // Lets the anonymous callbacks above hand the activity to the error helper without writing
        // ActiveClientActivity.this.
        return this;
    }
}
