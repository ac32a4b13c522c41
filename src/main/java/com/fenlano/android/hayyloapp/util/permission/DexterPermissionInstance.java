/*
 * Runs a permission request through the Dexter library, with optional in-app dialogs.
 * checkListPermission picks one of three paths: notify the listener at once if everything is
 * granted, offer a dialog that leads to the app's system settings when a rationale is due, or
 * start a Dexter request, optionally after a confirm dialog. Dexter's callbacks reach this object
 * through listener objects built in with(); the single-permission one calls showPermissionGranted,
 * showPermissionDined or showPermissionRationale. Dialog, fragment manager and activity are held
 * weakly, so each may be gone by the time it is used.
 */
package com.fenlano.android.hayyloapp.util.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Pair;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.PermissionContentDialog;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DexterPermissionInstance {
    private List<String> mListPermission = new ArrayList<>();
    private DexterMultiplePermissionListener allPermissionsListener;
    private DexterPermissionListener permissionListener;
    private View rootView;
    private PermissionListListenerInstance listenerInstance;
    private WeakReference<PermissionContentDialog> mConfirmDialog;
    private WeakReference<FragmentManager> mFragmentManager;
    private WeakReference<Activity> mActivity;
    public DexterPermissionInstance(Context context){
        Dexter.initialize(context);
        Dexter.continuePendingRequestsIfPossible(allPermissionsListener);
    }
    /**
     * Each call rebuilds both Dexter listeners bound to this instance, so it must come before
     * checkListPermission starts a request.
     */
    public DexterPermissionInstance with(View view){
        rootView = view;
        createPermissionListeners();
        return this;
    }
    public DexterPermissionInstance checkListPermission(final String... listPermission){
        // While Dexter has a request in flight, the call returns without touching state or calling
        // the listener, so a second request is dropped rather than queued.
        if(Dexter.isRequestOngoing())
            return this;
        mListPermission.clear();
        // The list is replaced, not merged, so showSetting names only this call's permissions.
        mListPermission.addAll(Arrays.asList(listPermission));
        if (isGranted(mListPermission)) {
            // With no listener set, the granted case does nothing, not even hide the dialog.
            if(listenerInstance!= null) {
                hideConfirmDialog();
                listenerInstance.onPermissionGranted();
            }
        } else if(this.shouldShowSetting(mListPermission)){
            showSetting();
        } else {
            // When a confirm dialog is supplied, the Dexter request starts only after the user
            // taps its done button, and the original varargs array is reused there.
            if(mConfirmDialog != null && mConfirmDialog.get() != null) {
                mConfirmDialog.get().setCallBack(new PermissionContentDialog.CallBackPermission() {
                    @Override
                    public void onClickDone() {
                        Dexter.checkPermissions(allPermissionsListener, listPermission);
                    }
                });
                mConfirmDialog.get().show(mFragmentManager.get(), "confirm");
            } else {
                Dexter.checkPermissions(allPermissionsListener, listPermission);
            }
        }
        return this;
    }

    private void hideConfirmDialog() {
        if(mConfirmDialog.get() != null && mConfirmDialog.get().getDialog() != null && mConfirmDialog.get().getDialog().isShowing()) {
            mConfirmDialog.get().dismiss();
        }
    }

    /**
     * Joins readable names with ", " and strips the trailing separator: [CAMERA, RECORD_AUDIO]
     * gives "camera, record audio, " and then "camera, record audio". It is reached only with a
     * non-empty list, since shouldShowSetting returns false for an empty one.
     */
    private void showSetting() {
        String permissionList = "";
        for(int i = 0; i < mListPermission.size(); i++){
            permissionList += getNamePermission(mListPermission.get(i)) + ", ";
        }
        permissionList = permissionList.substring(0, permissionList.length() - 2);
        final  PermissionContentDialog contentDialog = PermissionContentDialog.newInstance(R.layout.dialog_permission_setting_confirm, R.id.btnNext, true, getContext().getString(R.string.permission_setting_title));
        contentDialog.setDynamicContent(new Pair<Integer, String>(R.id.txt_title, getContext().getString(R.string.permission_setting_content1, permissionList)));
        contentDialog.setCallBack(new PermissionContentDialog.CallBackPermission() {
            @Override
            public void onClickDone() {
                // Opens this app's details page in system settings. FLAG_ACTIVITY_NEW_TASK is
                // needed because getContext may return a context that is not an Activity.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getContext().getPackageName()));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                contentDialog.dismiss();
            }
        });
        // Without a live fragment manager, the settings dialog is built but never shown.
        if(mFragmentManager != null && mFragmentManager.get() != null)
            contentDialog.show(mFragmentManager.get(), "permission_setting");
    }

    public void setListenerInstance(PermissionListListenerInstance listenerInstance) {
        this.listenerInstance = listenerInstance;
    }

    /**
     * A supplied confirm dialog has already explained the request, so Dexter continues directly.
     * Otherwise a rationale dialog lets the user continue (positive) or cancel (negative), and its
     * dismiss listener also cancels the token.
     */
    public void showPermissionRationale(final PermissionToken token) {
        if(mConfirmDialog.get() != null){
            token.continuePermissionRequest();
        } else {
           DialogFactory.showPermissionDialog(getContext(), getContext().getString(R.string.permission_rationale_title), getContext().getString(R.string.permission_rationale_message), new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                   switch (which){
                       case Dialog.BUTTON_NEGATIVE:
                           dialog.dismiss();
                           token.cancelPermissionRequest();
                           break;
                       case Dialog.BUTTON_POSITIVE:
                           dialog.dismiss();
                           token.continuePermissionRequest();
                           break;
                   }
               }
           }, new DialogInterface.OnDismissListener() {
               @Override
               public void onDismiss(DialogInterface dialog) {
                   token.cancelPermissionRequest();
               }
           }).show();
        }
    }

    /**
     * Requires a listener to be set, because it is called unconditionally when access is granted.
     */
    public void showPermissionGranted() {
        hideConfirmDialog();
        listenerInstance.onPermissionGranted();
    }

    /**
     * Denial only closes the confirm dialog; the caller's listener gets no callback.
     */
    public void showPermissionDined() {
        hideConfirmDialog();
    }


    /**
     * Caller's callback for the granted outcome; there is no denied counterpart.
     */
    public static interface PermissionListListenerInstance {
        void onPermissionGranted();
    }

    private void createPermissionListeners() {
        allPermissionsListener = new DexterMultiplePermissionListener(this);
        permissionListener = new DexterPermissionListener(this);
    }

    /**
     * Replaces both references on every call. A null dialog still yields a non-null WeakReference,
     * and later checks detect "no dialog" through get().
     */
    public void setConfirmDialog(PermissionContentDialog dialog, FragmentManager fragmentManager) {
        mConfirmDialog = new WeakReference<>(dialog);
        mFragmentManager = new WeakReference<>(fragmentManager);
    }
    /**
     * True only when dialog, fragment manager and activity are all alive and Android reports that
     * a rationale should be shown for at least one permission. That happens after the user has
     * denied it before.
     */
    private  boolean shouldShowSetting(List<String> listPrmission){
        if(mConfirmDialog.get() == null || mFragmentManager.get() == null || mActivity.get() == null)
            return false;
        for(int i = 0; i < listPrmission.size(); i++){
            if(ActivityCompat.shouldShowRequestPermissionRationale(mActivity.get(), listPrmission.get(i)))
                return true;
        }
        return false;
    }
    /**
     * Stops at the first permission not granted. An empty list counts as granted, so the listener
     * is notified at once.
     */
    private boolean isGranted(List<String> listPermission){
        boolean result = true;
        for(int i = 0; i < listPermission.size(); i++){
            result = ContextCompat.checkSelfPermission(getContext(), listPermission.get(i)) == PackageManager.PERMISSION_GRANTED;
            if(!result){
                return false;
            }
        }
        return result;
    }
    /**
     * Falls back from the view's context to the activity's base context, and then to the
     * application context.
     */
    public Context getContext() {
        if(rootView != null)
            return rootView.getContext();
        if(mActivity.get() != null){
            return mActivity.get().getBaseContext();
        }
        return FenlanoApplication.getContext();
    }
    public void setActivity(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }
    /**
     * Maps each aliased permission constant to a readable label for the settings message; anything
     * else becomes the generic "permission type".
     */
    private String getNamePermission(String permission){
        switch (permission){
            case DexterPermission.PERMISSION_CAMERA :
                return "camera";
            case DexterPermission.PERMISSION_WRITE_STORAGE :
                return "write storage";
            case  DexterPermission.PERMISSION_READ_STORAGE :
                return "read storage";
            case DexterPermission.PERMISSION_AUDIO:
                return "record audio";
            case DexterPermission.PERMISSION_ACCOUNTS:
                return "address book";
            case DexterPermission.PERMISSION_LOCATION:
                return "location";
                case DexterPermission.PERMISSION_CALL_PHONE:
                    return "call phone";
            default:
                return "permission type";

        }

    }
}
