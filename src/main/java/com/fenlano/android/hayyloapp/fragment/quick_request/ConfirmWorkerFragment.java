/*
 * Runs the last step of booking a chosen worker for a quick request. initView copies the arguments
 * into a DataForm, fills the screen from it, and sets loadingDialog, requestId and the reformatted
 * bookingConfirmDate, all of which the click path reads later. The request button first posts a
 * payment-registration check. If that check returns isRegisterPayment true, the whole argument
 * bundle goes on to AddPaymentDetailFragment. Otherwise a BookingConfirmationDialog opens, and its
 * click either creates a new quick request or adds the worker to an existing one, depending on
 * whether requestId is empty. loadingDialog and the confirmation dialog are shared across these
 * callbacks and are dismissed again in onDestroyView.
 */
package com.fenlano.android.hayyloapp.fragment.quick_request;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.AbsSubActivity;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.CheckRegisterPaymentRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.QuickRequestAddRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.QuickRequestAddWorkerRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.CheckRegisterPaymentResponse;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.QuickRequestAddResponse;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.fragment.quick_request_details.QuickRequestDetailPagerFragment;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.TextViewClickMovement;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

public class ConfirmWorkerFragment extends BaseFragment implements FenlanoView.HasMenu, FenlanoView.HasActionBarNormal, FenlanoView.CustomIconBack, View.OnClickListener {
    private CircularNetworkImageView ivAvatar;
    private ArimoRegularTextView txtWorkerName;
    /**
     * txtStarting shows the raw starting text, while txtUrl carries the link that opens the terms
     * alert.
     */
    private ArimoRegularTextView txtFrequency, txtStarting, txtUrl;
    private ArimoRegularButton btnRequest;
    private LoadingDialog loadingDialog;
    /**
     * Set only in the branch that shows the confirmation dialog, so every later dismiss checks it
     * for null first.
     */
    private BookingConfirmationDialog dialog;
    /**
     * Wraps the fragment arguments; it is created in initView, which must run before any click,
     * title lookup or request builder.
     */
    private DataForm dataForm;
    /**
     * nameWorker feeds the labels and dialog text, bookingConfirmDate is the reformatted starting
     * time for the dialog, and requestId picks which create call runs.
     */
    private String nameWorker, bookingConfirmDate, requestId;

