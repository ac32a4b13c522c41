/*
 * Shows a help screen with a sentence naming the user's company, the company phone number, a call
 * button and a link to technical support. When the layout is built, the views are filled from
 * values held by LoginHelper, and part of the sentence is bolded. A client profile request is then
 * sent. If it succeeds, it replaces the phone number, stores the payment and assignments-menu
 * flags, and asks the hosting BaseLaunchActivity to refresh its payment view. The call button
 * dials only after CALL_PHONE permission is granted, and the support link opens the technical
 * support screen.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.Manifest;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.res.ResourcesCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.BaseLaunchActivity;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.AbstractRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientUserInfo;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.permission.DexterPermission;
import com.fenlano.android.hayyloapp.util.permission.DexterPermissionInstance;

public class HelpFragment extends BaseFragment implements FenlanoView.HasActionBarNormal, FenlanoView.ChangeResourceFrameLayoutContainer, View.OnClickListener {

    /**
     * Holds the activity's android.R.id.content view, which is the ViewGroup handed to the
     * permission helper when the call button is clicked.
     */
    private View content;
    private TextView txtContent, txtPhone, txtTechnicalSupport;
    private AppCompatButton btnCall;
    private String TAG = this.getClass().getName();
    public HelpFragment() {
        // Required empty public constructor
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_help;
    }

    @Override
    protected void initLayout(View rootView) {
        // The progress bar is hidden from the start because every view gets a local value here;
        // the profile response later changes the phone text in place without showing progress.
        showProgressBar(false);
        initView(rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        UiUtils.hideSoftKeyboard(getActivity());
        super.onPause();
    }

    @Override
    public String getTitleActionBar() {
        return getResources().getString(R.string.title_help);
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public int getNewResourceId() {
        // Gives the host the id of the container frame this screen uses, as required by
        // ChangeResourceFrameLayoutContainer.
        return R.id.main_content_outside_nestedscrollview;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCall:
                // The number is read from the TextView at click time. It is the server value if
                // the profile response has arrived, otherwise the locally stored one; empty text
                // ends the click with no permission prompt.
                final String phone = txtPhone.getText().toString();
                if (TextUtils.isEmpty(phone))
                    return;
                // The dial happens only inside onPermissionGranted, and no listener is given for
                // denial, so a denied permission does nothing here.
                DexterPermission.withListPermission((ViewGroup) content,
                        new DexterPermissionInstance.PermissionListListenerInstance() {
                            @Override
                            public void onPermissionGranted() {
                                Navigator.openPhoneTel(getContext(), phone);
                            }
                        },
                        Manifest.permission.CALL_PHONE
                );
                break;
            case R.id.txtTechnicalSupport:
                Navigator.openHelpTechnicalActivity(getContext());
                break;
        }
    }

    private void initView(View rootView) {
        // Looked up on the activity rather than rootView, so getActivity must be non-null when
        // initLayout runs.
        content = getActivity().findViewById(android.R.id.content);

        txtContent = rootView.findViewById(R.id.txtContent);
        txtPhone = rootView.findViewById(R.id.txtPhone);
        btnCall = rootView.findViewById(R.id.btnCall);
        btnCall.setOnClickListener(this);

        txtTechnicalSupport = rootView.findViewById(R.id.txtTechnicalSupport);
        txtTechnicalSupport.setOnClickListener(this);

        //modify text. Apply bold style for employer name
        String text = String.format(getString(R.string.help_txt_question_content), LoginHelper.userCompanyName());
        SpannableString str_message = new SpannableString(text);
        // StyleSpan applies only the style flags taken from the karla_bold font, not the typeface
        // itself; both spans cover the same range.
        StyleSpan style_message_font = new StyleSpan(ResourcesCompat.getFont(getContext(), R.font.karla_bold).getStyle());
        StyleSpan style_message_bold = new StyleSpan(Typeface.BOLD);
        // The span runs from just after the last "contact" to the start of the last "on" anywhere
        // in the text, even inside another word. For example, "Please contact Acme on" gives 7 + 7
        // = 14 and 20, which bolds " Acme ". If either word is missing, the format string gives
        // indices that setSpan rejects, so it must contain both words in that order.
        int fromIndexContactString = text.lastIndexOf("contact") + String.valueOf("contact").length();
        int fromIndexOnString = text.lastIndexOf("on");
        str_message.setSpan(style_message_font, fromIndexContactString, fromIndexOnString, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str_message.setSpan(style_message_bold, fromIndexContactString, fromIndexOnString, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        txtContent.setText(str_message);
        txtPhone.setText(LoginHelper.companyPhoneNumber());

        //logic to get use info
        getUserInfoApi(String.valueOf(LoginHelper.userId()));
    }

    /**
     * Posts the user id to the SCHEDULE_CLIENT_PROFILE endpoint and handles the result on the
     * Volley response listener. On failure the error listener does nothing, so the screen keeps
     * the locally stored phone number.
     */
    public void getUserInfoApi(String userId) {
        final GsonRequest gsonRequest = new GsonRequest(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getContext(), HttpSharedPreference.BaseAPIKind.SCHEDULE_CLIENT_PROFILE),
                ResponseContainer.class, null, repareGetUserInfoRequest(userId),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            // check response code
                            if (!response.hasError()) {
                                // The response holds a ClientUserInfo. Its phone number, payment
                                // flag and assignments-menu flag are applied in order below.
                                ClientUserInfo clientUserInfo = response.getResponse(ClientUserInfo.class);

                                txtPhone.setText(clientUserInfo.getCompanyPhoneNumber());

                                //if have any payment -> save
                                LoginHelper.savePayment(getContext(), clientUserInfo.isPayment());

                                //call func to update UI
                                ((BaseLaunchActivity) getActivity()).visibleViewPayment();
                                LoginHelper.getInstance().saveHasAppAssignmentsMenu(getContext(), clientUserInfo.getHasAppAssignmentsMenu());
                            }
                            Log.d("","");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        // The tag groups this request in the shared queue under a fixed name.
        VolleyHelper.getInstance(getContext()).addToRequestQueue(gsonRequest, "TAG_NAME_GET_CLIENT_PROFILE");
    }

    /**
     * Builds a request body carrying only the user id, passed as a string.
     */
    private AbstractRequest repareGetUserInfoRequest(String userId) {
        AbstractRequest request = new AbstractRequest();
        request.setUserID("" + userId);
        return request;
    }

    @Override
    public void onCommonDialogClick(String tag, String buttonName) {

    }
}
