/*
 * Launches the app's screens and the system camera, gallery, contacts, dialer and place-search
 * pickers through static helper methods. Each helper builds an explicit or action Intent, attaches
 * extras under string keys, and starts it either directly or for a result tagged with a request
 * code from Constants. The permission* methods ask for runtime permissions through
 * DexterPermission and call the matching open* method only from the onPermissionGranted callback.
 * The camera helpers store the chosen output location in static fields, which every caller shares
 * and each new capture overwrites. The two result helpers set a result on the current activity and
 * then leave it through onBackPressed.
 */
package com.fenlano.android.hayyloapp.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.fenlano.android.hayyloapp.activity.AddEditTimeActivity;
import com.fenlano.android.hayyloapp.activity.AddEditTimeWorkerActivity;
import com.fenlano.android.hayyloapp.activity.HelpTechnicalActivity;
import com.fenlano.android.hayyloapp.activity.ImageDetailActivity;
import com.fenlano.android.hayyloapp.activity.InvitePeopleActivity;
import com.fenlano.android.hayyloapp.activity.LoginActivity;
import com.fenlano.android.hayyloapp.activity.MainActivity;
import com.fenlano.android.hayyloapp.activity.ManageShiftActivity;
import com.fenlano.android.hayyloapp.activity.ManualActivity;
import com.fenlano.android.hayyloapp.activity.OffersDetailActivity;
import com.fenlano.android.hayyloapp.activity.OnArrivalActivity;
import com.fenlano.android.hayyloapp.activity.ProfileActivity;
import com.fenlano.android.hayyloapp.activity.QuickRequestActivity;
import com.fenlano.android.hayyloapp.activity.QuickRequestDetailActivity;
import com.fenlano.android.hayyloapp.activity.QuickUpdateActivity;
import com.fenlano.android.hayyloapp.activity.RequestDetailActivityWorker;
import com.fenlano.android.hayyloapp.activity.RequestDetailActivityWorkerNewFlow;
import com.fenlano.android.hayyloapp.activity.RequestSomethingWorkerViewClientActivity;
import com.fenlano.android.hayyloapp.activity.ScheduleWorkerViewClientActivity;
import com.fenlano.android.hayyloapp.activity.ServiceIntakeActivity;
import com.fenlano.android.hayyloapp.activity.ShiftDetailClientFafActivity;
import com.fenlano.android.hayyloapp.activity.ShiftMessegesActivity;
import com.fenlano.android.hayyloapp.activity.ShiftTaskDocumentsActivity;
import com.fenlano.android.hayyloapp.activity.ShiftTasksActivity;
import com.fenlano.android.hayyloapp.activity.SubMenuNeedSomethingActivity;
import com.fenlano.android.hayyloapp.activity.VideoCallActivity;
import com.fenlano.android.hayyloapp.activity.VideoDetailActivty;
import com.fenlano.android.hayyloapp.activity.WorkerMessegesActivity;
import com.fenlano.android.hayyloapp.activity.WorkerSetupActivity;
import com.fenlano.android.hayyloapp.activity.reminders.ActiveClientActivity;
import com.fenlano.android.hayyloapp.activity.reminders.AddClientActivity;
import com.fenlano.android.hayyloapp.activity.reminders.EditClientActivity;
import com.fenlano.android.hayyloapp.activity.reminders.InviteDetailActivity;
import com.fenlano.android.hayyloapp.activity.reminders.NewActivity;
import com.fenlano.android.hayyloapp.activity.reminders.NewAppointmentActivity;
import com.fenlano.android.hayyloapp.activity.reminders.ReminderDetailActivity;
import com.fenlano.android.hayyloapp.activity.reminders.ReminderSelectActivity;
import com.fenlano.android.hayyloapp.activity.reminders.SelectTypeActivity;
import com.fenlano.android.hayyloapp.activity.reminders.UserAddProfileActivity;
import com.fenlano.android.hayyloapp.activity.service_request.BrainTreeDetailActivity;
import com.fenlano.android.hayyloapp.activity.service_request.BrainTreeInforActivity;
import com.fenlano.android.hayyloapp.activity.service_request.ConfirmationActivity;
import com.fenlano.android.hayyloapp.activity.service_request.CreateRequestLevel1Activity;
import com.fenlano.android.hayyloapp.activity.service_request.CreateRequestLevel3Activity;
import com.fenlano.android.hayyloapp.activity.service_request.CreateRequestLevel4Activity;
import com.fenlano.android.hayyloapp.activity.service_request.CreateRequestLevel5Activity;
import com.fenlano.android.hayyloapp.activity.service_request.RatingActivity;
import com.fenlano.android.hayyloapp.activity.service_request.RequestDetailActivity;
import com.fenlano.android.hayyloapp.activity.service_request.SomethingElseActivity;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ImageData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ManagesShiftResponse;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.NeedSomethingData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.Profile;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ProfileClient;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ReminderDetailResponse;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ScheduleListResponse;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.permission.DexterPermission;
import com.fenlano.android.hayyloapp.util.permission.DexterPermissionInstance;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so callers use it as Navigator.openX(...). The only mutable state is the
 * three static capture fields fileUri, file and currentPhotoPath.
 */
public class Navigator {