    /**
     * Stores every value under the keys the rest of the class reads back. The worker name goes
     * under key_last_name, preferredTime under key_preferred_position, and bookingConfirmDate
     * under key_time, which prepareQuickRequestAddRequest later reads as a time of day. requestId
     * is stored only when non-empty, so a missing key later means a brand-new request.
     */
    public static ConfirmWorkerFragment newInstance(String name, String avatar, String frequency, String starting,
                                                    String workerUserId, String serviceId,
                                                    int preferredTime, int frequencyPositon, String duration, String bookingConfirmDate, String startDate,
                                                    String title, String requestId) {
        ConfirmWorkerFragment fragment = new ConfirmWorkerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_last_name", name);
        bundle.putString("key_avatar", avatar);
        bundle.putString("key_frequency", frequency);
        bundle.putString("key_starting", starting);
        bundle.putString("key_worker_user_id", workerUserId);
        bundle.putString("key_service_id", serviceId);
        bundle.putInt("key_preferred_position", preferredTime);
        bundle.putInt("key_frequency_position", frequencyPositon);
        bundle.putString("key_start_date", startDate);
        bundle.putString("key_duration", duration);
        bundle.putString("key_time", bookingConfirmDate);
        bundle.putString("key_title", title);
        if (!TextUtils.isEmpty(requestId)) {
            bundle.putString("key_request_id", requestId);
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Uses a bundle that already carries the keys above, such as one passed back from a later
     * screen. key_skip_instructions and key_instructions are not set by the other factory, so they
     * reach prepareQuickRequestAddRequest only through a bundle given here.
     */
    public static ConfirmWorkerFragment newInstance(Bundle bundle) {
        ConfirmWorkerFragment confirmWorkerFragment = new ConfirmWorkerFragment();
        confirmWorkerFragment.setArguments(bundle);
        return confirmWorkerFragment;
    }

    @Override
    protected void initLayout(View v) {
        initView(v);
    }

    @Override
    public String getTitleActionBar() {
        // Returns null when key_title is absent.
        return dataForm.getString("key_title", null);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnRequest) {
            getAPICheckRegisterPayment();
        }
    }

    /**
     * Shows the loader before posting; both the success and the error callback dismiss it before
     * doing anything else.
     */
    protected void getAPICheckRegisterPayment() {
        loadingDialog.show();
        GsonRequest request = new GsonRequest<>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(
                getActivity(), HttpSharedPreference.BaseAPIKind.USER_CHECK_REGISTER_PAYMENT),
                ResponseContainer.class, null, prepareCheckRegisterPaymentRequest(), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                loadingDialog.dismiss();
                try {
                    // A reply that decodes but carries an error code goes to the shared helper,
                    // and no navigation or dialog happens.
                    if (response.hasError()) {
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                    } else {
                        CheckRegisterPaymentResponse registerPaymentResponse = response.getResponse(CheckRegisterPaymentResponse.class);
                        if (registerPaymentResponse.isRegisterPayment()) {
                            // Passes the entire argument bundle on unchanged, so the payment
                            // screen receives the same booking keys this fragment got.
                            AddPaymentDetailFragment addPaymentDetailFragment = AddPaymentDetailFragment.newInstance(dataForm.getBundle());
                            ((AbsSubActivity) getActivity()).startFragment(addPaymentDetailFragment, null, false, true);
                        } else {
                            // Both message lines are format strings filled with nameWorker; the
                            // date line is the bookingConfirmDate built in initView.
                            dialog = BookingConfirmationDialog.newInstance(bookingConfirmDate, String.format(getString(R.string.booking_confirm_dialog_txt_content_1), nameWorker), String.format(getString(R.string.booking_confirm_dialog_txt_content_2), nameWorker));
                            dialog.show(getActivity().getFragmentManager(), "BookingConfirmationDialog");
                            dialog.setListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The first callback already dismissed the loader, so it is
                                    // shown again here. The success and error callbacks of the
                                    // chosen create call dismiss it together with this dialog.
                                    loadingDialog.show();
                                    // An empty requestId means no earlier request exists, so a new
                                    // one is created; otherwise the worker is attached to that
                                    // existing request id.
                                    if (TextUtils.isEmpty(requestId)) {
                                        callApiQuickRequestAdd();
                                    } else {
                                        callApiRequestQuickAddWorker();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception ignored) {
                    // A parse or navigation failure is only printed; the loader is already gone
                    // and the user stays on this screen.
                    ignored.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDialog.dismiss();
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), volleyError);
            }
        });
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_USER_REGISTER_PAYMENT");
    }

    private CheckRegisterPaymentRequest prepareCheckRegisterPaymentRequest() {
        CheckRegisterPaymentRequest checkRegisterPaymentRequest = new CheckRegisterPaymentRequest();
        // Appending an empty string turns the user id into the string the request field expects.
        checkRegisterPaymentRequest.setUserID(LoginHelper.getInstance().userId() + "");
        return checkRegisterPaymentRequest;
    }

