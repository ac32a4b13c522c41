/*
 * Drives the arrival confirmation step for one client passed in through the arguments. initLayout
 * fills the view from those arguments and creates the loading dialog. The confirm button then
 * branches on worker type. A normal worker starts the check-in request and at once swaps in
 * OnArrivalFragment. Any other type reloads the user's client list from the server, opens the
 * quick update screen for the entry with the same client ID and records a local check-in time;
 * leaving by back also records that time, then returns to the main screen and finishes the
 * activity.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.BaseFragmentActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.OnArrivalActivity;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.ListClientLocationRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationResponse;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.LocationLocal;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.util.AutoCheckingHelper;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.LocationDataHelper;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.util.listener.AutocheckinApiListener;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.LoadingDialog;
import com.fenlano.android.hayyloapp.view.StrokeCircularImageView;

import java.util.List;

/**
 * Confirmation screen shown on arrival at a client location. It reads the client and worker type
 * from its arguments. On confirm a normal worker checks in and sees the client's on-site page; a
 * passive worker's client list is reloaded before the quick update screen opens for the matching
 * client.
 */
public class OnArrivalConfirmFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Argument keys written by newInstances and read back in setDataView.
     */
    public static final String DATA_CLIENT = "data_client";
    public static final String DATA_WORKER_TYPE = "data_worker_type";
    /**
     * Worker type values; onClick treats only NORMAL_WORKER specially, so any other stored value
     * takes the path that reloads the client list.
     */
    public static final int NORMAL_WORKER = 0;
    public static final int PASSIVE_WORKER = 1;
    private static final String TAG = OnArrivalConfirmFragment.class.getSimpleName();
    private StrokeCircularImageView user_image;
    private ArimoRegularTextView tvClientNameConfirm;
    private ArimoRegularButton btnConfirm;
    /**
     * Client whose arrival is confirmed; set only when the arguments hold a client with a
     * non-empty ID or name, and left null otherwise, in which case the confirm button does
     * nothing.
     */
    private ClientLocationData mData;
    /**
     * Called after a successful normal check-in without a null check, so it has to be set through
     * setmAutoCheckinListener before a normal worker confirms.
     */
    private BaseFragmentActivity.AutoCheckinListener mAutoCheckinListener;
    /**
     * Read from the arguments with a default of 0, so a missing worker type counts as
     * NORMAL_WORKER.
     */
    private int workerType;
    private ImageView ic_close;
    private ImageView ivBackgroundArrivalConfirm;
    /**
     * Created in setDataView and shown only while the client list request runs.
     */
    private LoadingDialog loadingDialog;

    public OnArrivalConfirmFragment() {
    }

    /**
     * Bundles the client parcelable and the worker type; the fragment reads both back in
     * setDataView when its layout is built.
     */
    public static OnArrivalConfirmFragment newInstances(int workerType, ClientLocationData data) {
        Bundle arg = new Bundle(2);
        arg.putParcelable(DATA_CLIENT, data);
        arg.putInt(DATA_WORKER_TYPE, workerType);
        OnArrivalConfirmFragment fragment = new OnArrivalConfirmFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Shortcut that fixes the worker type to NORMAL_WORKER.
     */
    public static OnArrivalConfirmFragment newIntances(ClientLocationData data) {
        return newInstances(NORMAL_WORKER, data);
    }

    @Override
    protected int setImageHeaderResourceId() {
        return 0;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_on_arrival_confirm;
    }

    /**
     * Views and click listeners are bound before setDataView, so the button and text views exist
     * when they are filled.
     */
    @Override
    protected void initLayout(View view) {
        user_image = (StrokeCircularImageView) view.findViewById(R.id.user_image);
        tvClientNameConfirm = (ArimoRegularTextView) view.findViewById(R.id.tvClientNameConfirm);
        btnConfirm = (ArimoRegularButton) view.findViewById(R.id.btnConfirm);
        ic_close = (ImageView) view.findViewById(R.id.ic_close);
        ivBackgroundArrivalConfirm = (ImageView) view.findViewById(R.id.ivBackgroundArrivalConfirm);
        setImageBackground();
        btnConfirm.setOnClickListener(this);
        ic_close.setOnClickListener(this);
        setDataView();
    }

    private void setImageBackground() {
        final Bitmap[] backgroundBm = {BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bg_map_1)};
        UiUtils.getSizeView(ivBackgroundArrivalConfirm, new UiUtils.Listener() {
            @Override
            public void onGetSizeListener(int w, int h) {
                // Scaling runs in the size callback but uses the screen height and the screen
                // width minus 90, not the reported w and h.
                Bitmap result = Utility.scaleCenterCrop(backgroundBm[0], Utils.getScreenHeight(getActivity()), Utils.getScreenWidth(getActivity()) - 90);
                ivBackgroundArrivalConfirm.setImageBitmap(result);
            }
        });
    }

    /**
     * Fills avatar, headline and button label from the argument client, then creates the loading
     * dialog.
     */
    private void setDataView() {
        // With no client in the arguments, mData and loadingDialog stay null. A later
        // updateClientLocationList call then throws.
        if (getArguments() != null && getArguments().getParcelable(DATA_CLIENT) != null) {
            workerType = getArguments().getInt(DATA_WORKER_TYPE, 0);
            ClientLocationData data = getArguments().getParcelable(DATA_CLIENT);
            // A client with both ID and name empty is logged and rejected before mData is set, so
            // this case also leaves mData and loadingDialog null.
            if (TextUtils.isEmpty(data.getClientID()) && TextUtils.isEmpty(data.getClientName())) {
                LogEx.e(TAG, "client data empty");
                return;
            }
            mData = data;
            // The avatar download waits for the view's measured size so the image is cropped to
            // that width and height.
            UiUtils.getSizeView(user_image, new UiUtils.Listener() {
                @Override
                public void onGetSizeListener(int w, int h) {
                    Utility.downloadImageScaleCenterCrop(mData.getClientAvatar(),
                            user_image, R.drawable.avatar_default_gray, w, h);
                }
            });
            // A null name becomes an empty string so the format, indexOf and split below never see
            // null.
            String clientName = mData.getClientName() == null ? "" : mData.getClientName();
            String confirmText = getString(R.string.txt_on_arrival_confirm, clientName);
            SpannableString hightLineText = new SpannableString(confirmText);
            // The name inside the formatted sentence is drawn at twice the text size; the span
            // starts at the name's first occurrence and runs its length, e.g. "Anna Lee" at index
            // 10 gives 10 to 18. With an empty name indexOf returns 0 and the span covers nothing.
            int start = confirmText.indexOf(clientName);
            int end = start + clientName.length();
            hightLineText.setSpan(new RelativeSizeSpan(2f), start, end, 0);
            tvClientNameConfirm.setText(hightLineText);
            // Normal workers see only the first space-separated word, e.g. "Anna Lee" gives
            // "Anna"; splitting an empty name yields one empty string, so index 0 exists.
            String firstName = clientName.split(" ")[0];
            String buttonLabel = getString(R.string.confirm_on_arrival_button_label, firstName);
            // Passive workers get the full name on the button instead.
            if (workerType == PASSIVE_WORKER) {
                buttonLabel = getString(R.string.confirm_on_arrival_button_label, clientName);
            }
            btnConfirm.setText(buttonLabel);
            loadingDialog = DialogFactory.createLoadingDialog(getActivity(),
                    getString(R.string.progress_bar_txt_content));
            return;
        }
        LogEx.e(TAG, "data not available");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConfirm:
                // Both paths need a client ID, to check in or to match against the reloaded list,
                // so an empty ID stops here.
                if (mData == null || TextUtils.isEmpty(mData.getClientID())) {
                    LogEx.e(TAG, "client id empty");
                    return;
                }
                if (workerType == NORMAL_WORKER) {
                    confirmByNormalWorker();
                    return;
                }
                // Any worker type other than NORMAL_WORKER reaches this reload.
                updateClientLocationList();
                break;
            case R.id.ic_close:
                // Closing hands the back action to the host activity.
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Returns this so the call can be chained onto newInstances.
     */
    public OnArrivalConfirmFragment setmAutoCheckinListener(BaseFragmentActivity.AutoCheckinListener listener) {
        mAutoCheckinListener = listener;
        return this;
    }

    /**
     * Picks the screen by connection state: connected clients get the quick update view, others
     * the add-primary-contact view. onBackPressed then records the check-in time and returns to
     * the main screen.
     */
    private void confirmByPassiveWorker() {
        if (mData != null) {
            Navigator.openQuickUpdateActivity(getContext(), mData.isConnected() ? "view_quick_update" : "view_add_primary_contact", mData);
            onBackPressed();
        }
    }

    /**
     * Requires setDataView to have run with a valid client, since it shows loadingDialog and
     * compares against mData's client ID.
     */
    public void updateClientLocationList() {
        loadingDialog.show();
        // POSTs the current user's ID to the client list endpoint; the dialog is dismissed on both
        // success and error.
        GsonRequest<ResponseContainer> request =
                new GsonRequest<>(
                        Request.Method.POST,
                        HttpSharedPreference.getAppFrontAPI(mContext, HttpSharedPreference.BaseAPIKind.CLIENT_LIST),
                        ResponseContainer.class,
                        null,
                        prepareGetClientLocation(),
                        new Response.Listener<ResponseContainer>() {
                            @Override
                            public void onResponse(ResponseContainer response) {
                                loadingDialog.dismiss();
                                try {

                                    if (!response.hasError()) {
                                        List<ClientLocationData> list = response.getResponse(ClientLocationResponse.class).getClientData();
                                        for (ClientLocationData data : list) {
                                            // Matches on client ID and passes the freshly loaded
                                            // entry, not the argument copy, so the view choice
                                            // uses the server's current connection state. Only the
                                            // first match is used; with no match or an error
                                            // response the screen just stays.
                                            if (mData.getClientID().equals(data.getClientID())) {
                                                Navigator.openQuickUpdateActivity(getContext(), data.isConnected() ? "view_quick_update" : "view_add_primary_contact", data);
                                                setCheckInTime();
                                                return;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // A malformed response or a null list ends here after the
                                    // dialog was already dismissed, leaving the user on this
                                    // screen.
                                    e.printStackTrace();
                                }
                            }

                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                loadingDialog.dismiss();
                            }
                        }
                );
        // The tag groups this request in the shared Volley queue.
        VolleyHelper.getInstance(mContext).addToRequestQueue(request, "TAG_NAME_GET_LOCATION_LIST");
    }

    private ListClientLocationRequest prepareGetClientLocation() {
        ListClientLocationRequest request = new ListClientLocationRequest();
        // Concatenation turns the logged-in user's ID into the string the request field takes.
        request.setUserID("" + LoginHelper.getInstance().userId());
        return request;
    }

    /**
     * The check-in request is not awaited: the visiting client is saved and OnArrivalFragment
     * replaces this one right away, so the next screen appears even if check-in fails.
     */
    private void confirmByNormalWorker() {
        Utility.requestCheckinApi(getContext(), mData.getLon(), mData.getLat(),
                mData.getClientID(), false, new AutocheckinApiListener() {
                    @Override
                    public void onSuccess(ResponseContainer container) {
                        // Only on success is the client's pending location removed and the
                        // listener told.
                        AutoCheckingHelper.getInstance(getContext()).removeCurrentLocation(mData);
                        mAutoCheckinListener.onSuccessCheckin();
                    }

                    @Override
                    public void onFail() {

                    }
                });
        // Saved before the fragment switch so OnArrivalNoteFragment can read the client's name
        // from AutoCheckingHelper when its layout is built.
        AutoCheckingHelper.getInstance(getContext()).saveClientVisiting(mData.getClientID(), mData.getClientName(), mData.getClientAvatar());
        ((OnArrivalActivity) getActivity()).startFragment(OnArrivalFragment.newInstance(mData.getClientID(), mData.getClientName()),
                null, false, true);
    }

    /**
     * Records arrival locally for non-normal workers only: the current UTC time is stored under
     * the client's ID, the list is persisted, and the client's pending location is dropped. Normal
     * workers return early; their path checks in through the server request.
     */
    private void setCheckInTime() {
        if (workerType == NORMAL_WORKER || mData == null)
            return;
        String timeLocation = DateUtils.getCurrentUTCTime();
        LocationLocal locationLocal = new LocationLocal();
        locationLocal.setUserId(mData.getClientID());
        locationLocal.setDataLocal(timeLocation);
        // The entry is added before saving so the persisted list includes it.
        LocationDataHelper.getInstance().addLocationLocal(locationLocal);
        LocationDataHelper.getInstance().saveLocationLocalList();
        AutoCheckingHelper.getInstance(getContext()).removeCurrentLocation(mData);
    }

    @Override
    public boolean onBackPressed() {
        setCheckInTime();
        Navigator.openMainActivity(getContext());
        getActivity().finish();
        return true;
    }

    @Override
    public void onCommonDialogClick(String tag, String btnTag) {
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }
}
