/*
 * Collects a free-text technical support message and posts it together with the logged-in user's
 * id. When the layout is built, the editor and submit button are bound and a loading dialog is
 * created. After 200 ms the editor is focused and the keyboard opened. Submitting non-empty text
 * hides the keyboard, shows the loading dialog and sends the request. Both the response and error
 * paths dismiss that dialog. On success the text is cleared and a done dialog is shown; its button
 * closes both the dialog and this screen.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.SupportTechnicalRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.SubMenuDoneFragment;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

public class HelpTechnicalFragment extends BaseFragment implements FenlanoView.HasActionBarNormal, FenlanoView.HasBack,
        FenlanoView.DisableDrawerSwipe, View.OnClickListener {

    private EditText edtContent;
    private TextView btnSubmit;
    /**
     * Created on the first success and reused on later ones, so its listener is set only once.
     */
    private SubMenuDoneFragment doneDialogFragment;
    private LoadingDialog loadingDialog;

    /**
     * Attaches an empty argument Bundle; no arguments are read by this fragment.
     */
    public static HelpTechnicalFragment newInstance() {
        Bundle args = new Bundle();
        HelpTechnicalFragment fragment = new HelpTechnicalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initLayout(View rootView) {
        initView(rootView);
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_technical_support_form;
    }

    @Override
    public String getTitleActionBar() {
        return getResources().getString(R.string.help_technical_support_title);
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public void onCommonDialogClick(String tag, String buttonName) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // TextUtils.isEmpty checks only for zero length, so whitespace-only text is still
                // sent.
                if (!TextUtils.isEmpty(edtContent.getText().toString())) {
                    UiUtils.hideSoftKeyboard(getActivity());
                    callApiSupportTechnical();
                }
                break;
        }
    }

    private void initView(View rootView) {
        edtContent = rootView.findViewById(R.id.edtContent);
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        loadingDialog = DialogFactory.createLoadingDialog(getContext(), getString(R.string.progress_bar_txt_content));

        //request focus for Input method to open automatically
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    // ADJUST_RESIZE makes the window shrink for the keyboard, so the editor and
                    // submit button stay reachable.
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    edtContent.requestFocus();
                    UiUtils.showSoftKeyboard(getActivity(), edtContent);
                }
            }
        }, 200L);
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard while the activity is still reachable, before the base class tears
        // down the view.
        UiUtils.hideSoftKeyboard(getActivity());
        super.onDestroyView();
    }

    public void callApiSupportTechnical() {
        // Shown before the request is queued. Each path below dismisses it, including a failed
        // network call.
        loadingDialog.show();
        final GsonRequest gsonRequest = new GsonRequest(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getContext(), HttpSharedPreference.BaseAPIKind.SUPPORT_TECHNICAL),
                ResponseContainer.class, null, prepareSupportTechnicalRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        loadingDialog.dismiss();
                        try {
                            // check response code
                            if (response.hasError()) {
                                // A server-side error code is passed to the shared handler, and
                                // the typed text is kept for another try.
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(mActivity, response);
                            } else {
                                // Clears the submitted text so the same message is not sent again
                                // if the user returns to the form.
                                edtContent.setText(null);
                                showDialogDone();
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
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(mActivity, error);
                    }
                });
        VolleyHelper.getInstance(mActivity).addToRequestQueue(gsonRequest, "TAG_NAME_CALL_API_SUPPORT_TECHNICAL");
    }

    private void showDialogDone() {
        // The first success creates the dialog and shows it with the tag "subMenuDoneFragment".
        // Later successes reshow the same instance with the tag "doneDialogFragment".
        if (doneDialogFragment == null) {
            doneDialogFragment = SubMenuDoneFragment.newInstance("our support", getString(R.string.add_bout_me_btn_done));
            doneDialogFragment.show(getActivity().getFragmentManager(), "subMenuDoneFragment");
            doneDialogFragment.setCancelable(false);
            doneDialogFragment.setListener(new SubMenuDoneFragment.Listener() {
                @Override
                public void onFinishListener() {
                    doneDialogFragment.dismiss();
                    // After the dialog is dismissed, the back press leaves this form and returns
                    // to the previous screen.
                    getActivity().onBackPressed();
                }
            });
        } else {
            doneDialogFragment.show(getActivity().getFragmentManager(), "doneDialogFragment");
        }
    }

    /**
     * The content is read from the editor when the request is built, which is the moment of
     * submission.
     */
    private SupportTechnicalRequest prepareSupportTechnicalRequest() {
        SupportTechnicalRequest request = new SupportTechnicalRequest();
        request.setUserID("" + LoginHelper.getInstance().userId());
        request.setContent(edtContent.getText().toString());
        return request;
    }
}
