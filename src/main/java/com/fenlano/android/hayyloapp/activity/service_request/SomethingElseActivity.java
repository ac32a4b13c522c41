/*
 * Collects a free-text description and submits a new service request whose type and creator IDs
 * come from the launching DataForm. Tapping Done checks that the text is non-empty, then
 * getAPIServiceRequestPost builds the body and sends a POST. On success it opens the confirmation
 * screen with "menu_chg"; API and network errors go to the shared error helper. dataForm is
 * created in initView and read only when the body is built.
 */
package com.fenlano.android.hayyloapp.activity.service_request;

import android.app.Activity;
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
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularEditText;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

public class SomethingElseActivity extends BaseActivity implements View.OnClickListener{
    private ArimoRegularButton txtDone;
    private ArimoRegularEditText edtDescriptions;
    private LinearLayout lnBack;
    private LoadingDialog loadingDialog;
    /**
     * Kept as a field because prepareServiceRequestPostRequest reads it at submit time, not when
     * the view is set up.
     */
    private DataForm dataForm;

    @Override
    public ActivityAnimation setTransition() {
        return BaseActivity.ActivityAnimation.NONE;
    }

    @Override
    public void initLayout() {
        initView();
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_something_else;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lnBack) {
            super.onBackPressed();
        } else if (v.getId() == R.id.txtDone) {
            // Any non-empty text passes, including text made only of spaces, since it is not
            // trimmed here.
            if (edtDescriptions.getText().toString().length() > 0) {
                getAPIServiceRequestPost();
            } else {
                Toast.makeText(this, "Please Add Descriptions", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onCommonDialogClick(String dialogTag, String buttonText) {
    }

    private void initView() {
        lnBack = (LinearLayout) findViewById(R.id.lnBack);
        lnBack.setOnClickListener(this);
        txtDone = (ArimoRegularButton) findViewById(R.id.txtDone);
        txtDone.setOnClickListener(this);
        edtDescriptions = (ArimoRegularEditText) findViewById(R.id.edtDescriptions);
        loadingDialog = DialogFactory.createLoadingDialog(this, getString(R.string.progress_bar_txt_content));
        dataForm = new DataForm(getActivity());
    }

    private void getAPIServiceRequestPost() {
        // Offline, only a toast is shown; the dialog is never opened, so there is nothing to
        // dismiss.
        if (!Utility.isNetworkConnected()) {
            Toast.makeText(this, R.string.toast_connect_internet, Toast.LENGTH_SHORT).show();
        } else {
            loadingDialog.show();
            final GsonRequest request = new GsonRequest<>(Request.Method.POST,
                    HttpSharedPreference.getAppFrontAPI(this, HttpSharedPreference.BaseAPIKind.SERVICE_REQUEST_SERVICE_POST),
                    ResponseContainer.class, null, prepareServiceRequestPostRequest(), new Response.Listener<ResponseContainer>() {
                @Override
                public void onResponse(ResponseContainer response) {
                    try {
                        // Dismissed before branching, so both the error and success outcomes close
                        // the dialog.
                        loadingDialog.dismiss();
                        if (response.hasError()) {
                            HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(SomethingElseActivity.this, response);
                        } else {
                            Navigator.openConfirmActivity(SomethingElseActivity.this, "menu_chg");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();
                    HandleErrorResponseHelper.getInstance().handleCommonVolleyError(SomethingElseActivity.this, error);
                }
            });
            // Queued under a tag used only by this submission.
            VolleyHelper.getInstance(this).addToRequestQueue(request, "TAG_NAME_SERVICE_POST");
        }
    }

    private ServiceRequestPost prepareServiceRequestPostRequest() {
        ServiceRequestPost serviceRequestPost = new ServiceRequestPost();
        serviceRequestPost.setUserID(LoginHelper.getInstance().userId() + "");
        // Both the type ID and the creator ID are read from the launch DataForm at submit time.
        serviceRequestPost.setServiceTypeID(dataForm.getStringException("arg_service_type_id"));
        serviceRequestPost.setcRUserID(dataForm.getStringException("arg_cr_user_id"));
        serviceRequestPost.setServiceTypeTitle(dataForm.getStringException("arg_service_type_title"));
        // The service type title is sent as the request title as well.
        serviceRequestPost.setServiceRequestTitle(dataForm.getStringException("arg_service_type_title"));
        // The three schedule fields are sent as single-space strings rather than left unset.
        serviceRequestPost.setScheduleDate(" ");
        serviceRequestPost.setScheduleDateAdjust(" ");
        serviceRequestPost.setAmPm(" ");
        serviceRequestPost.setDescriptions(edtDescriptions.getText().toString());
        return serviceRequestPost;
    }

    private Activity getActivity(){
        return this;
    }
}
