/*
 * Rating screen: the user picks a star score and writes a comment, and the button posts both to
 * the rating endpoint together with the user id and the service request id. The id comes from the
 * launching intent through the util DataForm helper and is read only when the body is built. The
 * loading dialog shown before the request is dismissed by either listener. On success the screen
 * closes through the base class back handling, and on failure the shared error helper takes over.
 */
package com.fenlano.android.hayyloapp.activity.service_request;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.ServiceRequestRating;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularEditText;
import com.fenlano.android.hayyloapp.view.CustomRatingBar;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

public class RatingActivity extends BaseActivity implements View.OnClickListener {

    private CustomRatingBar ratingbar;
    private ArimoRegularEditText edtAddComment;
    private ArimoRegularButton btnSomethingElse;
    private LoadingDialog loadingDialog;

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_rating;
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
        if (view.getId() == R.id.btnSomethingElse) {
            // Only an empty comment is refused. The length is checked without trimming, so a
            // comment of spaces alone passes.
            if (edtAddComment.getText().toString().length() > 0) getAPIServiceRequestRating();
            else Toast.makeText(this, "Please add comment!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Views are looked up once here, and the rating bar and comment field are read again each time
     * a body is built.
     */
    private void initView() {
        ratingbar = (CustomRatingBar) findViewById(R.id.ratingbar);
        edtAddComment = (ArimoRegularEditText) findViewById(R.id.edtAddComment);
        btnSomethingElse = (ArimoRegularButton) findViewById(R.id.btnSomethingElse);
        btnSomethingElse.setOnClickListener(this);
        loadingDialog = DialogFactory.createLoadingDialog(this, getString(R.string.progress_bar_txt_content));
    }

    /* Sends the rating and comment for the service request. */
    private void getAPIServiceRequestRating() {
        // When offline, only a toast appears: no dialog is shown and nothing is queued.
        if (!Utility.isNetworkConnected()) {
            Toast.makeText(this, R.string.toast_connect_internet, Toast.LENGTH_SHORT).show();
            return;
        }

        loadingDialog.show();
        // The body is built while these arguments are evaluated, after the dialog is shown, so a
        // missing request id throws with the dialog already up.
        GsonRequest<ResponseContainer> request = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(this, HttpSharedPreference.BaseAPIKind.SERVICE_REQUEST_SERVICE_RATING),
                ResponseContainer.class,
                null,
                prepareServiceRequestPostRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            loadingDialog.dismiss();
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(RatingActivity.this, response);
                            } else {
                                // RatingActivity.super is needed because this runs inside an
                                // anonymous listener. It closes the screen through BaseActivity's
                                // back handling.
                                RatingActivity.super.onBackPressed();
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
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(RatingActivity.this, error);
                    }
                }
        );
        // CreateRequestLevel5Activity uses the same tag string for its post.
        VolleyHelper.getInstance(this).addToRequestQueue(request, "TAG_NAME_SERVICE_POST");
    }

    private ServiceRequestRating prepareServiceRequestPostRequest() {
        ServiceRequestRating serviceRequestRating = new ServiceRequestRating();
        serviceRequestRating.setUserID(String.format("%s", LoginHelper.getInstance().userId()));
        // String.valueOf turns the bar's score into text for the body.
        serviceRequestRating.setNumStar(String.valueOf(ratingbar.getScore()));
        serviceRequestRating.setServiceRequestID(getServiceRequestID());
        serviceRequestRating.setComment(edtAddComment.getText().toString());
        return serviceRequestRating;
    }

    /**
     * Throws IllegalArgumentException when the launching intent lacks "arg_serice_request_id". The
     * key must match exactly what the launching screen put in.
     */
    public String getServiceRequestID() {
        DataForm dataForm = new DataForm(getActivity());
        if (!dataForm.containsKey("arg_serice_request_id")) {
            throw new IllegalArgumentException("getServiceRequestID");
        }
        return dataForm.getString("arg_serice_request_id");
    }

    /**
     * Returns this activity so it can be passed to the DataForm constructor.
     */
    private Activity getActivity() {
        return this;
    }
}