    /**
     * Requests camera, audio recording and external-storage write together as one list. The
     * recorder opens only from onPermissionGranted, and no other callback is overridden here, so
     * this method adds no action for any other outcome.
     */
    public static void permissionRecordVideo(Activity context, ViewGroup v) {
        DexterPermission.withListPermission(v,
                new DexterPermissionInstance.PermissionListListenerInstance() {
                    @Override
                    public void onPermissionGranted() {
                        openRecordVideo(context);
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Overwritten by every openRecordVideo call with the URI of the file the recorder is asked to
     * fill. Because it is static, a second recording started before the first result is handled
     * replaces the earlier value.
     */
    public static Uri fileUri;
    /**
     * Type code handed to Utils.getOutputMediaFileUri when the recorder's output file is created.
     */
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * Checks no permissions itself, so callers either go through permissionRecordVideo or must
     * already hold camera, audio and storage access. The outcome returns to the activity's
     * onActivityResult with VIDEO_CAPTURE_REQUEST_CODE.
     */
    public static void openRecordVideo(Activity context) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The target file's URI is stored in fileUri before the intent goes out, so it is already
        // set by the time any result can return.
        fileUri = Utils.getOutputMediaFileUri(context, MEDIA_TYPE_VIDEO); // create a file to save the video
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);  // set the video file name
        // MediaStore.EXTRA_DURATION_LIMIT is measured in seconds, so a camera app that honours it
        // stops recording at 30 seconds.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
        context.startActivityForResult(intent, Constants.BaseFragmentActivity.VIDEO_CAPTURE_REQUEST_CODE);
    }

    /**
     * Asks only for external-storage write, through the single-permission form of
     * DexterPermission, and opens the video picker once it is granted.
     */
    public static void permissionVideoLibrary(Activity context, ViewGroup v) {
        DexterPermission.withPermission(v, Manifest.permission.WRITE_EXTERNAL_STORAGE, new DexterPermissionInstance.PermissionListListenerInstance() {
            @Override
            public void onPermissionGranted() {
                openVideoLibrary(context);
            }
        });
    }

    public static void openVideoLibrary(Activity context) {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Wrapping the intent in createChooser makes the system show the app list with the title
        // "Select Video" every time, instead of going straight to a remembered default app.
        Intent newIntent = Intent.createChooser(intent, "Select Video");
        context.startActivityForResult(newIntent, Constants.BaseFragmentActivity.VIDEO_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Activity form: asks for camera and storage write together, then calls
     * openTakeImage(Activity), so the result returns to this activity.
     */
    public static void permissionImage(Activity context, ViewGroup v) {
        DexterPermission.withListPermission(v,
                new DexterPermissionInstance.PermissionListListenerInstance() {
                    @Override
                    public void onPermissionGranted() {
                        openTakeImage(context);
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Both openTakeImage overloads write these two fields, whether they are called from an
     * activity or a fragment. currentPhotoPath always holds file.getAbsolutePath() as of the most
     * recent successful assignment.
     */
    public static File file;
    public static String currentPhotoPath;

    /**
     * Creates an empty .jpeg file first and passes its URI as EXTRA_OUTPUT, so the camera app
     * writes the full-size photo into that file. The outcome returns under
     * IMAGE_CAPTURE_REQUEST_CODE.
     */
    public static void openTakeImage(Activity context) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Any exception is swallowed here, from file creation, from building the URI, or from
        // having no camera app to start. In that case nothing is shown and no result arrives. If
        // the throw comes after file is assigned, file and currentPhotoPath already point at the
        // new path even though no camera was started.
        try {
            file = Utils.createGalleryImageFile(".jpeg");
            // The path is recorded before the launch, so it is available however the camera
            // activity later returns.
            currentPhotoPath = file.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Utils.getOutputMediaFileUri(context, file));  // set the image file name
            context.startActivityForResult(intent, Constants.BaseFragmentActivity.IMAGE_CAPTURE_REQUEST_CODE);
        } catch (Exception ex) {
            //Error occurred while creating the File
        }
    }

    /**
     * Fragment form of permissionImage: same two permissions, but the capture is launched through
     * the fragment.
     */
    public static void permissionImage(BaseFragment context, ViewGroup v) {
        DexterPermission.withListPermission(v,
                new DexterPermissionInstance.PermissionListListenerInstance() {
                    @Override
                    public void onPermissionGranted() {
                        openTakeImage(context);
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Same flow as the Activity overload and the same shared fields. The file URI is built with
     * the host activity as Context, and startActivityForResult is called on the fragment itself
     * rather than on its host activity.
     */
    public static void openTakeImage(BaseFragment context) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            file = Utils.createGalleryImageFile(".jpeg");
            currentPhotoPath = file.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Utils.getOutputMediaFileUri(context.getActivity(), file));  // set the image file name
            context.startActivityForResult(intent, Constants.BaseFragmentActivity.IMAGE_CAPTURE_REQUEST_CODE);
        } catch (Exception ex) {
            //Error occurred while creating the File
        }
    }

    /**
     * Asks only for external-storage write, then opens the image picker from this activity.
     */
    public static void permissionImageLibrary(Activity context, ViewGroup v) {
        DexterPermission.withPermission(v, Manifest.permission.WRITE_EXTERNAL_STORAGE, new DexterPermissionInstance.PermissionListListenerInstance() {
            @Override
            public void onPermissionGranted() {
                openImageLibrary(context);
            }
        });
    }

    /**
     * Offers image choices through ACTION_PICK on the external images collection, wrapped in a
     * chooser titled "Select File". The selection returns under IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public static void openImageLibrary(Activity context) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        Intent newIntent = Intent.createChooser(intent, "Select File");
        context.startActivityForResult(newIntent, Constants.BaseFragmentActivity.IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Fragment form: after storage write is granted, the picker is started from the fragment.
     */
    public static void permissionImageLibrary(BaseFragment context, ViewGroup v) {
        DexterPermission.withPermission(v, Manifest.permission.WRITE_EXTERNAL_STORAGE, new DexterPermissionInstance.PermissionListListenerInstance() {
            @Override
            public void onPermissionGranted() {
                openImageLibrary(context);
            }
        });
    }

    /**
     * Same intent as the Activity overload, launched through the fragment's
     * startActivityForResult.
     */
    public static void openImageLibrary(BaseFragment context) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        Intent newIntent = Intent.createChooser(intent, "Select File");
        context.startActivityForResult(newIntent, Constants.BaseFragmentActivity.IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * The list is cast to ArrayList to fit putParcelableArrayListExtra, so callers must pass an
     * ArrayList; any other List implementation throws ClassCastException here. The int position
     * travels alongside it under arg_image_position.
     */
    public static void openImageDetail(Context context, List<ImageData> list, int position) {
        Intent goImageDetail = new Intent(context, ImageDetailActivity.class);
        goImageDetail.putParcelableArrayListExtra("arg_image_list_obj", (ArrayList<? extends Parcelable>) list);
        goImageDetail.putExtra("arg_image_position", position);
        context.startActivity(goImageDetail);
    }

    /**
     * Carries the video link as a String under arg_video_obj.
     */
    public static void openVideoActivity(Context context, String LinkVideo) {
        Intent intent = new Intent(context, VideoDetailActivty.class);
        intent.putExtra("arg_video_obj", LinkVideo);
        context.startActivity(intent);
    }



    /**
     * Uses the same arg_video_obj key as openVideoActivity but targets MainActivity.
     */
    public static void openMainActivity(Context context, String LinkVideo) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("arg_video_obj", LinkVideo);
        context.startActivity(intent);
    }




    /**
     * Asks for fine location only. openManualCheckIn itself checks nothing, so it is the gated
     * path to ManualActivity.
     */
    public static void permissionManualCheckIn(Activity context, ViewGroup v) {
        DexterPermission.withPermission(v, android.Manifest.permission.ACCESS_FINE_LOCATION, new DexterPermissionInstance.PermissionListListenerInstance() {
            @Override
            public void onPermissionGranted() {
                openManualCheckIn(context);
            }
        });
    }


    /**
     * Starts ManualActivity with no extras and no result code.
     */
    public static void openManualCheckIn(Activity context) {
        Intent goManual = new Intent(context, ManualActivity.class);
        context.startActivity(goManual);
    }

    /**
     * Opens the Google Places autocomplete overlay. Its selection returns to this activity under
     * PLACE_AUTO_COMPLETE_REQUEST_CODE.
     */
    public static void openManualCheckInAPI(Activity context) {

        try {
            // setBoundsBias only favours suggestions inside the rectangle whose south-west corner
            // is (-44, 113) and north-east corner is (-10, 154); places outside it can still be
            // returned.
            Intent intent = new PlaceAutocomplete.IntentBuilder
                                             (PlaceAutocomplete.MODE_OVERLAY)
                    .setBoundsBias(new LatLngBounds(
                            new LatLng(-44, 113), new LatLng(-10, 154))).build(context);
            context.startActivityForResult(intent, Constants.Manual.PLACE_AUTO_COMPLETE_REQUEST_CODE);
        } catch (GooglePlayServicesRepairableException e) {
            // When Play Services can be repaired, the library's own error dialog is shown using
            // the status code from the exception, with request code 0.
            GoogleApiAvailability.getInstance().getErrorDialog(context, e.getConnectionStatusCode(),
                    0 /* requestCode */).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            // When Play Services is unavailable, the library's text for the error code is appended
            // to a fixed prefix and shown as a short toast. No picker opens in that case.
            String message = "Google Play Services is not available: " + GoogleApiAvailability.getInstance().getErrorString(e.errorCode);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fragment form: the intent is built with the host activity, launched from the fragment, and
     * errors are shown against the host activity.
     */
    public static void openManualCheckInAPI(BaseFragment context) {

        try {
            Intent intent = new PlaceAutocomplete.IntentBuilder
                                             (PlaceAutocomplete.MODE_OVERLAY)
                    .setBoundsBias(new LatLngBounds(
                            new LatLng(-44, 113), new LatLng(-10, 154))).build(context.getActivity());
            context.startActivityForResult(intent, Constants.Manual.PLACE_AUTO_COMPLETE_REQUEST_CODE);
        } catch (GooglePlayServicesRepairableException e) {
            GoogleApiAvailability.getInstance().getErrorDialog(context.getActivity(), e.getConnectionStatusCode(),
                    0 /* requestCode */).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            String message = "Google Play Services is not available: " + GoogleApiAvailability.getInstance().getErrorString(e.errorCode);
            Toast.makeText(context.getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The serviceTitleId argument is stored under the key arg_cr_user_id, and view goes under
     * arg_kind_of_view. Readers must use these exact keys.
     */
    public static void openLevel3ChangeActivity(Context context, String serviceTypeId, String serviceTitleId, String serviceTypeTitle, String view) {
        Intent goLevel3 = new Intent(context, CreateRequestLevel3Activity.class);
        goLevel3.putExtra("arg_service_type_id", serviceTypeId);
        goLevel3.putExtra("arg_cr_user_id", serviceTitleId);
        goLevel3.putExtra("arg_service_type_title", serviceTypeTitle);
        goLevel3.putExtra("arg_kind_of_view", view);
        context.startActivity(goLevel3);
    }

    /**
     * Copies every extra from the incoming intent, then adds arg_schedule_date_adjust. Because the
     * put comes after the copy, an incoming extra with that key is replaced. For example, an
     * intent holding arg_service_type_id and arg_kind_of_view yields those two plus
     * arg_schedule_date_adjust.
     */
    public static void openLevel4ChangeActivity(Context context, Intent intent, String scheduleDateAdjust) {
        Intent goLevel4 = new Intent(context, CreateRequestLevel4Activity.class);
        goLevel4.putExtras(intent);
        goLevel4.putExtra("arg_schedule_date_adjust", scheduleDateAdjust);
        context.startActivity(goLevel4);
    }

    /**
     * Works like the previous step: copies all incoming extras, then adds the date String and amPM
     * as an int. The reader must fetch arg_am_pm as an int.
     */
    public static void openLevel5ChangeActivity(Context context, Intent intent, String scheduleDate, int amPM) {
        Intent goLevel5 = new Intent(context, CreateRequestLevel5Activity.class);
        goLevel5.putExtras(intent);
        goLevel5.putExtra("arg_schedule_date", scheduleDate);
        goLevel5.putExtra("arg_am_pm", amPM);
        context.startActivity(goLevel5);
    }

    /**
     * Uses the same three keys as openLevel3ChangeActivity but sets no arg_kind_of_view.
     */
    public static void openSomethingElseActivity(Context context, String serviceTypeId, String serviceTitleId, String serviceTypeTitle) {
        Intent goLevel3 = new Intent(context, SomethingElseActivity.class);
        goLevel3.putExtra("arg_service_type_id", serviceTypeId);
        goLevel3.putExtra("arg_cr_user_id", serviceTitleId);
        goLevel3.putExtra("arg_service_type_title", serviceTypeTitle);
        context.startActivity(goLevel3);
    }

    /**
     * The only extra is view, under arg_kind_of_view.
     */
    public static void openConfirmActivity(Context context, String view) {
        Intent goConfirm = new Intent(context, ConfirmationActivity.class);
        goConfirm.putExtra("arg_kind_of_view", view);
        context.startActivity(goConfirm);
    }

    /**
     * The key string must match the reader's exactly, including its spelling as written here.
     */
    public static void openRequestDetailActivity(Context context, String serviceRequestId) {
        Intent intent = new Intent(context, RequestDetailActivity.class);
        intent.putExtra("arg_serice_request_id", serviceRequestId);
        context.startActivity(intent);
    }

    /**
     * Same as the one-argument form, plus keyTemplate as an int under key_push_notification_id.
     */
    public static void openRequestDetailActivity(Context context, String serviceRequestId, int keyTemplate) {
        Intent intent = new Intent(context, RequestDetailActivity.class);
        intent.putExtra("arg_serice_request_id", serviceRequestId);
        intent.putExtra("key_push_notification_id", keyTemplate);
        context.startActivity(intent);
    }


    /**
     * Reuses the request-detail key for the id of the request being rated.
     */
    public static void openRatingActivity(Context context, String serviceRequestId) {
        Intent intent = new Intent(context, RatingActivity.class);
        intent.putExtra("arg_serice_request_id", serviceRequestId);
        context.startActivity(intent);
    }

    /**
     * Passes viewId under arg_kind_of_view, the key openConfirmActivity also uses.
     */
    public static void openMainActivityAgain(Context context, String viewId) {
        Intent goConfirm = new Intent(context, MainActivity.class);
        goConfirm.putExtra("arg_kind_of_view", viewId);
        context.startActivity(goConfirm);
    }

    /**
     * Adds shiftId under key_shift_id_hide on top of the view id.
     */
    public static void openMainActivityAgain(Context context, String viewId, String shiftId) {
        Intent goConfirm = new Intent(context, MainActivity.class);
        goConfirm.putExtra("arg_kind_of_view", viewId);
        goConfirm.putExtra("key_shift_id_hide", shiftId);
        context.startActivity(goConfirm);
    }

    /**
     * Starts MainActivity with no extras.
     */
    public static void openMainActivity(Context context) {
        Intent goConfirm = new Intent(context, MainActivity.class);
        context.startActivity(goConfirm);
    }

    /**
     * viewId goes under arg_kind_of_menu here, not arg_kind_of_view, and the int position goes
     * under arg_kind_of_position_menu.
     */
    public static void openMainActivityWithMenu(Context context, String viewId, int kindOfPositionMenu) {
        Intent goConfirm = new Intent(context, MainActivity.class);
        goConfirm.putExtra("arg_kind_of_menu", viewId);
        goConfirm.putExtra("arg_kind_of_position_menu", kindOfPositionMenu);
        context.startActivity(goConfirm);
    }

    /**
     * Starts CreateRequestLevel1Activity with no extras.
     */
    public static void openRequestLevel1Activity(Context context) {
        Intent goCreate = new Intent(context, CreateRequestLevel1Activity.class);
        context.startActivity(goCreate);
    }

    /**
     * amount is stored as a float and showPaymentInfo as a boolean, so the reader needs the
     * matching typed getters.
     */
    public static void openBrainTreeInforActivity(Context context, float amount, boolean showPaymentInfo) {
        Intent intent = new Intent(context, BrainTreeInforActivity.class);
        intent.putExtra("arg_subscription_amount", amount);
        intent.putExtra("arg_is_show_payment_info", showPaymentInfo);
        context.startActivity(intent);
    }

    /**
     * Forwards every extra of the given intent unchanged. Nothing new is added.
     */
    public static void openBrainTreeDetailActivity(Context context, Intent intent) {
        Intent intent1 = new Intent(context, BrainTreeDetailActivity.class);
        intent1.putExtras(intent);
        context.startActivity(intent1);
    }


    /**
     * Starts AddClientActivity with no extras.
     */
    public static void openAddClientActivity(Context context) {
        Intent intent = new Intent(context, AddClientActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sends seven strings and one boolean. The client fields and the separate contact fields use
     * distinct key prefixes, and showContact travels as a boolean under arg_show_contact.
     */
    public static void openActiveReminderActivity(Context context, String clientId, String name, String
            email, String phoneNumber, String contactName, String contactEmail, String
        contactPhone,boolean showContact) {
        Intent intent = new Intent(context, ActiveClientActivity.class);
        intent.putExtra("arg_client_id", clientId);
        intent.putExtra("arg_client_name", name);
        intent.putExtra("arg_client_email", email);
        intent.putExtra("arg_client_phone", phoneNumber);
        intent.putExtra("arg_contact_name", contactName);
        intent.putExtra("arg_contact_email", contactEmail);
        intent.putExtra("arg_contact_phone", contactPhone);
        intent.putExtra("arg_show_contact", showContact);
        context.startActivity(intent);
    }

    /**
     * Forwards all extras of the given intent, for example ones built with the same keys as the
     * eight-argument overload.
     */
    public static void openActiveReminderActivity(Context context, Intent intent) {
        Intent intent1 = new Intent(context, ActiveClientActivity.class);
        intent1.putExtras(intent);
        context.startActivity(intent1);
    }

    /**
     * Needs an Activity because it waits for a result. The edit screen reports back under
     * Constants.Reminder.REQUEST_CODE_EDIT, carrying every extra of the given intent.
     */
    public static void openEditClientActivity(Activity context, Intent intent) {
        Intent intent1 = new Intent(context, EditClientActivity.class);
        intent1.putExtras(intent);
        context.startActivityForResult(intent1, Constants.Reminder.REQUEST_CODE_EDIT);
    }

    /**
     * Forwards all extras of the given intent to NewAppointmentActivity.
     */
    public static void openNewAppointmentActivity(Context context, Intent intent) {
        Intent intent1 = new Intent(context, NewAppointmentActivity.class);
        intent1.putExtras(intent);
        context.startActivity(intent1);
    }

    /**
     * Forwards all extras of the given intent to SelectTypeActivity.
     */
    public static void openSelectTypeActivity(Context context, Intent intent) {
        Intent intent1 = new Intent(context, SelectTypeActivity.class);
        intent1.putExtras(intent);
        context.startActivity(intent1);
    }

    /**
     * Forwards all extras of the given intent to NewActivity.
     */
    public static void openNewActivity(Context context, Intent intent) {
        Intent intent1 = new Intent(context, NewActivity.class);
        intent1.putExtras(intent);
        context.startActivity(intent1);
    }

    /**
     * Passes the reminder id and the templateName argument, which is stored under
     * arg_reminder_title.
     */
    public static void openReminderDetailActivity(Context context, String id, String templateName) {
        Intent intent = new Intent(context, ReminderDetailActivity.class);
        intent.putExtra("arg_reminder_id", id);
        intent.putExtra("arg_reminder_title", templateName);
        context.startActivity(intent);
    }

    /**
     * The response object goes in as one extra, so it compiles only if ReminderDetailResponse is
     * Parcelable or Serializable. The title is stored under the same key
     * openReminderDetailActivity uses.
     */
    public static void openReminderSelectActivity(Context context, ReminderDetailResponse reminderDetailResponse, String reminderTitle) {
        Intent intent = new Intent(context, ReminderSelectActivity.class);
        intent.putExtra("arg_reminder_detail_obj", reminderDetailResponse);
        intent.putExtra("arg_reminder_title", reminderTitle);
        context.startActivity(intent);
    }

    /**
     * Starts UserAddProfileActivity with no extras.
     */
    public static void openUserAddProfileActivity(Context context) {
        Intent intent = new Intent(context, UserAddProfileActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts InviteDetailActivity with no extras.
     */
    public static void openInviteDetailActivity(Context context) {
        Intent intent = new Intent(context, InviteDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the system contacts picker with ACTION_PICK. The chosen contact's URI comes back in
     * the result data under CONTACT_PICKER_RESULT.
     */
    public static void openIntentContact(Activity context) {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        context.startActivityForResult(intent, Constants.Reminder.CONTACT_PICKER_RESULT);
    }

    /**
     * Fragment form: the picked contact is delivered through the fragment under the same request
     * code.
     */
    public static void openIntentContact(BaseFragment context) {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        context.startActivityForResult(intent, Constants.Reminder.CONTACT_PICKER_RESULT);
    }


    /**
     * Sends only key_request_id. The shift variants below add more keys to the same activity.
     */
    public static void openRequestDetailWorker(Activity context, String requestId) {
        Intent intent = new Intent(context, RequestDetailActivityWorker.class);
        intent.putExtra("key_request_id", requestId);
        context.startActivity(intent);
    }


    /**
     * Same target activity as openRequestDetailWorker, plus the shift id and an int shift type. It
     * is a plain start with no result expected.
     */
    public static void openShiftDetailWorker(Activity context, String requestId, String shiftId, int kindOfType) {
        Intent intent = new Intent(context, RequestDetailActivityWorker.class);
        intent.putExtra("key_request_id", requestId);
        intent.putExtra("key_shift_id", shiftId);
        intent.putExtra("key_shift_type", kindOfType);
        context.startActivity(intent);
    }

    /**
     * Passes the whole ShiftData object under key_value, so the new-flow screen receives the
     * object itself rather than separate ids.
     */
    public static void openShiftDetailWorkerNew(Activity context, ScheduleListResponse.ShiftData shiftData, boolean message) {
        Intent intent = new Intent(context, RequestDetailActivityWorkerNewFlow.class);
        intent.putExtra("key_value", shiftData);
        intent.putExtra("key_message", message);
        context.startActivity(intent);
    }

    /**
     * Same extras as openShiftDetailWorker, plus key_view_id set to view_request. It starts for a
     * result under KEY_REQUEST_CODE.
     */
    public static void openShiftDetailWorkerResult(Activity context, String requestId, String shiftId, int kindOfType) {
        Intent intent = new Intent(context, RequestDetailActivityWorker.class);
        intent.putExtra("key_request_id", requestId);
        intent.putExtra("key_shift_id", shiftId);
        intent.putExtra("key_shift_type", kindOfType);
        intent.putExtra("key_view_id", "view_request");
        context.startActivityForResult(intent, Constants.KEY_REQUEST_CODE);
    }

    /**
     * Result form with the request id only, marked view_request.
     */
    public static void openRequestDetailWorkerResult(Activity context, String requestId) {
        Intent intent = new Intent(context, RequestDetailActivityWorker.class);
        intent.putExtra("key_request_id", requestId);
        intent.putExtra("key_view_id", "view_request");
        context.startActivityForResult(intent, Constants.KEY_REQUEST_CODE);
    }

    /**
     * Reports back to whichever screen started this one for a result. KEY_REQUEST_CODE is used as
     * the result code, and key_view_id names the sender as view_request_detail.
     */
    public static void openRequestDetailWorkerResult(Activity context) {
        Intent data = new Intent();
        data.putExtra("key_view_id", "view_request_detail");
        // setResult has to run before onBackPressed, which by default finishes the activity and
        // delivers the result that is set at that moment.
        context.setResult(Constants.KEY_REQUEST_CODE, data);
        context.onBackPressed();
    }

    /**
     * Travel times are floats here, while the start time and duration are Strings. The edit screen
     * reports back under KEY_REQUEST_CODE.
     */
    public static void openAddEditTimeWorker(Activity context, String startTime, String time, String service, String clientName, String requestId, String durationObj, float travelTimeObj, float clientTravelTime, String shiftId) {
        Intent intent = new Intent(context, AddEditTimeActivity.class);
        intent.putExtra("key_start_time", startTime);
        intent.putExtra("key_add_time", time);
        intent.putExtra("key_service", service);
        intent.putExtra("key_request_id", requestId);
        intent.putExtra("key_client_name", clientName);
        intent.putExtra("key_duration", durationObj);
        intent.putExtra("key_travel", travelTimeObj);
        intent.putExtra("key_client_travel", clientTravelTime);
        // TextUtils.isEmpty is true for both null and an empty string, so in those cases
        // key_shift_id is left out completely and the reader's getStringExtra returns null.
        if (!TextUtils.isEmpty(shiftId))
            intent.putExtra("key_shift_id", shiftId);

        context.startActivityForResult(intent, Constants.KEY_REQUEST_CODE);
    }

    /**
     * Targets AddEditTimeWorkerActivity, not AddEditTimeActivity. Here travel time is a String and
     * the request code is KEY_REQUEST_CODE_COMPLETE_SHIFT, which lets the caller tell this result
     * apart from the KEY_REQUEST_CODE ones.
     */
    public static void openAddEditTime2Worker(Activity context, String shiftId, String requestId, String requestName,
                                              String startTime, String clientName, String profileImage, String originDuration, String travelTimeObj) {
        Intent intent = new Intent(context, AddEditTimeWorkerActivity.class);
        intent.putExtra("key_shift_id", shiftId);
        intent.putExtra("key_request_id", requestId);
        intent.putExtra("key_request_name", requestName);
        intent.putExtra("key_start_time", startTime);
        intent.putExtra("key_client_name", clientName);
        intent.putExtra("key_avatar", profileImage);
        intent.putExtra("key_duration", originDuration);
        intent.putExtra("key_travel", travelTimeObj);
        context.startActivityForResult(intent, Constants.KEY_REQUEST_CODE_COMPLETE_SHIFT);
    }


    /**
     * Same as the nine-value overload plus expense description, worker note and expense cost, all
     * as Strings. key_shift_id is still added only when non-empty.
     */
    public static void openAddEditTimeWorker(Activity context, String startTime, String time, String service, String clientName, String requestId, String durationObj, float travelTimeObj, float clientTravelTime, String expenseDescription, String workerNoteText, String expenseCost, String shiftId) {
        Intent intent = new Intent(context, AddEditTimeActivity.class);
        intent.putExtra("key_start_time", startTime);
        intent.putExtra("key_add_time", time);
        intent.putExtra("key_service", service);
        intent.putExtra("key_request_id", requestId);
        intent.putExtra("key_client_name", clientName);
        intent.putExtra("key_duration", durationObj);
        intent.putExtra("key_travel", travelTimeObj);
        intent.putExtra("key_client_travel", clientTravelTime);
        intent.putExtra("key_expense_description", expenseDescription);
        intent.putExtra("key_worker_note", workerNoteText);
        intent.putExtra("key_expense_cost", expenseCost);
        if (!TextUtils.isEmpty(shiftId))
            intent.putExtra("key_shift_id", shiftId);
        context.startActivityForResult(intent, Constants.KEY_REQUEST_CODE);
    }

    /**
     * Sends the ShiftData object under key_shift_data and marks the view as view_shift. No
     * duration or travel extras are set in this form.
     */
    public static void openAddTimeWorkerFromShift(Activity context, String startTime, String time, String service,
                                                  String clientName, String requestId, ManagesShiftResponse.ShiftData shiftData) {
        Intent intent = new Intent(context, AddEditTimeActivity.class);
        intent.putExtra("key_start_time", startTime);
        intent.putExtra("key_add_time", time);
        intent.putExtra("key_service", service);
        intent.putExtra("key_request_id", requestId);
        intent.putExtra("key_client_name", clientName);
        intent.putExtra("key_shift_data", shiftData);
        intent.putExtra("key_view_id", "view_shift");

        context.startActivityForResult(intent, Constants.KEY_REQUEST_CODE);
    }

    /**
     * Return helper for the add/edit time screen. Like openRequestDetailWorkerResult it sets the
     * result before leaving, but it tags the data with view_add_edit_time.
     */
    public static void openManageShiftResult(Activity context) {
        Intent data = new Intent();
        data.putExtra("key_view_id", "view_add_edit_time");
        context.setResult(Constants.KEY_REQUEST_CODE, data);
        context.onBackPressed();
    }

    /**
     * Plain start of ManageShiftActivity with the request id, client name and service.
     */
    public static void openManageShift(Activity context, String requestId, String clientName, String service) {
        Intent intent = new Intent(context, ManageShiftActivity.class);
        intent.putExtra("key_request_id", requestId);
        intent.putExtra("key_client_name", clientName);
        intent.putExtra("key_service", service);
        context.startActivity(intent);
    }

    /**
     * Uses the same three key names as the time screens so the chat screen can show the client and
     * service.
     */
    public static void openMessageWorkerActivity(Activity context, String clientName, String service, String requestId) {
        Intent intent = new Intent(context, WorkerMessegesActivity.class);
        intent.putExtra("key_client_name", clientName);
        intent.putExtra("key_service", service);
        intent.putExtra("key_request_id", requestId);
        context.startActivity(intent);
    }

    /**
     * A ProfileClient goes under key_profile_client. A Profile goes under key_profile_worker in
     * the third overload, so the two types never share a key.
     */
    public static void openProfileClient(Activity context, ProfileClient profileClient) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("key_profile_client", profileClient);
        context.startActivity(intent);
    }

    /**
     * Adds the menuClient flag under menu_client.
     */
    public static void openProfileClient(Activity context, ProfileClient profileClient, boolean menuClient) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("key_profile_client", profileClient);
        intent.putExtra("menu_client", menuClient);
        context.startActivity(intent);
    }

    /**
     * Although the parameter is named profileClient, this overload stores a Profile under
     * key_profile_worker.
     */
    public static void openProfileClient(Activity context, Profile profileClient) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("key_profile_worker", profileClient);
        context.startActivity(intent);
    }

    /**
     * animatedKey is any Serializable and is stored as-is under arg_kind_of_animation, alongside
     * the location data and view id.
     */
    public static void openOnArrivalActivity(Context context, ClientLocationData clientLocationData, String kindOfView, Serializable animatedKey) {
        Intent intent = new Intent(context, OnArrivalActivity.class);
        intent.putExtra("client_data_extra", clientLocationData);
        intent.putExtra("arg_kind_of_view", kindOfView);
        intent.putExtra("arg_kind_of_animation", animatedKey);
        context.startActivity(intent);
    }

    /**
     * Same extras as the four-argument form, plus the int data_worker_type.
     */
    public static void openOnArrivalActivity(Context context, ClientLocationData clientLocationData, String kindOfView, Serializable animatedKey, int dataWorkerType) {
        Intent intent = new Intent(context, OnArrivalActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a Context that is not an Activity,
        // such as an application or service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("client_data_extra", clientLocationData);
        intent.putExtra("arg_kind_of_view", kindOfView);
        intent.putExtra("arg_kind_of_animation", animatedKey);
        intent.putExtra("data_worker_type", dataWorkerType);
        context.startActivity(intent);
    }

    /**
     * Sends only the view id and animation key, with no client_data_extra.
     */
    public static void openOnArrivalDetailActivity(Context context, String kindOfView, Serializable animatedKey) {
        Intent intent = new Intent(context, OnArrivalActivity.class);
        intent.putExtra("arg_kind_of_view", kindOfView);
        intent.putExtra("arg_kind_of_animation", animatedKey);
        context.startActivity(intent);
    }


    /**
     * The screen is chosen by shiftType. With 2 it opens ServiceIntakeActivity with the ShiftData
     * object and the flag v; any other value, such as 0 or 1, opens ShiftDetailClientFafActivity
     * with the two ids only. Arguments not used by the chosen branch are ignored.
     */
    public static void openShiftDetailClientFafActivity(Context context, String requestId, String shiftId, int shiftType, ScheduleListResponse.ShiftData shiftData, boolean v) {
        if (shiftType == 2) {
            Intent intent = new Intent(context, ServiceIntakeActivity.class);
            intent.putExtra("key_value", shiftData);
            intent.putExtra("key_worker_view_client", v);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ShiftDetailClientFafActivity.class);
            intent.putExtra("key_request_id", requestId);
            intent.putExtra("key_shift_id", shiftId);
            context.startActivity(intent);
        }
    }

    /**
     * Passes the MenuData object together with the client id and name.
     */
    public static void openSubMenuNeedSomething(Context context, NeedSomethingData.MenuData menuData,
                                                String profileClientId, String clientName) {
        Intent intent = new Intent(context, SubMenuNeedSomethingActivity.class);
        intent.putExtra("menu_data_extra", menuData);
        intent.putExtra("key_profile_client_id", profileClientId);
        intent.putExtra("key_client_name", clientName);
        context.startActivity(intent);
    }

    /**
     * ACTION_CALL dials straight away and needs CALL_PHONE. If that permission is not granted, the
     * method returns silently without asking for it and gives no feedback. The number is formatted
     * into tel:%s as given.
     */
    public static void openPhoneTel(Context context, String phoneNumber) {
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(String.format("tel:%s", phoneNumber)));
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        context.startActivity(callIntent);
    }

    /**
     * The caller's viewId goes under key_view_id.
     */
    public static void openLoginActivity(Context context, String viewId) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("key_view_id", viewId);
        context.startActivity(intent);
    }

    /**
     * Started from the fragment with the literal request code 1, the same value
     * openOfferDetailActivityForResult uses.
     */
    public static void openInvitePeopleActivity(BaseFragment fragment) {
        fragment.startActivityForResult(new Intent(fragment.getContext(),InvitePeopleActivity.class),1);
    }

    /**
     * Starts WorkerSetupActivity with no extras.
     */
    public static void openWorkerSetupActivity(Context context) {
        context.startActivity(new Intent(context, WorkerSetupActivity.class));
    }

    /**
     * Passes the view id and the ClientLocationData object under key_value.
     */
    public static void openQuickUpdateActivity(Context context, String view, ClientLocationData data) {
        Intent intent = new Intent(context, QuickUpdateActivity.class);
        intent.putExtra("key_view_id", view);
        intent.putExtra("key_value", data);
        context.startActivity(intent);
    }

    /**
     * The offer id is an int. The view is fixed to offer_detail_screen, which sets this call apart
     * from openOfferChipInActivity.
     */
    public static void openOfferDetailActivity(Context context, int key, String title) {
        Intent intent = new Intent(context, OffersDetailActivity.class);
        intent.putExtra("offer_id_key", key);
        intent.putExtra("offer_title_key", title);
        intent.putExtra("arg_kind_of_view", "offer_detail_screen");
        context.startActivity(intent);
    }

    /**
     * Same extras as openOfferDetailActivity, but started from the fragment with request code 1 so
     * the fragment is notified when the screen closes.
     */
    public static void openOfferDetailActivityForResult(BaseFragment fragment, int key, String title) {
        Intent intent = new Intent(fragment.getContext(), OffersDetailActivity.class);
        intent.putExtra("offer_id_key", key);
        intent.putExtra("offer_title_key", title);
        intent.putExtra("arg_kind_of_view", "offer_detail_screen");
        fragment.startActivityForResult( intent,1);
    }

    /**
     * Same activity and keys as the offer detail helpers, with chip_in_screen as the view. It adds
     * FLAG_ACTIVITY_NEW_TASK so a non-Activity Context can start it.
     */
    public static void openOfferChipInActivity(Context context, int key, String title) {
        Intent intent = new Intent(context, OffersDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("offer_id_key", key);
        intent.putExtra("offer_title_key", title);
        intent.putExtra("arg_kind_of_view", "chip_in_screen");
        context.startActivity(intent);
    }

    /**
     * Sends the view id, service id and title.
     */
    public static void openQuickRequestActivity(Context context, String viewRequest, String serviceId, String title) {
        Intent intent = new Intent(context, QuickRequestActivity.class);
        intent.putExtra("key_view_id", viewRequest);
        intent.putExtra("key_service_id", serviceId);
        intent.putExtra("key_title", title);
        context.startActivity(intent);
    }

    /**
     * Adds subtitle, info text and the isInfoBtn flag on top of the three base extras.
     */
    public static void openQuickRequestActivity(Context context, String viewRequest, String serviceId, String title, String subTitle, String info, boolean isInfoBtn) {
        Intent intent = new Intent(context, QuickRequestActivity.class);
        intent.putExtra("key_view_id", viewRequest);
        intent.putExtra("key_service_id", serviceId);
        intent.putExtra("key_title", title);
        intent.putExtra("key_subTitle", subTitle);
        intent.putExtra("key_info", info);
        intent.putExtra("key_info_btn", isInfoBtn);
        context.startActivity(intent);
    }

    /**
     * key_view_id is put first and the bundle copied afterwards, so a key_view_id inside the
     * bundle replaces viewRequest.
     */
    public static void openQuickRequestActivity(Context context, String viewRequest, Bundle bundle) {
        Intent intent = new Intent(context, QuickRequestActivity.class);
        intent.putExtra("key_view_id", viewRequest);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Starts QuickRequestActivity with no extras.
     */
    public static void openQuickRequestActivity(Context context) {
        Intent intent = new Intent(context, QuickRequestActivity.class);
        context.startActivity(intent);
    }

    /**
     * The id goes under request_id, a key with no key_ or arg_ prefix.
     */
    public static void openQuickRequestDetailActivity(Context context, String requestId) {
        Intent intent = new Intent(context, QuickRequestDetailActivity.class);
        intent.putExtra("request_id", requestId);
        context.startActivity(intent);
    }

    /**
     * Adds isFromMyWorker under key_back_from_my_service.
     */
    public static void openQuickRequestDetailActivity(Context context, String requestId, boolean isFromMyWorker) {
        Intent intent = new Intent(context, QuickRequestDetailActivity.class);
        intent.putExtra("request_id", requestId);
        intent.putExtra("key_back_from_my_service", isFromMyWorker);
        context.startActivity(intent);
    }

    /**
     * Adds the worker's user id under key_worker_user_id.
     */
    public static void openQuickRequestDetailActivity(Context context, String requestId, String workUserId) {
        Intent intent = new Intent(context, QuickRequestDetailActivity.class);
        intent.putExtra("request_id", requestId);
        intent.putExtra("key_worker_user_id", workUserId);
        context.startActivity(intent);
    }

    /**
     * Starts HelpTechnicalActivity with no extras.
     */
    public static void openHelpTechnicalActivity(Context context) {
        Intent intent = new Intent(context, HelpTechnicalActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes only the shift id.
     */
    public static void openShiftMessageActivity(Context context, String shiftId) {
        Intent intent = new Intent(context, ShiftMessegesActivity.class);
        intent.putExtra("key_shift_id", shiftId);
        context.startActivity(intent);
    }

    /**
     * Needs an Activity because the tasks screen is started for a result under KEY_REQUEST_CODE.
     */
    public static void openShiftTask(Activity context, String shiftId) {
        Intent intent = new Intent(context, ShiftTasksActivity.class);
        intent.putExtra("key_shift_id", shiftId);
        context.startActivityForResult(intent, Constants.KEY_REQUEST_CODE);
    }

    /**
     * Uses the arg_client_id and arg_client_name keys, the same ones the reminder client screens
     * use.
     */
    public static void openShiftTaskDocument(Context context, String clientId, String clientName) {
        Intent intent = new Intent(context, ShiftTaskDocumentsActivity.class);
        intent.putExtra("arg_client_id", clientId);
        intent.putExtra("arg_client_name", clientName);
        context.startActivity(intent);
    }

    /**
     * Uses the key_profile_client_id and key_client_name keys, the same ones
     * openSubMenuNeedSomething uses.
     */
    public static void openScheduleWorkerViewClientActivity(Context context, String clientId, String clientName) {
        Intent intent = new Intent(context, ScheduleWorkerViewClientActivity.class);
        intent.putExtra("key_profile_client_id", clientId);
        intent.putExtra("key_client_name", clientName);

        context.startActivity(intent);
    }

    /**
     * Same two keys as openScheduleWorkerViewClientActivity, sent to the request screen.
     */
    public static void openRequestSomethingWorkerViewClientActivity(Context context, String clientId, String clientName) {
        Intent intent = new Intent(context, RequestSomethingWorkerViewClientActivity.class);
        intent.putExtra("key_profile_client_id", clientId);
        intent.putExtra("key_client_name", clientName);

        context.startActivity(intent);
    }

    /**
     * Copies the given bundle into the call screen's extras. Unlike openOnArrivalActivity's
     * five-argument form it adds no FLAG_ACTIVITY_NEW_TASK, so mContext must be one that can start
     * activities without that flag, such as an Activity.
     */
    public static void openRingingScreen(Context mContext, Bundle bundle) {
        Intent intent = new Intent(mContext, VideoCallActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }


}
