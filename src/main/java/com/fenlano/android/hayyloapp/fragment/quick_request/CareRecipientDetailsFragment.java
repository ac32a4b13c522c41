/*
 * An edit form for the care recipient's first name, last name, date of birth and address, filled
 * in from the values LoginHelper holds and saved to the server when Next is tapped. The date of
 * birth is kept in two formats: the text shows dd/MM/yyyy, and the view's tag holds yyyy-MM-dd,
 * which is the form that goes into the request. Tapping the address field starts a place-selection
 * flow through Navigator, and onActivityResult writes the chosen address back into the field. When
 * Next is tapped, the trimmed inputs are copied into fields and posted through Volley while a
 * loading dialog shows. On success they are stored locally, the main activity is reopened and this
 * activity finishes.
 */
package com.fenlano.android.hayyloapp.fragment.quick_request;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.UpdateProfileRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.dialog.DatePickerDialogDefault;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularEditText;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.util.Calendar;

public class CareRecipientDetailsFragment extends BaseFragment implements
        FenlanoView.HasMenu, FenlanoView.HasActionBarNormal, FenlanoView.NoBackPress, FenlanoView.NoUserCompanyLogo, View.OnClickListener {

    /**
     * Created in initView and shown for the whole update call. The success callback and the error
     * callback both dismiss it.
     */
    private LoadingDialog loadingDialog;

    private ArimoRegularEditText edtFirstName;
    private ArimoRegularEditText edtLastName;
    private ArimoRegularTextView txtDateOfBirth;
    private ArimoRegularEditText edtAddress;
    private ArimoRegularButton btnNext;

    /**
     * A snapshot of the trimmed inputs taken when Next is tapped. Both the request body and the
     * local save on success read these fields.
     */
    private String firstName;
    private String lastName;
    private String address;

    @Override
    protected void initLayout(View rootView) {
        initView(rootView);
    }

    @Override
    public String getTitleActionBar() {
        return "Care Recipient Details";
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
        return R.layout.fragment_care_recipient_details;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                firstName = edtFirstName.getText().toString().trim();
                lastName = edtLastName.getText().toString().trim();
                address = edtAddress.getText().toString().trim();

                // The request body is built from the fields assigned just above, so those
                // assignments must come before this call.
                callUpdateProfile();
                break;
            case R.id.txtDateOfBirth:
                DatePickerDialogDefault datePickerDialog;
                // If the field already holds a dd/MM/yyyy date, the picker starts on that date. If
                // the field is empty, the picker starts at the current time.
                if (!TextUtils.isEmpty(txtDateOfBirth.getText().toString())){
                    datePickerDialog = DatePickerDialogDefault.newInstance(DateUtils.dateFromString(txtDateOfBirth.getText().toString(), "dd/MM/yyyy").getTime());
                }else {
                    datePickerDialog = DatePickerDialogDefault.newInstance(Calendar.getInstance().getTimeInMillis());
                }
                // These display and value formats are the same ones initView uses for the text and
                // for the tag.
                datePickerDialog.setDisplayFormat("dd/MM/yyyy");
                datePickerDialog.setValueFormat("yyyy-MM-dd");
                datePickerDialog.setTextView(txtDateOfBirth);
                datePickerDialog.show(getActivity().getFragmentManager(), "Date");
                datePickerDialog.setCheckDateCurrent(true);
                break;
            case R.id.edtAddress:
                // Starts place selection with this fragment passed in. A successful pick comes
                // back through onActivityResult under PLACE_AUTO_COMPLETE_REQUEST_CODE.
                Navigator.openManualCheckInAPI(this);
                break;
        }
    }

    private void initView(View rootView) {
        edtFirstName = rootView.findViewById(R.id.edtFirstName);
        edtLastName = rootView.findViewById(R.id.edtLastName);
        edtAddress = rootView.findViewById(R.id.edtAddress);
        edtAddress.setOnClickListener(this);
        txtDateOfBirth = rootView.findViewById(R.id.txtDateOfBirth);
        txtDateOfBirth.setOnClickListener(this);
        btnNext = rootView.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);

        UiUtils.setColorDrawableLeftAndText(R.color.care_recipient_details_gray_text, txtDateOfBirth);
        edtFirstName.setText(LoginHelper.clientFirstName());
        edtLastName.setText(LoginHelper.clientLastName());
        edtAddress.setText(LoginHelper.clientAddress());
        txtDateOfBirth.setText(LoginHelper.clientBirthDay());
        txtDateOfBirth.setText(LoginHelper.clientBirthDay());
        // Converts the stored birthday from dd/MM/yyyy into yyyy-MM-dd for the tag, so 05/03/1950
        // becomes 1950-03-05. If the conversion throws, the exception is swallowed and the tag
        // stays null, and the request then carries no birthday.
        try {
            txtDateOfBirth.setTag(DateUtils.getUtilsDateFormat( LoginHelper.clientBirthDay(), "dd/MM/yyyy", "yyyy-MM-dd"));
        } catch (Exception ignored) {
        }

        loadingDialog = DialogFactory.createLoadingDialog(getActivity(), getString(R.string.progress_bar_txt_content));
    }

    @Override
    public void onCommonDialogClick(String dialogTag, String buttonTitle) {

    }

    /**
     * Must run after initView, because it shows loadingDialog and reads from txtDateOfBirth.
     */
    public void callUpdateProfile() {
        loadingDialog.show();
        GsonRequest updateProfileRequest = new GsonRequest(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.UPDATE_CLIENT_FAF_PROFILE),
                ResponseContainer.class, null, prepareUpdateProfileRequest(), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                loadingDialog.dismiss();
                try {
                    if (response.hasError()) {
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                    } else {
                        // The local copy keeps the displayed dd/MM/yyyy text, while the server
                        // received the yyyy-MM-dd form from the tag.
                        LoginHelper.saveUserInfo(getContext(), firstName, lastName, txtDateOfBirth.getText().toString(), address);
                        // Sets the quick-request introduction flag to false, the same way the
                        // confirm button in CareRecipientFragment does.
                        LoginHelper.saveIntroQuickRequestIntroduction(getContext(), false);
                        Navigator.openMainActivityAgain(getContext(), "confirm_care_recipient_detail");
                        // Finishing after the navigation means this form's activity does not stay
                        // behind the reopened main activity.
                        getActivity().finish();
                    }
                } catch (Exception e) {

                    // An exception while handling a successful response is only printed, for
                    // example a NullPointerException from getActivity after the fragment has
                    // detached. The loading dialog has already been dismissed by then.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(updateProfileRequest, "TAG_NAME_CALL_UPDATE_PROFILE");
    }

    private UpdateProfileRequest prepareUpdateProfileRequest() {
        UpdateProfileRequest updateProfileRequest = new UpdateProfileRequest();

        // Concatenating with an empty string sends the numeric user ID as text.
        updateProfileRequest.setUserID(LoginHelper.userId() + "");

        updateProfileRequest.setFirstName(firstName);
        updateProfileRequest.setLastName(lastName);
        updateProfileRequest.setAddress(address);
        // When there is no tag, the birthday is left unset on the request instead of being sent
        // empty.
        if (txtDateOfBirth.getTag() != null)
            updateProfileRequest.setBirthday(txtDateOfBirth.getTag().toString());

        return updateProfileRequest;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check that the result was from the autocomplete widget.
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.Manual.PLACE_AUTO_COMPLETE_REQUEST_CODE) {
            // Get the user's selected place from the Intent.
            Place place = PlaceAutocomplete.getPlace(getActivity(), data);
            // The picked address replaces the field text. The Next button later reads the address
            // from this field, not from the Place.
            edtAddress.setText(place.getAddress());
            LogEx.i("ManualActivity", "Place Selected: " + place.getName());
        }
    }

}
