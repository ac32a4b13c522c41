/*
 * Lets the user type a free-text instruction for a request and posts it to the quick-request
 * add-instruction endpoint. newInstance puts the display name, title and request ID into the
 * arguments, and initView reads them back, fills the hint and title, and focuses the field with
 * the keyboard shortly after layout. Save sends the request only when the trimmed text is
 * non-empty. A successful response closes the dialog, while an error response or network error
 * keeps it open and passes the problem to HandleErrorResponseHelper. The listener is told when the
 * layout is built and again when the view is destroyed, after the keyboard has been hidden.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.QuickRequestAddInstructionRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.view.ArimoRegularActionEditText;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

public class AddInstructionDialog extends BasePopupInternetDialogFragment implements View.OnClickListener {

    public static final String KEY_NAME = "key_name";
    public static final String KEY_TITLE = "key_title";

    private TextView txtTitleActionBar;
    private ImageView ivBack;
    private ArimoRegularButton btnSave;
    private ArimoRegularActionEditText edtInstruction;

    private LoadingDialog loadingDialog;
    private DataForm dataForm;
    private AddInstructionListener listener;

    public static AddInstructionDialog newInstance(String name, String title, String requestId) {
        Bundle args = new Bundle();
        args.putString(KEY_NAME, name);
        args.putString(KEY_TITLE, title);
        // This literal key must match the one read in prepareQuickRequestAddInstructionRequest,
        // because no constant is shared between them.
        args.putString("key_request_id", requestId);
        AddInstructionDialog dialog = new AddInstructionDialog();
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Override
    public void initLayout(View view) {
        // ADJUST_RESIZE lets the window shrink above the keyboard so the Save button stays
        // reachable, and STATE_HIDDEN keeps the keyboard closed until the delayed focus in
        // initView opens it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView(view);
        if (listener != null) {
            listener.onAddInstructionShowListener();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the keyboard opened by initView so it does not outlive the dialog's view.
        UiUtils.hideSoftKeyboard(getActivity());
        if (listener != null) {
            listener.onAddInstructionDismissListener();
        }
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.dialog_add_instruction;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSave:
                // Whitespace-only input is ignored with no feedback, while the text itself is sent
                // untrimmed by the request builder.
                if (edtInstruction.getText().toString().trim().length() > 0) {
                    callQuickRequestAddInstruction();
                }
                break;
            case R.id.ivBack:
                dismiss();
                break;
        }
    }

    /**
     * Relies on initView having run, since loadingDialog, dataForm and edtInstruction are all set
     * there. The loading dialog is dismissed in both callbacks so it never stays up after a reply.
     */
    public void callQuickRequestAddInstruction() {
        loadingDialog.show();
        GsonRequest<ResponseContainer> apiFewBundleAPI = new GsonRequest<ResponseContainer>(
                Request.Method.POST,
                HttpSharedPreference
                        .getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.QUICK_REQUEST_ADD_INSTRUCTION),
                ResponseContainer.class,
                null,
                prepareQuickRequestAddInstructionRequest(),
                new Response.Listener<ResponseContainer>() {

                    @Override
                    public void onResponse(ResponseContainer response) {
                        loadingDialog.dismiss();
                        try {
                            if (response.hasError()) {
                                // On an error code the dialog stays open with the typed text, so
                                // the user can press Save again.
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                AddInstructionDialog.this.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        }
        );

        VolleyHelper.getInstance(getActivity()).addToRequestQueue(apiFewBundleAPI,
                "TAG_NAME_CALL_QUICK_REQUEST_ADD_INSTRUCTION");
    }

    private QuickRequestAddInstructionRequest prepareQuickRequestAddInstructionRequest() {
        QuickRequestAddInstructionRequest request = new QuickRequestAddInstructionRequest();
        // Appending "" turns the user ID into the String the request expects.
        request.setUserID(LoginHelper.getInstance().userId() + "");
        // null is passed as the fallback for arguments that carry no request ID.
        request.setRequestID(dataForm.getString("key_request_id", null));
        request.setInstruction(edtInstruction.getText().toString());
        return request;
    }

    private void initView(View view) {
        txtTitleActionBar = view.findViewById(R.id.txtTitleActionBar);

        ivBack = view.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

        btnSave = view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        edtInstruction = view.findViewById(R.id.edtInstruction);
        loadingDialog = DialogFactory.createLoadingDialog(getActivity(), getString(R.string.progress_bar_txt_content));
        dataForm = new DataForm(getArguments());

        ivBack.setImageResource(R.drawable.close_back);
        if (dataForm.containsKey(KEY_NAME)) {
            // The name fills the format specifier in the hint template string.
            edtInstruction.setHint(String.format(getString(R.string.add_instruction_edt_hint_content), dataForm.getString(KEY_NAME)));
        }
        if (dataForm.containsKey(KEY_TITLE)) {
            txtTitleActionBar.setText(dataForm.getString(KEY_TITLE));
        }

        // Posted on the current thread's Handler so focus and the keyboard are requested 200 ms
        // after initView rather than at once, opening the keyboard that STATE_HIDDEN kept closed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                edtInstruction.requestFocus();
                UiUtils.showSoftKeyboard(getActivity(), edtInstruction);
            }
        }, 200);
    }

    public void setListener(AddInstructionListener listener) {
        this.listener = listener;
    }

    /**
     * onAddInstructionShowListener fires from initLayout once the views are bound, and
     * onAddInstructionDismissListener fires from onDestroyView, so each dialog view produces one
     * of each.
     */
    public interface AddInstructionListener {
        void onAddInstructionDismissListener();

        void onAddInstructionShowListener();
    }
}
