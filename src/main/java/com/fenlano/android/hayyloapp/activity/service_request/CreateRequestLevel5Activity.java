/*
 * Final screen of a multi-step service request flow: it reads the choices made on earlier screens
 * from the launching intent's extras, shows a summary, and on confirm posts them to the server.
 * The inner DataForm wraps those extras. initView builds it once and reads the display fields, and
 * the submit path reads it again to fill a ServiceRequestPost body. The "arg_kind_of_view" extra
 * ("menu_request", "menu_chg" or "menu_cancel") decides what is shown and how some fields are
 * sent. The POST goes through the shared Volley queue, a loading dialog stays up until either
 * listener fires, and success opens the confirm screen.
 */
package com.fenlano.android.hayyloapp.activity.service_request;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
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
import com.fenlano.android.hayyloapp.conn.appfront.request.ServiceRequestPost;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

public class CreateRequestLevel5Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Schedule-date row, made visible by initView only for "menu_chg" and "menu_request".
     */
    protected LinearLayout lnScheduleDate;

    private DataForm dataForm;

    private LoadingDialog loadingDialog;

    /**
     * For "menu_request" this is shown as the schedule adjust text, but
     * prepareServiceRequestPostRequest sends a single space in its place.
     */
    public static final String PERSONAL_CARE = "PERSONAL CARE.";


    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_level5_change;
    }

    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    @Override
    public void onCommonDialogClick(String eventName, String data) {

    }

    @Override
    public void initLayout() {
        initView();
    }

    @Override
    public void onClick(View view) {
        // Back leaves through the base class back handling; confirm starts the POST.
        if (view.getId() == R.id.lnBack) {
            super.onBackPressed();
        } else if (view.getId() == R.id.btnConfirm) {
            getAPIServiceRequestPost();
        }
    }

    private void initView() {
        LinearLayout lnBack = (LinearLayout) findViewById(R.id.lnBack);
        lnBack.setOnClickListener(this);
        ArimoRegularTextView txtContent3 = (ArimoRegularTextView) findViewById(R.id.txtContent3);
        ArimoRegularButton btnConfirm = (ArimoRegularButton) findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);
        ArimoRegularTextView txtScheduleDateAdjust = (ArimoRegularTextView) findViewById(R.id.txtScheduleDateAdjust);
        ArimoRegularTextView txtScheduleDate = (ArimoRegularTextView) findViewById(R.id.txtScheduleDate);
        lnScheduleDate = (LinearLayout) findViewById(R.id.lnScheduleDate);
        // Created once here and reused by every submit: it is shown before each request and
        // dismissed in both listeners.
        loadingDialog = DialogFactory.createLoadingDialog(this, getString(R.string.progress_bar_txt_content));

        // DataForm reads getIntent().getExtras() when it is constructed. The getters called below
        // throw IllegalArgumentException for a missing extra, so an intent lacking the kind,
        // schedule or am/pm extras fails during layout setup. The id and title extras are first
        // checked only at submit.
        dataForm = new DataForm();
        txtScheduleDateAdjust.setText(dataForm.getScheduleDateAdjust());
        // For "menu_cancel", getScheduleDate returns null, which leaves this text view empty.
        txtScheduleDate.setText(dataForm.getScheduleDate());
        // This yields "morning" or "afternoon" for 1 or 2. An "arg_am_pm" of -1 (the cancel path)
        // yields null: no visit is made, so the line is hidden.
        String amOrPm = dataForm.getAmOrPm(false);
        if (amOrPm != null) {
            txtContent3.setText(Html.fromHtml(String.format(getString(R.string.create_request_level_5_txt_content_3), amOrPm)));
        } else {
            txtContent3.setVisibility(View.GONE);
        }

        // For "menu_cancel" the row is hidden and the button reads "CONFIRM". The other two kinds
        // show the row and "SUBMIT REQUEST".
        lnScheduleDate.setVisibility(dataForm.getKindView().equals("menu_chg") || dataForm.getKindView().equals("menu_request") ? View.VISIBLE : View.GONE);
        btnConfirm.setText(dataForm.getKindView().equals("menu_chg") || dataForm.getKindView().equals("menu_request") ? "SUBMIT REQUEST" : "CONFIRM");
    }

    /* Submits the service request to the server. */
    private void getAPIServiceRequestPost() {
        // When offline, only a toast appears: no dialog is shown and nothing is queued.
        if (!Utility.isNetworkConnected()) {
            Toast.makeText(this, R.string.toast_connect_internet, Toast.LENGTH_SHORT).show();
            return;
        }

        // The request body is built while the constructor arguments below are evaluated, after
        // this show, so an IllegalArgumentException from a missing id or title extra comes after
        // the dialog is up.
        loadingDialog.show();
        GsonRequest<ResponseContainer> request = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(this, HttpSharedPreference.BaseAPIKind.SERVICE_REQUEST_SERVICE_POST),
                ResponseContainer.class,
                null,
                prepareServiceRequestPostRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            loadingDialog.dismiss();
                            // An error-coded response goes to the shared helper and the screen
                            // stays. Otherwise the confirm screen opens with "menu_chg", whatever
                            // the kind of view.
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(CreateRequestLevel5Activity.this, response);
                            } else {
                                Navigator.openConfirmActivity(CreateRequestLevel5Activity.this, "menu_chg");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Dismissing first closes the dialog on any Volley error before the shared
                        // helper handles it.
                        loadingDialog.dismiss();
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(CreateRequestLevel5Activity.this, error);
                    }
                }
        );
        // RatingActivity uses the same tag string for its rating request.
        VolleyHelper.getInstance(this).addToRequestQueue(request, "TAG_NAME_SERVICE_POST");
    }

    private ServiceRequestPost prepareServiceRequestPostRequest() {
        ServiceRequestPost serviceRequestPost = new ServiceRequestPost();
        // The "%s" format turns the logged-in user's id into text.
        serviceRequestPost.setUserID(String.format("%s", LoginHelper.getInstance().userId()));
        serviceRequestPost.setServiceTypeID(dataForm.getServiceTypeId());
        serviceRequestPost.setcRUserID(dataForm.getCrUserID());
        serviceRequestPost.setServiceTypeTitle(dataForm.getServiceTypeTitle());
        // The service type title is sent both as the type title and as the request title.
        serviceRequestPost.setServiceRequestTitle(dataForm.getServiceTypeTitle());
        serviceRequestPost.setScheduleDate(dataForm.getScheduleDate());
        // Example: for "menu_request", getScheduleDateAdjust returns PERSONAL_CARE, so " " is
        // sent. For "menu_chg" the extra's value is sent unchanged.
        serviceRequestPost.setScheduleDateAdjust(dataForm.getScheduleDateAdjust().equals(PERSONAL_CARE) ? " " : dataForm.getScheduleDateAdjust());
        // With isParam true the value is "1" or "2". An "arg_am_pm" of -1 gives null, which is
        // passed on as the am/pm value.
        serviceRequestPost.setAmPm(dataForm.getAmOrPm(true));
        // The description is always a single space.
        serviceRequestPost.setDescriptions(" ");
        return serviceRequestPost;
    }

    /**
     * A non-static inner class, so its field initializer can call the activity's getIntent(). The
     * private constructor means only code in this activity creates it.
     */
    public class DataForm {
        private final Bundle bundle = getIntent().getExtras();

        private DataForm() {
        }

        /**
         * menu_request     : arg_schedule_date_adjust == PERSONAL_CARE
         * menu_cancel      : arg_schedule_date_adjust == x
         * menu_chg         : arg_schedule_date_adjust == x
         */
        private String getScheduleDateAdjust() {
            if (bundle.containsKey("arg_schedule_date_adjust")) {
                switch (getKindView()) {
                    case "menu_request":
                        return PERSONAL_CARE;
                    case "menu_chg":
                    case "menu_cancel":
                        return bundle.getString("arg_schedule_date_adjust");
                }
            }
            // Reached when the extra is missing or the kind is none of the three handled values,
            // for example "menu_other", which falls out of the switch.
            throw new IllegalArgumentException("getScheduleDateAdjust");
        }

        /**
         * menu_request     : arg_schedule_date
         * menu_cancel      : null
         * menu_chg         : arg_schedule_date
         */
        private String getScheduleDate() {
            if (bundle.containsKey("arg_schedule_date")) {
                switch (getKindView()) {
                    case "menu_request":
                    case "menu_chg":
                        return bundle.getString("arg_schedule_date");
                    case "menu_cancel":
                        return null;
                }
            }
            // As above: a missing "arg_schedule_date" or an unhandled kind both end here.
            throw new IllegalArgumentException("getScheduleDate");
        }

        /**
         * getScheduleDateAdjust and getScheduleDate call this after their own key check, so a
         * missing kind extra surfaces here with the "getKindView" message.
         */
        private String getKindView() {
            if (!bundle.containsKey("arg_kind_of_view")) {
                throw new IllegalArgumentException("getKindView");
            }
            return bundle.getString("arg_kind_of_view");
        }

        private String getCrUserID() {
            if (!bundle.containsKey("arg_cr_user_id")) {
                throw new IllegalArgumentException("getCrUserID");
            }
            return bundle.getString("arg_cr_user_id");
        }

        private String getServiceTypeId() {
            if (!bundle.containsKey("arg_service_type_id")) {
                throw new IllegalArgumentException("getServiceTypeId");
            }
            return bundle.getString("arg_service_type_id");
        }

        private String getServiceTypeTitle() {
            if (!bundle.containsKey("arg_service_type_title")) {
                throw new IllegalArgumentException("getServiceTypeTitle");
            }
            return bundle.getString("arg_service_type_title");
        }

        /**
         * Reads "arg_am_pm" as an int. For 1 and 2 it returns "1"/"2" for the request body or
         * "morning"/"afternoon" for display, and for -1 it returns null. A missing key or any
         * other value, such as 0 or 3, throws.
         */
        private String getAmOrPm(boolean isParam) {
            if (bundle.containsKey("arg_am_pm")) {
                int value = bundle.getInt("arg_am_pm");
                if (value == -1) {
                    return null;
                }
                if (value == 1) {
                    return isParam ? String.valueOf(1) : "morning";
                }
                if (value == 2) {
                    return isParam ? String.valueOf(2) : "afternoon";
                }
            }
            throw new IllegalArgumentException("Invalid specified.");
        }
    }
}
