/*
 * Worker-setup step where the user takes or picks a profile picture, or skips ahead to
 * AddAboutMeFragment. The photo button requests CAMERA and WRITE_EXTERNAL_STORAGE through the
 * DexterPermission helper, which shows the explanation dialog built in initLayout. Once both are
 * granted, a chooser dialog starts the camera or the image library. onActivityResult turns the
 * returned picture into a file path and opens ConfirmPictureFragment with it.
 */
package com.fenlano.android.hayyloapp.fragment.worker_setup;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.AbsSubActivity;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.PermissionContentDialog;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.util.permission.DexterPermission;
import com.fenlano.android.hayyloapp.util.permission.DexterPermissionInstance;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

import java.io.File;

public class AddProfilePictureFragment extends BaseFragment implements View.OnClickListener {
    private AppCompatButton btnTakePhoto;
    private ArimoRegularTextView txtSkip;
    /**
     * Explanation shown by the permission helper; it is built in initLayout after the buttons are
     * wired, and reused for each request.
     */
    PermissionContentDialog mInformPermissionCameraDialog;
    private Dialog photoDialog;

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_add_profile_picture;
    }

    @Override
    protected void initLayout(View view) {
        initView(view);
        // The permission dialog uses the camera-photo layout, with btnNext as its button id and
        // the permission_camera_photo text.
        mInformPermissionCameraDialog = PermissionContentDialog.newInstance(R.layout.dialog_permission_confirm_camera_photo,
                R.id.btnNext, false,
                getString(R.string.permission_camera_photo));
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
        switch (id) {
            case R.id.btnTakePhoto:
            case R.id.txtPhoto:
                // Only onPermissionGranted is overridden, so the chooser opens only once both
                // permissions are granted.
                DexterPermission.withListPermission(view, getActivity(), mInformPermissionCameraDialog, getChildFragmentManager(),
                        new DexterPermissionInstance.PermissionListListenerInstance() {
                            @Override
                            public void onPermissionGranted() {
                                onClicktxtPhoto();
                            }
                        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.txtSkip:
                ((AbsSubActivity) getActivity()).startFragment(new AddAboutMeFragment(), null, true, true);
                break;
        }
    }

    private void onClicktxtPhoto() {
        // Kept in a field so each listener can dismiss the chooser before leaving for the camera
        // or the library.
        photoDialog = DialogFactory.createPhoToDialog(getContext(), new DialogFactory.ListenerPhoto() {
            @Override
            public void onClickTakePhoto() {
                photoDialog.dismiss();
                // getCurrentFragment returns this fragment, which is handed to Navigator to start
                // the capture.
                Navigator.openTakeImage(getCurrentFragment());
            }

            @Override
            public void onClickPhotoLibrary() {
                photoDialog.dismiss();
                Navigator.openImageLibrary(getCurrentFragment());

            }
        });
        photoDialog.show();
    }

    private void initView(View view) {
        btnTakePhoto = view.findViewById(R.id.btnTakePhoto);
        btnTakePhoto.setOnClickListener(this);
        txtSkip = view.findViewById(R.id.txtSkip);
        txtSkip.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results do nothing. The camera branch also needs a non-empty
        // Navigator.currentPhotoPath, a static value this class only reads.
        if (resultCode == Activity.RESULT_OK) {
            // 500: camera capture, 100: image library
            if (!TextUtils.isEmpty(Navigator.currentPhotoPath) && requestCode == Constants.BaseFragmentActivity.IMAGE_CAPTURE_REQUEST_CODE) {
                ((AbsSubActivity) getActivity()).startFragment(ConfirmPictureFragment.newInstance(Navigator.currentPhotoPath), null, true, true);
            } else if (requestCode == Constants.BaseFragmentActivity.IMAGE_ACTIVITY_REQUEST_CODE) {
                // The picked image's URI comes from the result Intent, so data must not be null
                // here.
                Uri imageUri = data.getData();
                // getRealPathFromURI returns a Pair whose first element is read as the file path;
                // when the Pair or that element is null, Utils.pickedExistingPicture builds the
                // File from the URI instead.
                Pair uuiImage = Utility.getRealPathFromURI(imageUri);
                File file;
                if (uuiImage != null && uuiImage.first != null) {
                    file = new File((String) uuiImage.first);
                } else {
                    file = Utils.pickedExistingPicture(getActivity(), imageUri);
                }
                // ConfirmPictureFragment
                String tagFragment = ConfirmPictureFragment.class.getSimpleName();
                ((AbsSubActivity) getActivity()).startFragment(ConfirmPictureFragment.newInstance(file.getAbsolutePath()), tagFragment, true, true);
            }
        }
    }
    @Override
    public void onCommonDialogClick(String tag, String result) {

    }
}
