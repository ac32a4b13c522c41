/*
 * Static facade over one shared DexterPermissionInstance. initialize creates that instance once,
 * and each request method reconfigures it with the caller's view, activity, optional confirm
 * dialog and listener before asking it to check the permissions. Because the state is shared, a
 * new request replaces the configuration of the previous one. The constants alias Android manifest
 * permission names for callers.
 */
package com.fenlano.android.hayyloapp.util.permission;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.fenlano.android.hayyloapp.dialog.PermissionContentDialog;

public class DexterPermission {
    public static final String PERMISSION_READ_STORAGE = READ_EXTERNAL_STORAGE;
    public static final String PERMISSION_WRITE_STORAGE = WRITE_EXTERNAL_STORAGE;
    public static final String PERMISSION_AUDIO = RECORD_AUDIO;
    public static final String PERMISSION_CAMERA = CAMERA;
    public static final String PERMISSION_ACCOUNTS = GET_ACCOUNTS;
    public static final String PERMISSION_LOCATION = ACCESS_FINE_LOCATION;
    public  static final String PERMISSION_CALL_PHONE = CALL_PHONE;
    /**
     * Null until initialize runs, so initialize must be called before any request method.
     */
    private static DexterPermissionInstance instance;

    /**
     * Later calls are ignored, so only the first context passed reaches Dexter.initialize.
     */
    public static void initialize(Context context){
        if(instance == null){
            instance = new DexterPermissionInstance(context);
        }
    }

    public static void withPermission(View view,  String permission,
                                      DexterPermissionInstance.PermissionListListenerInstance listenerInstance){
        // A single permission becomes a one-element varargs array. With no activity or dialog, the
        // settings path and the confirm dialog are both skipped.
        withListPermission(view, null, null, null, listenerInstance, permission);
    }

    public static void withListPermission(View view ,DexterPermissionInstance.PermissionListListenerInstance listenerInstance, String... listPermission){
        withListPermission(view, null, null, null, listenerInstance, listPermission);
    }

    /**
     * Order matters: with() rebuilds the Dexter listeners, and the setters must run before
     * checkListPermission reads their values.
     */
    public static void withListPermission(View view, Activity activity, PermissionContentDialog confirmDialog, FragmentManager fragmentManager, DexterPermissionInstance.PermissionListListenerInstance listenerInstance, String... listPermission){
        instance.with(view);
        instance.setActivity(activity);
        instance.setConfirmDialog(confirmDialog, fragmentManager);
        instance.setListenerInstance(listenerInstance);
        instance.checkListPermission(listPermission);
    }
}
