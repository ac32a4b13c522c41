/*
 * Validates a name and an email-or-phone typed by the user, posts them as a team invite through
 * the shared Volley queue, and on success shows a done dialog before reopening the main screen on
 * the invite-team menu. A tap on btnInvite runs isValid, then getAPITeamInvite, which checks the
 * network, shows the loading dialog and queues the POST. Both response paths dismiss that dialog.
 * Success hands off to openInviteTeam, whose delayed Runnable is held in pendingOpenInviteTeam so
 * onPause can cancel it and onResume can post it again.
 */
package com.fenlano.android.hayyloapp.activity.reminders;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.TeamInviteRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.DoneDialogFragment;
import com.fenlano.android.hayyloapp.fragment.TabletMenuFragment;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

/**
 * "Add member" of the invite-team screen: invites a person typed in by name and email or phone
 * (TEAM_INVITE), then returns to the team list, reloaded.
 */
public class InviteDetailActivity extends BaseActivity implements View.OnClickListener,
        TabletMenuFragment.OnMenuItemClickListener {

    private ImageView ivUserCompanyLogo;
    private LinearLayout lnBack;
    /**
     * Read only when the invite button is tapped; both values are trimmed before validation and
     * before being sent.
     */
    private EditText edtName, edtEmailOrPhone;
    private ArimoRegularButton btnInvite;
    private LoadingDialog loadingDialog;
    /**
     * Kept in a field so the delayed Runnable can dismiss the same dialog that openInviteTeam
     * showed.
     */
    private DoneDialogFragment doneDialogFragment;
    /**
     * Created while the activity is built on the main thread, so the delayed Runnable runs on the
     * UI thread and may touch views and dialogs.
     */
    private final Handler handler = new Handler();
    /**
     * Non-null only between a successful invite and the moment the Runnable runs, because the
     * Runnable clears it itself.
     */
    private Runnable pendingOpenInviteTeam;

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_invite_detail;
    }

    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    @Override
    public void initLayout() {
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting again after a pause restarts the full one-second wait, so a user who left during
        // the done dialog still sees it for a second before the screen changes.
        if (pendingOpenInviteTeam != null) {
            handler.postDelayed(pendingOpenInviteTeam, 1000);
        }
    }

    @Override
    protected void onPause() {
        // Removing the callback keeps navigation from firing while the activity is in the
        // background; the field stays set so onResume can reschedule it.
        if (pendingOpenInviteTeam != null) {
            handler.removeCallbacks(pendingOpenInviteTeam);
        }
        super.onPause();
    }

    private void initView() {
        ivUserCompanyLogo = findViewById(R.id.ivUserCompanyLogo);
        lnBack = findViewById(R.id.lnBack);
        lnBack.setOnClickListener(this);
        edtName = findViewById(R.id.edtName);
        edtEmailOrPhone = findViewById(R.id.edtEmailOrPhone);
        btnInvite = findViewById(R.id.btnInvite);
        btnInvite.setOnClickListener(this);
        // Built once here and reused by every invite attempt; each show in getAPITeamInvite is
        // paired with a dismiss in both response listeners.
        loadingDialog = DialogFactory.createLoadingDialog(this, getString(R.string.progress_bar_txt_content));
        UiUtils.showCompanyLogoForTablet(this, ivUserCompanyLogo);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lnBack) {
            super.onBackPressed();
        } else if (v.getId() == R.id.btnInvite) {
            // Nothing is sent unless both fields pass, and isValid has already put the error
            // messages on the fields that failed.
            if (isValid()) {
                getAPITeamInvite();
            }
        }
    }

    private void getAPITeamInvite() {
        // Without a connection the user only sees a toast; the loading dialog has not been shown
        // yet, so there is nothing to dismiss.
        if (!Utility.isNetworkConnected()) {
            Toast.makeText(this, R.string.toast_connect_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog.show();
        GsonRequest<ResponseContainer> request = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(this, HttpSharedPreference.BaseAPIKind.TEAM_INVITE),
                ResponseContainer.class,
                null,
                prepareTeamInviteRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            // Dismissed before anything that might throw, so the spinner goes away
                            // even when the handling below fails and the catch only logs.
                            loadingDialog.dismiss();
                            // A reply that parsed but carries an error code goes to the shared
                            // error helper, and openInviteTeam is not called.
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                openInviteTeam();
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
                        // Failures reported by Volley itself, such as no reply or an unparseable
                        // one, are passed to the shared helper along with this activity.
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
                    }
                });
        // The fixed tag marks this call among the other requests in the shared queue.
        VolleyHelper.getInstance(this).addToRequestQueue(request, "TAG_NAME_TEAM_INVITE");
    }

    /**
     * Shows the done dialog for one second, then opens the invite-team screen again (so the list
     * includes the new member) and closes this one.
     */
    private void openInviteTeam() {
        doneDialogFragment = DoneDialogFragment.newInstance();
        doneDialogFragment.show(getFragmentManager(), "DONE");
        pendingOpenInviteTeam = new Runnable() {
            @Override
            public void run() {
                // Cleared first so that a later onResume does not post the navigation a second
                // time.
                pendingOpenInviteTeam = null;
                doneDialogFragment.dismiss();
                Navigator.openMainActivityAgain(getActivity(), Constants.Reminder.MENU_INVITE_TEAM);
                finish();
            }
        };
        handler.postDelayed(pendingOpenInviteTeam, 1000);
    }

    /**
     * Typed in by hand, so there is no device contact email (contactDeviceEmail stays unset).
     */
    private TeamInviteRequest prepareTeamInviteRequest() {
        TeamInviteRequest request = new TeamInviteRequest();
        // Concatenating with an empty string turns the logged-in user's ID into the string the
        // request field takes.
        request.setUserID(LoginHelper.getInstance().userId() + "");
        // Trimmed the same way isValid trimmed it, so the value that passed validation is exactly
        // the value that is sent.
        request.setUserName(edtName.getText().toString().trim());
        request.setUserEmailOrPhone(edtEmailOrPhone.getText().toString().trim());
        return request;
    }

    public boolean isValid() {
        boolean isChecked = true;
        String emailOrPhone = edtEmailOrPhone.getText().toString().trim();
        // Both checks always run, so each bad field gets its own error at once; an empty name plus
        // a value that Utils.isEmailOrPhone rejects marks both fields and returns false.
        if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
            edtName.setError(getString(R.string.client_edt_name_error));
            isChecked = false;
        }
        if (!Utils.isEmailOrPhone(emailOrPhone)) {
            edtEmailOrPhone.setError(getString(R.string.client_edt_email_or_phone_error));
            isChecked = false;
        }
        return isChecked;
    }

    @Override
    public void onCommonDialogClick(String tag, String value) {

    }

    @Override
    public void onMenuItemClick(String name, int tabPosition) {
        // A tap in the tablet side menu leaves this screen and opens the main activity on the
        // chosen menu and tab.
        Navigator.openMainActivityWithMenu(this, name, tabPosition);
    }

    /**
     * Lets the anonymous listeners and the Runnable pass this activity, where a plain this would
     * mean the listener object.
     */
    public Activity getActivity() {
        return this;
    }
}
