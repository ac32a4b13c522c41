/*
 * Shows a picture whose file path arrives in the fragment arguments and lets the user either
 * continue with it or replace it. Continue reads the file and, if it is small enough, pushes
 * AddAboutMeFragment with the path; otherwise it shows an error dialog. Retake first asks for
 * camera and storage permission, then offers a choice between camera and library. The result comes
 * back through onActivityResult, which replaces pathImage and redraws the preview. pathImage is
 * the state that links the preview, the result handling and the Continue button.
 */
package com.fenlano.android.hayyloapp.fragment.worker_setup;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.AbsSubActivity;
import com.fenlano.android.hayyloapp.dialog.CommonDialogFragment;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.PermissionContentDialog;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.util.permission.DexterPermission;
import com.fenlano.android.hayyloapp.util.permission.DexterPermissionInstance;

import java.io.File;

public class ConfirmPictureFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Wraps the arguments Bundle so initView can read the path stored by newInstance.
     */
    private DataForm dataForm;
    private AppCompatButton btnContinue, btnRetake;

    private ImageView ivAvatar;
    private String pathImage, scheme = "file://";

    /**
     * Built once in initLayout and passed to DexterPermission as the explanation dialog for the
     * camera permission request.
     */
    PermissionContentDialog mInformPermissionCameraDialog;
    /**
     * Kept in a field so the chooser callbacks can dismiss the same dialog that was shown.
     */
    private Dialog photoDialog;

    /**
     * The path is stored under "key_current_path", the key that initView reads back.
     */
    public static ConfirmPictureFragment newInstance(String currentPhotoPath) {
        Bundle bundle = new Bundle();
        bundle.putString("key_current_path", currentPhotoPath);
        ConfirmPictureFragment confirmPictureFragment = new ConfirmPictureFragment();
        confirmPictureFragment.setArguments(bundle);
        return confirmPictureFragment;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_confirm_picture;
    }

    @Override
    protected void initLayout(View view) {
        initView(view);

        String message = getString(R.string.permission_camera_photo);

        mInformPermissionCameraDialog = PermissionContentDialog.newInstance(R.layout.dialog_permission_confirm_camera_photo,
                R.id.btnNext, false, message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnContinue:
                // With no path, Continue does nothing.
                if(!TextUtils.isEmpty(pathImage)){
                    getImageCamera(pathImage);
                }
                break;
            case R.id.btnRetake:
                // Camera and storage permissions are requested together, and the chooser opens
                // only from onPermissionGranted.
                DexterPermission.withListPermission(v, getActivity(), mInformPermissionCameraDialog, getChildFragmentManager(), new DexterPermissionInstance.PermissionListListenerInstance() {
                    @Override
                    public void onPermissionGranted() {
                        onClicktxtPhoto();
                    }

                }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
        }
    }
    private void onClicktxtPhoto() {
        photoDialog = DialogFactory.createPhoToDialog(getContext(), new DialogFactory.ListenerPhoto() {

            @Override
            public void onClickTakePhoto() {
                // The chooser is dismissed before the camera screen opens.
                photoDialog.dismiss();
                Navigator.openTakeImage(getCurrentFragment());
            }

            @Override
            public void onClickPhotoLibrary() {
                // The same applies before the library opens.
                photoDialog.dismiss();
                Navigator.openImageLibrary(getCurrentFragment());
            }
        });
        photoDialog.show();
    }

    /**
     * Checks that the file exists, reads all its bytes and uses their count to choose between the
     * error dialog and the next screen.
     */
    private void getImageCamera(String currentPhotoPath) {
        File image = new File(currentPhotoPath);
        Utils.isImageExist(image);

        if (Utils.isImageExist(image)) {
            try {
                byte[] byteImage = Utility.getBytes(image);
                LogEx.v("onActivityResult", "byteImage " + byteImage.length);
                // For example, a 6,000,000-byte file shows the error dialog and the user stays
                // here, while a 4,000,000-byte file moves on.
                if (byteImage.length > 5000000) {
                    initCommonDialogFragment();
                } else {
                    ((AbsSubActivity) getActivity())
                            .startFragment(AddAboutMeFragment.newInstance(currentPhotoPath),
                                    null, true, true);
                }
            } catch (Exception e) {
                // A read failure is only printed, so the user stays on this screen without a
                // message.
                e.printStackTrace();
            }
        }
    }

    /**
     * Dialog buttons need no handling here, because the size error dialog only has OK.
     */
    @Override
    public void onCommonDialogClick(String tag, String button) {

    }

    private void initView(View view) {
        btnContinue = (AppCompatButton) view.findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(this);
        ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
        btnRetake = (AppCompatButton)view.findViewById(R.id.btnRetake);
        btnRetake.setOnClickListener(this);
        dataForm = new DataForm(getArguments());
        // The path is null when the argument is absent, and Continue then does nothing.
        pathImage = dataForm.getString("key_current_path", null);
        setUrlAvatar(pathImage);

    }

    /**
     * The view is measured first so the loader can centre-crop the image to the view's actual
     * width and height.
     */
    private void setUrlAvatar(final String path) {
        UiUtils.getSizeView(ivAvatar, new UiUtils.Listener() {
            @Override
            public void onGetSizeListener(int width, int height) {
                Utility.downloadImageScaleCenterCrop(scheme + path,
                        ivAvatar, R.drawable.avatar_default_gray, width, height);
            }
        });
    }

    private void initCommonDialogFragment() {
        final CommonDialogFragment commonDialogFragment =
                CommonDialogFragment.getInstance(null, null,
                        getResources().getString(R.string.common_dialog_choose_image_max_byte_error),
                        new String[]{getResources().getString(R.string.common_dialog_button_ok), null, null});

        // Posting the show defers it until the current click handling has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                commonDialogFragment.show(getActivity().getSupportFragmentManager(), "initCommonDialogFragment");
            }
        });
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so pathImage keeps the previous picture.
        if (resultCode == Activity.RESULT_OK) {
            File image;
            // 500: photo taken with the camera, 100: picture chosen from the library
            if (!TextUtils.isEmpty(Navigator.currentPhotoPath)
                    && requestCode == Constants.BaseFragmentActivity.IMAGE_CAPTURE_REQUEST_CODE) {
                // The camera path comes from the static Navigator.currentPhotoPath, not from the
                // intent.
                setUrlAvatar(Navigator.currentPhotoPath);
                // Updating pathImage here means a later Continue uses the new photo.
                pathImage = Navigator.currentPhotoPath;
            } else if (requestCode == Constants.BaseFragmentActivity.IMAGE_ACTIVITY_REQUEST_CODE) {
                Uri uri = data.getData();
                Pair<String, Boolean> pathStringPair = Utility.getRealPathFromURI(uri);
                // If the URI cannot be turned into a real path, pickedExistingPicture produces the
                // File from the URI instead.
                if(pathStringPair!= null && pathStringPair.first != null)
                {
                    image = new File(pathStringPair.first);
                }
                else
                {
                    image = Utils.pickedExistingPicture(getActivity(), uri);
                }
                // Both library branches end with a File, so the preview and pathImage use its
                // absolute path.
                setUrlAvatar(image.getAbsolutePath());
                pathImage = image.getAbsolutePath();

            }
        }
    }


}
