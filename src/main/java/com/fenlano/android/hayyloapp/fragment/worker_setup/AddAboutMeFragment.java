/*
 * Last worker-setup step: the user edits an introduction prefilled with their first name and taps
 * Done to send it to the profile update endpoint. When the arguments hold "key_current_path", Done
 * first reads and base64-encodes that picture on a background thread and uploads it. It then saves
 * the returned image as the user's icon, and only after that sends the update. A successful update
 * shows a success dialog, marks worker setup as unset, and after DURATION_DONE opens the main
 * activity and finishes this one. The loadingDialog created in initView is shown when Done starts
 * work and is dismissed from the Volley callbacks.
 */
package com.fenlano.android.hayyloapp.fragment.worker_setup;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.WorkerSetupActivity;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.ProfileUploadRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.UpdateProfileRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ProfileUpload;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.DynamicLayoutDialog;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.util.permission.DexterPermission;
import com.fenlano.android.hayyloapp.util.permission.DexterPermissionInstance;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.io.File;
import java.net.URLConnection;

public class AddAboutMeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Delay in milliseconds, as postDelayed takes it, between the success dialog and leaving the
     * screen: 3000 is three seconds.
     */
    public static final int DURATION_DONE = 3000;
    private AppCompatButton btnDone;
    private EditText edtAboutMe;
    /**
     * Kept in a field so the delayed permission callback can dismiss it; the reference is cleared
     * in onDestroyView.
     */
    private DynamicLayoutDialog doneDialogFragment;
    private LoadingDialog loadingDialog;

    /**
     * current_path is the file path of a taken picture; when Done is tapped, its presence in the
     * arguments decides whether an upload runs before the text update.
     */
    public static AddAboutMeFragment newInstance(String current_path) {
        Bundle bundle = new Bundle();
        bundle.putString("key_current_path", current_path);
        AddAboutMeFragment addAboutMeFragment = new AddAboutMeFragment();
        addAboutMeFragment.setArguments(bundle);
        return addAboutMeFragment;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_add_about_me;
    }

    @Override
    protected void initLayout(View view) {
        initView(view);
    }
    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnDone) {
            DataForm dataForm = new DataForm(getArguments());
            if (dataForm.containsKey("key_current_path")) {
                // getImageCamera shows the loading dialog itself and ends in callUpdateProfile
                // after a successful upload; without a path the dialog is shown here and only the
                // text is sent.
                getImageCamera(dataForm.getString("key_current_path"));
            } else {
                loadingDialog.show();
                callUpdateProfile();
            }
        }
    }

    private void initView(View view) {
        btnDone = view.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
        edtAboutMe = view.findViewById(R.id.edtAboutMe);
        // The add_about_me_edt_content string is formatted with the stored first name to give the
        // starting text, which the user may edit.
        String firstName = getString(R.string.add_about_me_edt_content, LoginHelper.firstName());
        edtAboutMe.setText(firstName);
        // The dialog is created here, so onClick and the request callbacks rely on initView having
        // run first.
        loadingDialog = DialogFactory.createLoadingDialog(getContext(), getString(R.string.progress_bar_txt_content));
    }

    /**
     * Send the about-me text to the profile update API
     */
    public void callUpdateProfile() {
        // The request body is built now, so it holds the about-me text as it is at the moment of
        // the call.
        GsonRequest<ResponseContainer> request = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.UPDATE_PROFILE_NEW),
                ResponseContainer.class, null,
                prepareUpdateProfileRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer responseObject) {
                        // Dismissed before the error check, so both outcomes leave the dialog
                        // closed.
                        loadingDialog.dismiss();
                        try {
                            if (responseObject.hasError()) {
                                // Server-reported errors are handed to the shared helper, and the
                                // user stays on this screen.
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), responseObject);
                            } else {
                                doneDialogFragment = DynamicLayoutDialog.newInstance(R.layout.dialog_add_about_me_success);
                                doneDialogFragment.show(getChildFragmentManager(),"doneDialogFragment");
                                LoginHelper.saveSetupWorker(getContext(), false);// status unset process
                                // Volley delivers responses on the main thread by default, so this
                                // Handler posts the delayed step back to that thread.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Nothing is left to open or finish once the fragment is
                                        // detached.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        // For a user type of 4 the GET_ACCOUNTS request is skipped
                                        // and the main activity opens at once.
                                        if (LoginHelper.getInstance().userType() != 4) {
                                            // The host must be a WorkerSetupActivity, whose root
                                            // view the permission helper uses; only
                                            // onPermissionGranted is overridden here, so the
                                            // screen changes only after GET_ACCOUNTS is granted.
                                            DexterPermission.withListPermission(((WorkerSetupActivity) getActivity()).getRootView(),
                                                    new DexterPermissionInstance.PermissionListListenerInstance() {
                                                        @Override
                                                        public void onPermissionGranted() {
                                                            Navigator.openMainActivity(getContext());
                                                            doneDialogFragment.dismiss();
                                                            getActivity().finish();
                                                        }
                                                    }, Manifest.permission.GET_ACCOUNTS);
                                        } else {
                                            Navigator.openMainActivity(getContext());
                                            getActivity().finish();
                                        }
                                    }
                                }, DURATION_DONE);
                            }
                        } catch (Exception e) {
                            // Any exception while handling the reply is printed and dropped; the
                            // loading dialog was already closed above.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                // Network and transport failures close the dialog and go to the common Volley
                // error handler.
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(mActivity, error);
            }
        });
        // Queued under its own tag string, separate from the upload request's tag.
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_NAME_CALL_UPDATE_PROFILE");
    }

    /**
     * Prepare request to User update
     *
     * @return User update Instant
     */
    private UpdateProfileRequest prepareUpdateProfileRequest() {
        UpdateProfileRequest updateProfileRequest = new UpdateProfileRequest();
        // Ids and flags are sent as strings: user id 42 becomes "42", and a checked-in user sends
        // "1", otherwise "0".
        updateProfileRequest.setUserID(LoginHelper.getInstance().userId() + "");
        updateProfileRequest.setIsCheckIn(LoginHelper.getInstance().isCheckin() ? "1" : "0");
        // Surrounding whitespace is trimmed, so "  Hi  " is sent as "Hi".
        updateProfileRequest.setIntroduce(edtAboutMe.getText().toString().trim());
        return updateProfileRequest;
    }

    /**
     * File reading and base64 encoding run off the main thread; if the file is missing or encodes
     * to empty, nothing is uploaded and the loading dialog stays shown. If reading or encoding
     * fails, the loading dialog is closed and nothing is sent.
     */
    private void getImageCamera(final String currentPath) {
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(currentPath);
                Utils.isImageExist(file);
                if (Utils.isImageExist(file)) {
                    try {
                        // The MIME type is guessed from the file name's extension, so "photo.jpg"
                        // gives "image/jpeg"; an unknown extension gives null, which is passed on
                        // as is.
                        String mimeTypes = URLConnection.guessContentTypeFromName(currentPath);
                        // Reads the whole file only to log its size in bytes.
                        LogEx.v("onActivityResult", "byteImage " + Utility.getBytes(file).length);
                        String imageBase64 = Utility.getBase64FileFixRotation(file);
                        if (!TextUtils.isEmpty(imageBase64)) {
                            // uploadImage is called on this background thread; it only builds and
                            // queues the Volley request, whose response arrives on the main
                            // thread.
                            uploadImage(imageBase64, mimeTypes);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The dialog belongs to the main thread, so it is closed there.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Sends the base64 picture and its MIME type to the profile upload endpoint. On success it
     * chains into callUpdateProfile, so the loading dialog shown by getImageCamera stays up until
     * the update replies.
     */
    public void uploadImage(String imageBase64, String mimeTypes) {
        GsonRequest<ResponseContainer> verifyRequest = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.PROFILE_UPLOAD),
                ResponseContainer.class, null,
                prepareProfileUploadRequest(imageBase64, mimeTypes),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer responseObject) {
                        try {
                            // The progress bar and refresh state are cleared for either outcome;
                            // the loading dialog is closed only on error, because the update
                            // follows on success.
                            showProgressBar(false);
                            endRefreshing();
                            if (responseObject.hasError()) {
                                loadingDialog.dismiss();
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), responseObject);
                            } else {
                                ProfileUpload response = responseObject.getResponse(ProfileUpload.class);
                                // The profile image value the server returns is saved as the
                                // user's icon through mContext before the text update runs.
                                LoginHelper.getInstance().saveIcon(mContext, response.getProfileImage());
                                callUpdateProfile();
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
        });
        VolleyHelper.getInstance(getContext()).addToRequestQueue(verifyRequest, "TAG_NAME_PROFILE_UPLOAD");
    }

    /**
     * Prepare request to upload the profile picture
     *
     * @return Profile upload request
     */
    protected ProfileUploadRequest prepareProfileUploadRequest(String imageBase64, String mimeTypes) {
        // Both the user id and the worker id are sent as strings, alongside the encoded picture
        // and its MIME type.
        ProfileUploadRequest profileUploadRequest = new ProfileUploadRequest();
        profileUploadRequest.setUserID(LoginHelper.getInstance().userId() + "");
        profileUploadRequest.setWorkerID(LoginHelper.getInstance().workerId() + "");
        profileUploadRequest.setAvatar(imageBase64);
        profileUploadRequest.setMimeType(mimeTypes);
        return profileUploadRequest;
    }

    @Override
    public void onDestroyView() {
        // Drops the dialog reference along with the view; the delayed step already returns early
        // once getActivity() is null.
        if (doneDialogFragment != null) {
            doneDialogFragment = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onCommonDialogClick(String tag, String result) {

    }
}