    /**
     * Does not show the loader itself and relies on the dialog listener having shown it. On
     * success it opens the detail activity for the returned request id and finishes the hosting
     * activity, so this flow is not left on the back stack.
     */
    public void callApiQuickRequestAdd() {
        GsonRequest request = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.QUICK_REQUEST_ADD),
                ResponseContainer.class,
                null,
                prepareQuickRequestAddRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer responseContainer) {
                        loadingDialog.dismiss();
                        // dialog can still be null if this public method is reached without the
                        // confirmation dialog ever being shown.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        try {
                            if (responseContainer.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), responseContainer);
                            } else {
                                QuickRequestAddResponse quickRequestAddResponse = responseContainer.getResponse(QuickRequestAddResponse.class);
                                Navigator.openQuickRequestDetailActivity(getContext(), quickRequestAddResponse.getRequestID(), true);
                                getActivity().finish();
                            }
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loadingDialog.dismiss();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), volleyError);
                    }
                });
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_NAME_CALL_API_QUICK_REQUEST_ADD");
    }

    @Override
    public void onDestroyView() {
        // Any exception while dismissing is swallowed, so super.onDestroyView still runs.
        try {
            loadingDialog.dismiss();
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception ignored) {
        }
        super.onDestroyView();
    }

    /**
     * Builds the create payload from the arguments. Missing string keys become null fields, and
     * missing positions are sent as "0".
     */
    private QuickRequestAddRequest prepareQuickRequestAddRequest() {
        QuickRequestAddRequest quickRequestAddRequest = new QuickRequestAddRequest();
        quickRequestAddRequest.setUserID(LoginHelper.getInstance().userId() + "");
        quickRequestAddRequest.setWorkerUserID(dataForm.getString("key_worker_user_id", null));
        quickRequestAddRequest.setServiceID(dataForm.getString("key_service_id", null));
        // The preferred-time and frequency positions are ints in the bundle but are sent as
        // strings, so position 2 is sent as "2".
        quickRequestAddRequest.setPreferredTime(String.valueOf(dataForm.getInt("key_preferred_position", 0)));
        quickRequestAddRequest.setFrequency(String.valueOf(dataForm.getInt("key_frequency_position", 0)));
        quickRequestAddRequest.setStartDate(dataForm.getString("key_start_date", null));
        quickRequestAddRequest.setDuration(dataForm.getString("key_duration", null));
        // Instructions are attached only when key_skip_instructions is false or absent.
        if (!dataForm.getBoolean("key_skip_instructions", false)) {
            quickRequestAddRequest.setInstruction(dataForm.getString("key_instructions", null));
        }

        // When key_time is empty or missing, no time is set on the request at all.
        String time = dataForm.getString("key_time", null);
        if (!TextUtils.isEmpty(time)) {
            // Reformats the value from the 12-hour pattern hh:mma to the 24-hour pattern HH:mm.
            // Under those patterns a value like 02:30PM becomes 14:30.
            time = DateUtils.getUtilsDateFormat(time, "hh:mma", "HH:mm");
            quickRequestAddRequest.setTime(time);
        }

        return quickRequestAddRequest;
    }

    /**
     * Used when a request id already exists. On success it stays in the same activity and opens
     * the detail pager for the returned request id, instead of finishing the activity as the
     * create path does.
     */
    public void callApiRequestQuickAddWorker() {
        GsonRequest request = new GsonRequest<>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(
                getActivity(), HttpSharedPreference.BaseAPIKind.QUICK_REQUEST_ADD_WORKER),
                ResponseContainer.class, null, prepareQuickRequestAddWorkerRequest(), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                loadingDialog.dismiss();
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    if (response.hasError()) {
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                    } else {
                        QuickRequestAddResponse quickRequestAddResponse = response.getResponse(QuickRequestAddResponse.class);
                        QuickRequestDetailPagerFragment fragment = QuickRequestDetailPagerFragment.newInstance(quickRequestAddResponse.getRequestID());
                        ((AbsSubActivity) getActivity()).startFragment(fragment, QuickRequestDetailPagerFragment.class.getSimpleName(), false, true);
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDialog.dismiss();
                if (dialog != null) {
                    dialog.dismiss();
                }
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), volleyError);
            }
        });
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_NAME_CALL_API_REQUEST_QUICK_ADD_WORKER");
    }

    private QuickRequestAddWorkerRequest prepareQuickRequestAddWorkerRequest() {
        QuickRequestAddWorkerRequest quickRequestAddWorkerRequest = new QuickRequestAddWorkerRequest();
        quickRequestAddWorkerRequest.setUserID(LoginHelper.getInstance().userId() + "");
        quickRequestAddWorkerRequest.setWorkerUserID(dataForm.getString("key_worker_user_id", null));
        // key_request_id is present here because this path is chosen only when requestId is
        // non-empty.
        quickRequestAddWorkerRequest.setRequestID(dataForm.getString("key_request_id", null));
        return quickRequestAddWorkerRequest;
    }

    private void initView(View v) {
        ivAvatar = (CircularNetworkImageView) v.findViewById(R.id.ivAvatar);
        txtWorkerName = (ArimoRegularTextView) v.findViewById(R.id.txtWorkerName);
        txtFrequency = (ArimoRegularTextView) v.findViewById(R.id.txtFrequency);
        txtStarting = (ArimoRegularTextView) v.findViewById(R.id.txtStarting);
        txtUrl = (ArimoRegularTextView) v.findViewById(R.id.txtUrl);
        btnRequest = (ArimoRegularButton) v.findViewById(R.id.btnRequest);
        btnRequest.setOnClickListener(this);
        // Clicking a link inside txtUrl shows an OK-only alert with the request terms text from
        // LoginHelper; long clicks do nothing.
        txtUrl.setMovementMethod(new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
            @Override
            public void onLinkClicked(String linkText, TextViewClickMovement.LinkType type) {
                DialogFactory.showAlertDialogOk(getContext(), LoginHelper.getKeyRequestTermPolicy());
            }

            @Override
            public void onLongClick(String text) {
            }
        }, getContext()));
        // Waits for the avatar view's measured size and downloads the image center-cropped to that
        // width and height, with a gray default drawable in the meantime.
        UiUtils.getSizeView(ivAvatar, new UiUtils.Listener() {
            @Override
            public void onGetSizeListener(int width, int height) {
                Utility.downloadImageScaleCenterCrop(dataForm.getString("key_avatar", null), ivAvatar, R.drawable.avatar_default_gray, width, height);
            }
        });
        dataForm = new DataForm(getArguments());
        nameWorker = dataForm.getString("key_last_name", null);

        bookingConfirmDate = dataForm.getString("key_starting", null);
        // Parses the starting text with the pattern E d MMM hh:mma and rewrites it as h:mm a 'on'
        // E d'%s'. The quoted %s is literal text in that output pattern.
        bookingConfirmDate = DateUtils.dateToStringSuffix(DateUtils.dateFromStringSuffix(bookingConfirmDate, "E d MMM hh:mma"), "h:mm a 'on' E d'%s'");
        // Lowercases the marker, so for example 2:30 PM becomes 2:30 pm.
        bookingConfirmDate = bookingConfirmDate.replace("PM", "pm").replace("AM", "am");

        txtWorkerName.setText(nameWorker);
        txtFrequency.setText(dataForm.getString("key_frequency", null));
        // Shows the original starting text, not the reformatted bookingConfirmDate.
        txtStarting.setText(dataForm.getString("key_starting", null));
        btnRequest.setText("Request " + nameWorker);
        loadingDialog = DialogFactory.createLoadingDialog(getActivity(), getString(R.string.progress_bar_txt_content));
        // This is null when the factory skipped an empty id, which routes the dialog click to
        // callApiQuickRequestAdd.
        requestId = dataForm.getString("key_request_id", null);
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_confirm_worker;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    /**
     * This screen handles no common dialog actions.
     */
    @Override
    public void onCommonDialogClick(String action, String data) {

    }

    @Override
    public int getColorIconBack() {
        return R.color.icon_back_gray;
    }

    @Override
    public int getImageIconBack() {
        return R.drawable.icon_back;
    }

}
