/*
 * Builds the app's dialogs and, for some of them, shows them. These include bottom sheets for
 * cancelling a service, picking a photo or video source and choosing a team, a full-screen
 * check-in loading dialog, loading dialogs, and AlertDialog variants for alerts, confirmations,
 * permissions, location settings and team invites. Every method is static and keeps no state; user
 * choices go back to the caller through the listener interfaces declared here or through
 * DialogInterface listeners. The bottom sheets share one pattern: inflate through the Context cast
 * to Activity, wire the row clicks, then give the window full width, wrapped height and bottom
 * gravity. Some methods named show... call show() themselves, while others return a dialog or
 * builder that the caller must still show.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.items.TeamItem;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.SocialTeamList;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.HorizontalDividerItemDecoration;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class DialogFactory {

    /**
     * The context must be an Activity or the cast below throws. Tapping txtCancelService cancels
     * the sheet first and then reports BUTTON_NEGATIVE to the listener, passing the sheet as the
     * DialogInterface. Tapping txtCancel only cancels, so the listener hears nothing.
     */
    public static Dialog createCancelServiceDialog(Context context, DialogInterface.OnClickListener listener) {

        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_cancel_service, null);

        final Dialog bottomSheetDialog = new Dialog(context, R.style.MaterialDialogSheet);
        view.findViewById(R.id.txtCancelService).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.cancel();
                listener.onClick(bottomSheetDialog, DialogInterface.BUTTON_NEGATIVE);
            }
        });

        view.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.cancel();
            }
        });

        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCancelable(true);
        // Set after setContentView: the sheet spans the screen width, its height wraps its rows,
        // and BOTTOM gravity pins it to the lower edge.
        bottomSheetDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        bottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        return bottomSheetDialog;
    }

    /**
     * The take-photo and photo-library taps only call the listener and leave the sheet open, so
     * the caller must dismiss it if needed; only txt_cancel closes it here.
     */
    public static Dialog createPhoToDialog(Context context, final ListenerPhoto listener) {
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_photo, null);

        final Dialog bottomSheetDialog = new Dialog(context, R.style.MaterialDialogSheet);

        view.findViewById(R.id.txt_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickTakePhoto();
            }
        });

        view.findViewById(R.id.txt_photo_library).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickPhotoLibrary();
            }
        });

        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.cancel();
            }
        });

        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        bottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        return bottomSheetDialog;
    }

    /**
     * Lists team names in a vertical RecyclerView and hands the tapped SocialTeam to the listener.
     * Rows are added in the order of teams.teamList, so a row position is also an index into that
     * list: tapping the third row (position 2) reports teamList.get(2). With null teams or a null
     * list the sheet shows no rows. A tap does not close the sheet.
     */
    public static Dialog createTeamDialog(final Context context, final SocialTeamList teams,
                                          final ListenerTeam listener) {

        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_team, null);

        final Dialog bottomSheetDialog = new Dialog(context, R.style.MaterialDialogSheet);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_team);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // A transparent divider margin_small pixels tall spaces the rows apart without drawing a
        // visible line.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(context)
                .drawable(R.color.transparent)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.margin_small))
                .build());

        // The adapter starts empty and gets one TeamItem per team below, keeping list order.
        FlexibleAdapter adapter = new FlexibleAdapter<>(null);
        recyclerView.setAdapter(adapter);

        if (teams != null && teams.teamList != null) {
            for (SocialTeamList.SocialTeam team : teams.teamList) {
                adapter.addItem(new TeamItem(team.name));
            }
        }

        adapter.addListener(new FlexibleAdapter.OnItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position) {
                listener.onClickTeam(teams.teamList.get(position));
                return false;
            }
        });

        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.cancel();
            }
        });

        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        bottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        return bottomSheetDialog;
    }

    /**
     * A full-screen dialog that holds only the check-in loading layout, with no listeners; it is
     * cancelable, so back press can close it.
     */
    public static Dialog creatCheckinLoadingDialog(Context context) {
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_checkin_loading, null);

        final Dialog bottomSheetDialog = new Dialog(context, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);

        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        return bottomSheetDialog;
    }

    /**
     * Same shape as createPhoToDialog: the two choices call the listener and leave the sheet open,
     * and only txt_cancel closes it.
     */
    public static Dialog createVideoDialog(Context context, final ListenerVideo listener) {
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_video, null);

        final Dialog bottomSheetDialog = new Dialog(context, R.style.MaterialDialogSheet);

        view.findViewById(R.id.txt_take_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickTakeVideo();
            }
        });

        view.findViewById(R.id.txt_video_library).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickVideoLibrary();
            }
        });

        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.cancel();
            }
        });

        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        bottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        return bottomSheetDialog;
    }

    /**
     * Unlike the photo and video sheets, each of the four choices calls the listener first and
     * then dismisses the sheet, so the listener runs while the sheet is still showing.
     */
    public static Dialog createVideoPhotoDialog(Context context, final ListenerVideoPhoto listener) {
        View view = ((Activity) context).getLayoutInflater()
                .inflate(R.layout.dialog_video_photo, null);

        final Dialog bottomSheetDialog = new Dialog(context, R.style.MaterialDialogSheet);

        view.findViewById(R.id.txt_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickTakePhoto();
                bottomSheetDialog.dismiss();
            }
        });

        view.findViewById(R.id.txt_photo_library).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickPhotoLibrary();
                bottomSheetDialog.dismiss();
            }
        });

        view.findViewById(R.id.txt_take_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickTakeVideo();
                bottomSheetDialog.dismiss();
            }
        });

        view.findViewById(R.id.txt_video_library).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickVideoLibrary();
                bottomSheetDialog.dismiss();
            }
        });

        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.cancel();
                bottomSheetDialog.dismiss();
            }
        });

        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCancelable(true);
        // The LinearLayout.LayoutParams constants hold the same MATCH_PARENT and WRAP_CONTENT
        // values as the ActionBar ones used in the other sheets.
        bottomSheetDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        return bottomSheetDialog;
    }



    /**
     * Uses the platform Holo no-action-bar dialog theme and turns cancel off, so back press and
     * outside taps leave it open until code dismisses it.
     */
    public static LoadingDialog createLoadingDialog(Context context, String message) {
        final LoadingDialog dialog = new LoadingDialog(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        dialog.setCancelable(false);
        dialog.setMessage(message);
        return dialog;
    }


    /**
     * Made not cancelable, so it stays open until the caller dismisses it; showing it is also left
     * to the caller.
     */
    public static LoadingDialogFragment createLoadingDialog2(String message) {
        final LoadingDialogFragment dialog = LoadingDialogFragment.newInstance(message);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Shown at once. Yes calls onClickOK and Cancel calls onClickCancel, and either button also
     * closes the dialog; closing by back press or an outside tap calls neither method.
     */
    public static void showDeleteComfirmDialog(Context context, String message, final DeletePostListenner listenner) {
        new AlertDialog.Builder(context,  R.style.AppCompatAlertDialogStyle)
                .setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listenner.onClickOK();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listenner.onClickCancel();
                    }
                })
                .show();
    }
    public interface DeletePostListenner {
        void onClickOK();
        void onClickCancel();
    }

    /**
     * OK has no listener, so it only closes the dialog; the same holds for the two overloads
     * below.
     */
    public static void showAlertDialogOk(Context context, String message, String title) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showAlertDialogOk(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The dismiss listener runs however the dialog closes: OK, back press or an outside tap.
     */
    public static void showAlertDialogOk(Context context, String message, DialogInterface.OnDismissListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(listener)
                .show();
    }

    /**
     * Returns the dialog without showing it, so the caller must call show(). Only OK reaches the
     * listener; Cancel just closes the dialog.
     */
    public static AlertDialog showConfirmDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context,  R.style.AppCompatAlertDialogStyle)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .setCancelable(true)
                .create();
    }

    /**
     * positive and negative are string resource ids for the button labels. Both buttons share one
     * listener, which tells them apart by its which argument (BUTTON_POSITIVE or BUTTON_NEGATIVE).
     * The dialog is returned unshown.
     */
    public static AlertDialog showConfirmDialog(Context context, String message, int positive, int negative, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setMessage(message)
                .setPositiveButton(positive, listener)
                .setNegativeButton(negative, listener)
                .setCancelable(true)
                .create();
    }

    /**
     * Both buttons share the click listener, told apart by which. The dismiss listener also fires
     * after a button tap, following the click listener, as well as after a cancel. The dialog is
     * returned unshown.
     */
    public static AlertDialog showPermissionDialog(Context context, String title, String message, DialogInterface.OnClickListener listener, DialogInterface.OnDismissListener dismiss) {
        return new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .setOnDismissListener(dismiss)
                .create();
    }

    /**
     * Returns the builder so the caller can add to it and show it. The only button opens the
     * system location source settings for a result with LOCATION_SOURCE_REQUEST_CODE, so the
     * return arrives in the activity's onActivityResult.
     */
    public static AlertDialog.Builder dialogLocationServices(final Activity activity) {

        AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity,  R.style.AppCompatAlertDialogStyle);
        final String gpsText = "GPS and network not enabled";
        builder.setMessage(gpsText);

        builder.setPositiveButton("Settings",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        activity.startActivityForResult(myIntent, Constants.BaseFragmentActivity.LOCATION_SOURCE_REQUEST_CODE);

                    }
                });

        // Back press and outside taps do nothing, so Settings is the only way out unless the
        // caller adds another button.
        builder.setCancelable(false);

        return builder;
    }

    public interface ListenerPhoto {
        void onClickTakePhoto();

        void onClickPhotoLibrary();
    }

    /**
     * Receives the SocialTeam at the tapped row's position in teams.teamList.
     */
    public interface ListenerTeam {
        void onClickTeam(SocialTeamList.SocialTeam team);
    }

    public interface ListenerVideo {
        void onClickTakeVideo();

        void onClickVideoLibrary();
    }

    /**
     * Callbacks for createVideoPhotoDialog; each one runs just before that sheet is dismissed.
     */
    public interface ListenerVideoPhoto {
        void onClickTakePhoto();

        void onClickPhotoLibrary();

        void onClickTakeVideo();

        void onClickVideoLibrary();
    }

    /**
     * Builds two single-choice rows from string resources. A tap is matched by comparing the row's
     * text with the two strings rather than by its index, so a tap on the second row (which = 1)
     * gives searchMember and calls onInviteSearchMemberListener. If both resources held the same
     * text, either row would call onInviteAddRememberListener. The builder is returned for the
     * caller to show.
     */
    public static AlertDialog.Builder showListInviteTeamDialog(Activity activity, final ListenerInvite listener){
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        final ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<String>(activity, android.R.layout.select_dialog_singlechoice);


        final String addMember = activity.getString(R.string.invite_dialog_add_member);
        final String searchMember = activity.getString(R.string.invite_dialog_search_member);
        arrayAdapter.add(addMember);
        arrayAdapter.add(searchMember);

        builderSingle.setAdapter(arrayAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = arrayAdapter.getItem(which);
                        if(strName.equals(addMember)){
                            listener.onInviteAddRememberListener();
                        }else if(strName.equals(searchMember)){
                            listener.onInviteSearchMemberListener();
                        }
                    }
                });
        // OK has no listener and only closes the list.
        builderSingle.setPositiveButton(android.R.string.ok, null);
        return builderSingle;
    }

    public interface ListenerInvite {
        void onInviteAddRememberListener();

        void onInviteSearchMemberListener();
    }

}
