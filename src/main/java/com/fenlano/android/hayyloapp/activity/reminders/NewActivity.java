/*
 * Runs the screen that creates a new reminder activity for a client or edits an existing one. The
 * form has name, type and frequency spinners, date and time fields, details and a horizontal strip
 * of photos and videos. initLayout binds the views and then either fills in defaults or fetches
 * the stored reminder through getApiReminderEdit, depending on the DataForm keys. Each picked or
 * captured file comes back through onActivityResult into addDataAdapter, is base64-encoded off the
 * main thread and posted by getApiUploadFile. A successful upload adds a MediaContent entry to
 * mediaContentList. Save runs only when the name is filled in and pendingUploads has dropped to
 * zero. The payload from prepareReminderAddOrUpdateRequest then goes to the add or edit endpoint,
 * and success shows a done dialog before moving to the active-reminder screen.
 */
package com.fenlano.android.hayyloapp.activity.reminders;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.NewActivityAdapter;
import com.fenlano.android.hayyloapp.adapter.data.NewActivityData;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.ReminderAddOrUpdateRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.ReminderEditRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.ReminderUploadFileRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ArticleUploadImageResponse;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ReminderEditResponse;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.DoneDialogFragment;
import com.fenlano.android.hayyloapp.dialog.SelectDayFragment;
import com.fenlano.android.hayyloapp.dialog.TimePickerNewActivity;
import com.fenlano.android.hayyloapp.fragment.TabletMenuFragment;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.JsonUtil;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.util.VideoGallery;
import com.fenlano.android.hayyloapp.view.AddVideoPhotoLayout;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularEditText;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.BetterViewAnimator;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Acts as listener for the add-media tile, for item removal in the media adapter, for its own
 * clicks and for the tablet menu, so all those callbacks land on this one instance and its shared
 * upload state.
 */
public class NewActivity extends BaseActivity implements AddVideoPhotoLayout.Listener, NewActivityAdapter.Listener, View.OnClickListener, TabletMenuFragment.OnMenuItemClickListener {


    private ImageView ivUserCompanyLogo;
    /**
     * NONE tells BaseActivity to use no custom transition for this screen.
     */
    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    /**
     * Only RESULT_OK results are handled. Library picks read the Uri from data, while camera
     * captures read the paths Navigator stored in its static fields before launching the camera,
     * since those intents carry no usable data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == Constants.BaseFragmentActivity.IMAGE_ACTIVITY_REQUEST_CODE) {
                Uri uri = data.getData();
                String filePath;
                // The Pair's first element is the resolved file path. When it cannot be resolved,
                // Utils.pickedExistingPicture supplies a File for the Uri instead.
                Pair data_file = Utility.getRealPathFromURI(uri);
                if (data_file == null || data_file.first == null) {
                    File file = Utils.pickedExistingPicture(NewActivity.this, uri);
                    filePath = file.getPath();

                } else {
                    File file_select = new File((String) data_file.first);
                    filePath = file_select.getPath();
                }

                addDataAdapter(filePath, false, null);
            } else if (requestCode == Constants.BaseFragmentActivity.VIDEO_ACTIVITY_REQUEST_CODE) {
                /** Resolve the picked video to a file path off the main thread */

                new AsyncTask<String, Void, String>() {

                    // Kept as a field of the task so onPostExecute can still read the mime type of
                    // the same VideoGallery that resolved the path in the background.
                    private VideoGallery videoGallery;

                    @Override
                    protected String doInBackground(String... params) {
                        videoGallery = new VideoGallery(NewActivity.this);
                        // data is the enclosing method's parameter; the task captures it and
                        // passes its string form of the Uri to the gallery helper.
                        return videoGallery.getVideoFromIntent(data.getDataString());

                    }


                    @Override
                    protected void onPostExecute(String filePath) {
                        super.onPostExecute(filePath);
                        // The gallery's mime type is passed as a fallback, because addDataAdapter
                        // only uses it when the type cannot be guessed from the file name.
                        addDataAdapter(filePath, true, videoGallery.getMimeType());


                    }
                }.execute();
            } else if (!TextUtils.isEmpty(Navigator.currentPhotoPath) && requestCode == Constants.BaseFragmentActivity.IMAGE_CAPTURE_REQUEST_CODE) {
                File f = new File(Navigator.currentPhotoPath);
                Utils.isImageExist(f);
                if (Utils.isImageExist(f)) {
                    // The path returned by Utils.reduceQualityImage is what gets shown and
                    // uploaded, not the original capture path.
                    addDataAdapter(Utils.reduceQualityImage(this, Navigator.currentPhotoPath), false, null);
                }
            } else if (requestCode == Constants.BaseFragmentActivity.VIDEO_CAPTURE_REQUEST_CODE) {
                // No mime type is given for a recorded video, so the upload type depends entirely
                // on guessing from the file name's extension.
                if (Navigator.fileUri != null && !TextUtils.isEmpty(Navigator.fileUri.getPath())) {
                    addDataAdapter(Navigator.fileUri.getPath(), true, null);
                }
            }
        }
    }


    /**
     * Holds the most recently added strip item; addDataAdapter overwrites it on every pick.
     */
    private NewActivityData newActivityData;

    /**
     * Day offset for the default reminder date; the same value is handed to both date pickers
     * through setDays.
     */
    public static final int days = 7;


    /**
     * Returns this activity so the anonymous listeners below can pass a context with the same
     * call.
     */
    public Activity getActivity() {
        return this;
    }

    /**
     * Adds a picked or captured file to the strip and starts its upload. Save stays ignored
     * (enabledView false) until every started upload's success or error callback has run. A video
     * replaces every existing item and queued media entry, so only one video is kept. A photo
     * removes any video but keeps the other photos.
     */
    private void addDataAdapter(final String path, final boolean isVideo, final String mimeTypeVideo) {

        enabledView = false;
        // Counts uploads still waiting for a response. Each callback of getApiUploadFile
        // decrements it, and Save is re-enabled when it reaches zero.
        pendingUploads++;

        newActivityData = new NewActivityData();
        newActivityData.setPath("file://" + path);
        newActivityData.setVideo(isVideo);
        if (isVideo) {
            newActivityData.setPreviewThumbnail("file://" + Utils.createPreviewImage(path));
            // Clearing mediaContentList also drops entries already queued for the save request,
            // including ones loaded in edit mode, so they are not sent at all.
            mediaContentList.clear();
            newActivityAdapter.clearNewActivityData();
        } else {
            newActivityAdapter.clearVideoData();
        }
        newActivityAdapter.addNewActivityData(newActivityData);
        // Captured in a local copy because the newActivityData field may be replaced by another
        // pick before this task's onPostExecute runs.
        final NewActivityData addedData = newActivityData;
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                // The whole file is read and encoded in memory on the background thread, so large
                // videos produce a large string.
                return Utility.getBase64File(new File(path));
            }


            @Override
            protected void onPostExecute(String base64) {
                // The uuid is created only after encoding finishes. It is put in uuidRequest so
                // the upload response can tell whether the item is still wanted.
                String uuid = UUID.randomUUID().toString();
                addedData.setUuid(uuid);
                uuidRequest.add(uuid);
                // Guessed from the file name's extension. For videos, a null guess falls back to
                // the type reported by the gallery.
                String mimeType = URLConnection.guessContentTypeFromName(path);
                if (mimeType == null && isVideo) {
                    mimeType = mimeTypeVideo;
                }

                getApiUploadFile(base64, mimeType, uuid);
            }
        }.execute();
    }

    /**
     * Sets up the horizontal media strip. When there is no network, neither the add tile nor the
     * adapter is created, so newActivityAdapter stays null.
     */
    private void initRecycleView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        if (Utility.isNetworkConnected()) {

            LayoutInflater inflater = getLayoutInflater();
            // Inflated against recyclerView for its layout params but not attached; the adapter
            // places it in the list itself.
            addVideoPhotoLayout = (AddVideoPhotoLayout) inflater.inflate(R.layout.adapter_new_activity_add_video_photo, recyclerView, false);
            addVideoPhotoLayout.setListener(this);
            newActivityAdapter = new NewActivityAdapter(inflater);

            newActivityAdapter.setListener(this);
            newActivityAdapter.setAddVideoPhotoLayout(addVideoPhotoLayout);
            recyclerView.setAdapter(newActivityAdapter);
        }
    }



    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_new;
    }

    @Override
    public void initLayout() {
        // initView may start getApiReminderEdit, but its response arrives later on the main
        // thread, after initRecycleView has created the adapter it fills.
        initView();

        initRecycleView();

    }

    @Override
    public void onClickListener() {
        // Each of the four choices goes through a Navigator permission helper with rootView; the
        // resulting media comes back through onActivityResult under the matching request code.
        DialogFactory.createVideoPhotoDialog(this, new DialogFactory.ListenerVideoPhoto() {
            @Override
            public void onClickTakePhoto() {
                Navigator.permissionImage(NewActivity.this, rootView);
            }

            @Override
            public void onClickPhotoLibrary() {
                Navigator.permissionImageLibrary(NewActivity.this, rootView);
            }

            @Override
            public void onClickTakeVideo() {
                Navigator.permissionRecordVideo(NewActivity.this, rootView);
            }

            @Override
            public void onClickVideoLibrary() {
                Navigator.permissionVideoLibrary(NewActivity.this, rootView);
            }
        }).show();
    }


    private AddVideoPhotoLayout addVideoPhotoLayout;
    private RecyclerView recyclerView;
    private NewActivityAdapter newActivityAdapter;

    /**
     * Switches among the progressBar, lnContainer and errorUiView children while a reminder is
     * loaded for editing.
     */
    private BetterViewAnimator betterViewAnimator;

    /**
     * Holds the screen's launch arguments, read by the keys arg_client_id, arg_reminder_id and
     * arg_reminder_edit to decide between add and edit.
     */
    private DataForm dataForm;

    private LinearLayout lnBack, lnFrequency, lnDays, lnRepeatUntil, lnDateTime, lnTime;
    private ArimoRegularEditText edtDate, edtTime, edtDays, edtRepeatUntil, edtDetail, edtReminderName, edtDateTime;
    private ArimoRegularButton btnSave, btnTryAgain;
    private Spinner spType, spFrequency;
    /**
     * The window's content view, handed to the Navigator permission helpers.
     */
    private ViewGroup rootView;

    private ArimoRegularTextView txtActivity;

    /**
     * One dialog created in initView and reused by both add and update requests.
     */
    private LoadingDialog loadingDialog;

    /**
     * Binds the views and spinners first, because getDataReminderActivity at the end writes into
     * them.
     */
    private void initView() {
        ivUserCompanyLogo = (ImageView) findViewById(R.id.ivUserCompanyLogo);

        lnBack = (LinearLayout) findViewById(R.id.lnBack);
        lnBack.setOnClickListener(this);
        edtTime = (ArimoRegularEditText) findViewById(R.id.edtTime);
        edtTime.setOnClickListener(this);
        edtRepeatUntil = (ArimoRegularEditText) findViewById(R.id.edtRepeatUntil);
        edtRepeatUntil.setOnClickListener(this);
        rootView = (ViewGroup) findViewById(android.R.id.content);
        edtDays = (ArimoRegularEditText) findViewById(R.id.edtDays);
        edtDays.setOnClickListener(this);
        lnFrequency = (LinearLayout) findViewById(R.id.lnFrequency);
        lnRepeatUntil = (LinearLayout) findViewById(R.id.lnRepeatUntil);
        lnDays = (LinearLayout) findViewById(R.id.lnDays);
        edtDateTime = (ArimoRegularEditText) findViewById(R.id.edtDateTime);
        edtDateTime.setOnClickListener(this);
        lnDateTime = (LinearLayout) findViewById(R.id.lnDateTime);
        lnTime = (LinearLayout) findViewById(R.id.lnTime);
        initSpinnerType();
        initSpinnerFrequency();
        edtReminderName = (ArimoRegularEditText) findViewById(R.id.edtReminderName);
        edtReminderName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {


                // Any editor action hides the keyboard; returning false lets the default action
                // still run.
                Utils.hideSoftKeyboard(NewActivity.this.getActivity());
                return false;
            }
        });
        edtDetail = (ArimoRegularEditText) findViewById(R.id.edtDetail);
        btnSave = (ArimoRegularButton) findViewById(R.id.btnSave);

        btnSave.setOnClickListener(this);
        btnTryAgain = (ArimoRegularButton) findViewById(R.id.btnTryAgain);
        btnTryAgain.setOnClickListener(this);
        betterViewAnimator = (BetterViewAnimator) findViewById(R.id.betterViewAnimator);


        txtActivity = (ArimoRegularTextView) findViewById(R.id.txtActivity);

        loadingDialog = DialogFactory.createLoadingDialog(getActivity(), getString(R.string.progress_bar_txt_content));
        dataForm = new DataForm(this);
        getDataReminderActivity();
        UiUtils.showCompanyLogoForTablet(this, ivUserCompanyLogo);
    }

    /**
     * Display form of the default one-off time, such as the 12-hour text next to the date; handed
     * to the date-time picker with tagEdtTime.
     */
    private String textEdtTime;
    /**
     * 24-hour "H:mm" form of the default time, e.g. "14:30", also used in edtDateTime's tag.
     */
    private String tagEdtTime;

    /**
     * Edit mode needs all three keys and loads the reminder from the server. Otherwise the form is
     * filled with defaults for a new reminder. The Try Again button calls this again after a
     * failed load.
     */
    private void getDataReminderActivity() {


        if (dataForm.containsKey("arg_reminder_edit") && dataForm.containsKey("arg_client_id")
                && dataForm.containsKey("arg_reminder_id")) {
            String clientId = dataForm.getString("arg_client_id");
            String reminderId = dataForm.getString("arg_reminder_id");
            getApiReminderEdit(clientId, reminderId);
            txtActivity.setText("Edit Activity");
        }
        else {
            // No request is needed for a new reminder, so the form is shown straight away.
            betterViewAnimator.setDisplayedChildId(R.id.lnContainer);
            txtActivity.setText("New Activity");

            Calendar calendar = Calendar.getInstance();
            // The default date is today plus days (7). Its yyyy-MM-dd form goes in the tag, which
            // is what gets sent, while the text is only for display.
            calendar.add(Calendar.DATE, days);
            edtDateTime.setText(DateUtils.getDateFormat(calendar, "EEE dd'th' MMMM"));
            edtDateTime.setTag(DateUtils.getDateFormat(calendar, "yyyy-MM-dd"));
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minutes = calendar.get(Calendar.MINUTE);
            // Minutes round down to a half hour and the hour is unchanged. For example, 14:47
            // becomes 14:30 and 14:05 becomes 14:00; exactly 30 stays.
            if (minutes > 30) {
                calendar.set(Calendar.MINUTE, 30);
            } else if (minutes < 30) {
                calendar.set(Calendar.MINUTE, 0);
            }
            minutes = calendar.get(Calendar.MINUTE);
            textEdtTime = DateUtils.getTimeAMOrPM(hour, minutes);
            String edtText = String.format("%s %s", edtDateTime.getText().toString(), textEdtTime);
            edtDateTime.setText(edtText);
            tagEdtTime = String.format("%d:%s", hour, Utils.twoDigitFormatter(minutes));
            // The tag becomes "yyyy-MM-dd!H:mm". prepareReminderAddOrUpdateRequest splits it at
            // "!" into date and time.
            edtText = String.format("%s!%s", edtDateTime.getTag(), tagEdtTime);
            edtDateTime.setTag(edtText);
            // One of the three labels getTime can produce, so a new reminder starts with the same
            // choice the edit path would show for a morning hour.
            edtTime.setText("8:00 AM");
            // The days tag "1#2#3" is shown as "Mon, Tue, Wed" via dayDisplay.
            edtDays.setText(dayDisplay("1#2#3"));
            edtDays.setTag("1#2#3");
            // The repeat-until date defaults to the same date as the one-off date.
            edtRepeatUntil.setText(DateUtils.getDateFormat(calendar, "EEE dd'th' MMMM"));
            edtRepeatUntil.setTag(DateUtils.getDateFormat(calendar, "yyyy-MM-dd"));

        }
    }

    /**
     * Frequency position 0 maps to frequency 1 and hides the days row. Position 1 maps to
     * frequency 2, shows the row and makes the save request include dayOfWeek.
     */
    private void initSpinnerFrequency() {
        spFrequency = (Spinner) findViewById(R.id.spFrequency);
        spFrequency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                boolean everyDayEnabled = position == 0;
                lnDays.setVisibility(everyDayEnabled ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        String array[] = getResources().getStringArray(R.array.array_frequency);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_textview, array);
        adapter.setDropDownViewResource(R.layout.item_spinner);
        spFrequency.setAdapter(adapter);
    }

    /**
     * Type position 0 (type 1, once) shows only the date-time row. Position 1 (type 2, repeating)
     * hides it and shows the time, frequency and repeat-until rows.
     */
    private void initSpinnerType() {
        spType = (Spinner) findViewById(R.id.spType);

        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                boolean reminderOnceSelected = (position == 0);
                lnDateTime.setVisibility(reminderOnceSelected ? View.VISIBLE : View.GONE);
                lnTime.setVisibility(reminderOnceSelected ? View.GONE : View.VISIBLE);
                lnFrequency.setVisibility(reminderOnceSelected ? View.GONE : View.VISIBLE);
                lnRepeatUntil.setVisibility(reminderOnceSelected ? View.GONE : View.VISIBLE);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        String array[] = getResources().getStringArray(R.array.array_type);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_textview, array);
        adapter.setDropDownViewResource(R.layout.item_spinner);
        spType.setAdapter(adapter);
    }

    /**
     * Drops a removed item from the pending uploads, so a late upload response for it is ignored.
     * A media entry with the same URL, or the one uploaded for the item, is marked status "3"
     * rather than deleted, so it is still sent in the save request.
     */
    @Override
    public void onRemoveListener(final NewActivityData newActivityData) {
        String uuid = newActivityData.getUuid();
        if (uuidRequest.contains(uuid)) {
            uuidRequest.remove(uuid);
        }

        for (int i = 0; i < urlUpload.size(); i++) {
            if (urlUpload.get(i).equals(uuid)) {
                urlUpload.remove(i);
            }
        }

        ReminderAddOrUpdateRequest.MediaContent uploaded = uploadedMedia.remove(uuid);
        if (uploaded != null) {
            uploaded.setMediaStatus("3");
        }

        for (ReminderAddOrUpdateRequest.MediaContent mediaContent : mediaContentList) {
            // Matches only entries loaded in edit mode, whose item path and media URL are both the
            // server URL; the first match is marked and the loop stops.
            if (mediaContent.getMediaURL().equals(newActivityData.getPath())) {
                mediaContent.setMediaStatus("3");
                break;
            }
        }


    }

    /**
     * Dispatches every registered click by view id to a picker dialog, a save, a retry or going
     * back.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.edtDate) {
            DateUtils.DatePickerDialogSpecial newFragment = new DateUtils.DatePickerDialogSpecial();
            newFragment.setEditText(edtDate);
            newFragment.show(getFragmentManager(), "Date");
        }
        else if (v.getId() == R.id.edtTime) {
            TimePickerNewActivity newFragment = new TimePickerNewActivity();
            newFragment.setEditText(edtTime);
            newFragment.show(getFragmentManager(), "Time");
        }
        else if (v.getId() == R.id.edtDays) {
            SelectDayFragment selectDayFragment = SelectDayFragment.newInstance();
            selectDayFragment.show(getFragmentManager(), "Days");
            selectDayFragment.setEditText(edtDays);
        }
        else if (v.getId() == R.id.edtRepeatUntil) {
            DateUtils.DatePickerDialogSpecial newFragment = new DateUtils.DatePickerDialogSpecial();
            newFragment.setShowTimePicker(false);
            // The repeat-until picker gets the same 7-day offset as the default date, and no time
            // picker.
            newFragment.setDays(days);
            newFragment.setEditText(edtRepeatUntil);
            newFragment.show(getFragmentManager(), "Repeat_Until");
        }
        else if (v.getId() == R.id.btnSave) {
            // Save is ignored silently while uploads are pending. Without arg_client_id nothing is
            // sent even when the form is valid.
            if (isValid() && enabledView) {
                if (dataForm.containsKey("arg_client_id")) {
                    String clientId = dataForm.getString("arg_client_id");
                    // Update versus add is chosen by the arg_reminder_edit key alone.
                    if (dataForm.containsKey("arg_reminder_edit")) {
                        getApiReminderUpdate(clientId);
                    } else {
                        getApiReminderAdd(clientId);
                    }
                }

            }
        } else if (v.getId() == R.id.btnTryAgain) {
            getDataReminderActivity();
        } else if (v.getId() == R.id.lnBack) {
            super.onBackPressed();
        } else if (v.getId() == R.id.edtDateTime) {
            DateUtils.DatePickerDialogSpecial newFragment = new DateUtils.DatePickerDialogSpecial();
            newFragment.setShowTimePicker(true);
            newFragment.setEditText(edtDateTime);
            newFragment.setDays(days);
            newFragment.setTagEdtTime(tagEdtTime);
            newFragment.setTextEdtTime(textEdtTime);
            newFragment.show(getFragmentManager(), "Date");
        }
    }

    /**
     * Only the reminder name is required; an empty name puts an error on that field and blocks
     * Save.
     */
    public boolean isValid() {
        boolean valid = true;
        if (edtReminderName.getText().toString().length() > 0) {

        } else {
            edtReminderName.setError("Please Add Name");
            valid = false;
        }
        return valid;
    }

    /**
     * Posts one base64 file with its mime type to the upload endpoint. The response supplies the
     * server URL that goes into the save request's media list.
     */
    public void getApiUploadFile(String fileBase64Content, final String mimeType, final String uuid) {


        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.REMINDER_UPLOAD_FILE), ResponseContainer.class,
                null, prepareReminderUploadFileRequest(fileBase64Content, mimeType), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                try {
                    // Decremented first in both callbacks, so the count drops even when the
                    // response carries an error or parsing later throws.
                    enabledView = --pendingUploads == 0;
                    if (response.hasError()) {
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                    } else {
                        ArticleUploadImageResponse articleUploadImageResponse = response.getResponse(ArticleUploadImageResponse.class);
                        String urlFile = articleUploadImageResponse.getUrlFile();


                        // A missing uuid means the item was removed from the strip before the
                        // response came; the URL is then dropped and no media entry is created.
                        if (uuidRequest.contains(uuid)) {
                            uuidRequest.remove(uuid);
                            newActivityAdapter.editNewActivityData(uuid);
                            // Scrolls to the last position so the newest item stays visible.
                            int position = newActivityAdapter.getItemCount() - 1;
                            recyclerView.scrollToPosition(position);
                            ReminderAddOrUpdateRequest.MediaContent mediaContent = new ReminderAddOrUpdateRequest.MediaContent();
                            // Newly uploaded entries get status "1" here, loaded entries get "2"
                            // and removed entries get "3"; the status is set only when
                            // arg_client_id is present.
                            if (dataForm.containsKey("arg_client_id")) {
                                mediaContent.setMediaStatus("1");
                            }
                            mediaContent.setMediaURL(urlFile);
                            mediaContent.setMediaType(getReminderMimeType(mimeType));
                            mediaContentList.add(mediaContent);
                            uploadedMedia.put(uuid, mediaContent);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                enabledView = --pendingUploads == 0;
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });

        VolleyHelper.getInstance(getActivity()).addToRequestQueue(gsonRequest, "TAG_NAME_FILE_UPLOAD_");

    }

    /*
    * MediaType sent to the server: "2" for a video mime type, "1" for anything else
    * */
    public String getReminderMimeType(String reminderType) {
        // For example, "video/mp4" splits to "video" and gives "2", while "image/jpeg" gives "1".
        if (reminderType.split("/")[0].equals("video")) {
            return "2";//Video
        }
        return "1";//Photo
    }

    private ReminderUploadFileRequest prepareReminderUploadFileRequest(String fileUpload, String mimeType) {
        ReminderUploadFileRequest reminderUploadFileRequest = new ReminderUploadFileRequest();
        // The numeric user id is turned into a string by concatenating it with "".
        reminderUploadFileRequest.setUserID(LoginHelper.getInstance().userId() + "");
        reminderUploadFileRequest.setFileUpload(fileUpload);
        reminderUploadFileRequest.setMimeType(mimeType);
        return reminderUploadFileRequest;
    }

    /**
     * Shows the loading dialog before queueing; both the success and error callbacks dismiss it.
     */
    public void getApiReminderAdd(final String clientId) {
        loadingDialog.show();
        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.REMINDER_ADD), ResponseContainer.class,
                null, prepareReminderAddOrUpdateRequest(clientId), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                try {
                    loadingDialog.dismiss();
                    if (response.hasError()) {
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                    } else {
                        openActiveReminder();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogEx.d("upload", "Response.ErrorListener()");
                loadingDialog.dismiss();
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });

        VolleyHelper.getInstance(getActivity()).addToRequestQueue(gsonRequest, "TAG_NAME_IMAGE_UPLOAD_");

    }

    /**
     * Builds the add or update payload from the form. Edit-only fields are set when both edit keys
     * are present, and with them action type "2".
     */
    private ReminderAddOrUpdateRequest prepareReminderAddOrUpdateRequest(String clientId) {
        ReminderAddOrUpdateRequest reminderAddOrUpdateRequest = new ReminderAddOrUpdateRequest();
        reminderAddOrUpdateRequest.setUserID(LoginHelper.getInstance().userId() + "");
        reminderAddOrUpdateRequest.setClientID(clientId);
        if (dataForm.containsKey("arg_reminder_edit") && dataForm.containsKey("arg_reminder_id")) {
            String reminderId = dataForm.getString("arg_reminder_id");
            reminderAddOrUpdateRequest.setReminderID(reminderId);
            reminderAddOrUpdateRequest.setActionType("2");//2: Edit
        }
        reminderAddOrUpdateRequest.setReminderName(edtReminderName.getText().toString());
        reminderAddOrUpdateRequest.setReminderType(getReminderType() + "");
        reminderAddOrUpdateRequest.setReminderTypeSelect("2");

        // For a one-off reminder the date-time tag "yyyy-MM-dd!H:mm" is split at "!", giving the
        // date part and, for example, "14:30".
        if (getReminderType() == 1) {
            //Reminder once
            String value = (String) edtDateTime.getTag();

            String data[] = value.split("!");
            reminderAddOrUpdateRequest.setReminderDate(data[0]);
            reminderAddOrUpdateRequest.setReminderTime(data[1]);
        }
        else {
            //Reminder repeating
            reminderAddOrUpdateRequest.setReminderTime(getReminderTime());
        }

        if (getReminderType() == 2) {
            reminderAddOrUpdateRequest.setReminderFrequence(getReminderFrequence() + "");
            String value = (String) edtRepeatUntil.getTag();
            reminderAddOrUpdateRequest.setUntilDate(value);
        }
        // Checked apart from the type, so dayOfWeek is sent whenever the frequency spinner is at
        // position 1, even for a one-off reminder.
        if (getReminderFrequence() == 2) {
            String dayOfWeek = (String) edtDays.getTag();
            reminderAddOrUpdateRequest.setDayOfWeek(dayOfWeek);
        }
        reminderAddOrUpdateRequest.setReminderInstruction(edtDetail.getText().toString());
        // Sent as a JSON string. It includes entries marked status "3", which tells the server
        // which existing media were removed.
        reminderAddOrUpdateRequest.setMediaContentList(JsonUtil.toJsonList(mediaContentList));
        return reminderAddOrUpdateRequest;
    }

    /**
     * Spinner position plus one: position 0 gives type 1 and position 1 gives type 2.
     */
    private int getReminderType() {
        return spType.getSelectedItemPosition() + 1;
    }

    private int getReminderFrequence() {
        return spFrequency.getSelectedItemPosition() + 1;
    }

    /**
     * Converts a 12-hour label to 24-hour text. "6:00 PM" gives 6 % 12 + 12 = 18, so "18:00";
     * "12:00 PM" gives "12:00"; "8:00 AM" gives "8:00". Text without AM or PM is returned trimmed,
     * and AM/PM text with no space throws.
     */
    private String getReminderTime() {
        String timeString = edtTime.getText().toString().trim();
        if (timeString.contains("PM") || timeString.contains("AM")) {
            int space = timeString.indexOf(" ");
            if (space == -1) {
                throw new IllegalArgumentException("getReminderTime");
            } else {
                if (timeString.contains("PM")) {
                    String time = timeString.substring(0, space);
                    String hour = time.split(":")[0];
                    // 12 PM stays 12, other PM hours move to 13-23
                    hour = (Integer.parseInt(hour) % 12 + 12) + "";
                    String minutes = time.split(":")[1];
                    timeString = String.format("%s:%s", hour, minutes);
                } else {
                    timeString = timeString.substring(0, space);
                }
            }

        }

        return timeString.trim();
    }

    /**
     * Parses display text that includes a year, such as "EEE dd'th' MMMM yyyy", and returns it as
     * yyyy-MM-dd.
     */
    private String getDateFormat(String date) {
        String inputPattern = "EEE dd'th' MMMM yyyy";
        String outputPattern = "yyyy-MM-dd";
        String timeStr = DateUtils.dateToString(DateUtils.dateFromString(date, inputPattern), outputPattern);
        return timeStr;
    }

    /**
     * uuids of uploads still awaited and still wanted; removing an item takes its uuid out so a
     * late response is ignored.
     */
    private List<String> uuidRequest = new ArrayList<>();
    private List<String> urlUpload = new ArrayList<>();
    /**
     * Maps each upload uuid to the media entry created for it, so removal can mark that entry
     * status "3".
     */
    private Map<String, ReminderAddOrUpdateRequest.MediaContent> uploadedMedia = new HashMap<>();
    private int pendingUploads = 0;
    /**
     * Media entries sent with the save request: loaded ones, newly uploaded ones and ones marked
     * removed.
     */
    private List<ReminderAddOrUpdateRequest.MediaContent> mediaContentList = new ArrayList<>();


    /**
     * Loads a stored reminder with action type "1". When offline it only shows a toast and returns
     * without switching views. Otherwise the progress view shows until a response switches to the
     * form, or an error switches to errorUiView.
     */
    public void getApiReminderEdit(final String clientId, final String reminderId) {
        if (!Utility.isNetworkConnected()) {
            Toast.makeText(getActivity(), R.string.toast_connect_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        betterViewAnimator.setDisplayedChildId(R.id.progressBar);
        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.REMINDER_EDIT), ResponseContainer.class,
                null, prepareReminderEditRequest(clientId, reminderId), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                try {
                    // The form is shown before parsing, so an exception caught below leaves it
                    // only partly filled.
                    betterViewAnimator.setDisplayedChildId(R.id.lnContainer);
                    if (response.hasError()) {
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                    } else {
                        ReminderEditResponse reminderEditResponse = response.getResponse(ReminderEditResponse.class);
                        edtReminderName.setText(reminderEditResponse.getReminderName());
                        // getSelectionType maps type "1" to position 0 and any other number to
                        // position 1.
                        spType.setSelection(getSelectionType(reminderEditResponse.getReminderType()));
                        Date dateFromString = DateUtils.dateFromString(reminderEditResponse.getReminderDate(), "yyyy-MM-dd");
                        // The display uses the 12-hour form of the server time, while the tag
                        // keeps the server's own time after "!" for sending back unchanged.
                        edtDateTime.setText(String.format("%s %s", DateUtils.dateToString(dateFromString, "EEE dd'th' MMMM"), getReminderTime(reminderEditResponse.getReminderTime())));
                        edtDateTime.setTag(String.format("%s!%s", DateUtils.dateToString(dateFromString, "yyyy-MM-dd"), reminderEditResponse.getReminderTime()));

                        // The repeating time field shows one of three preset labels chosen from
                        // the hour, not the exact stored time.
                        edtTime.setText(getTime(reminderEditResponse.getReminderTime()));


                        spFrequency.setSelection(getSelectionFrequence(reminderEditResponse.getReminderFrequence()));
                        edtDays.setText(dayDisplay(reminderEditResponse.getDayOfWeek()));
                        edtDays.setTag(reminderEditResponse.getDayOfWeek());
                        Date dateUntilDate = DateUtils.dateFromString(reminderEditResponse.getReminderDate(), "yyyy-MM-dd");
                        edtRepeatUntil.setText(DateUtils.dateToString(dateUntilDate, "EEE dd'th' MMMM"));
                        edtRepeatUntil.setTag(DateUtils.dateToString(dateUntilDate, "yyyy-MM-dd"));
                        edtDetail.setText(reminderEditResponse.getReminderInstruction());
                        List<ReminderEditResponse.MediaInfo> mediaInfoList = reminderEditResponse.getMediaInfo();
                        List<NewActivityData> newActivityDataList = new ArrayList<>();
                        // Each stored media item goes both into the strip and into
                        // mediaContentList. With arg_client_id present, it carries status "2" and
                        // its server media ID, so saving keeps it unless it is removed.
                        for (ReminderEditResponse.MediaInfo mediaInfo : mediaInfoList) {
                            NewActivityData newActivityData = new NewActivityData();
                            newActivityData.setShowDialog(false);
                            // Media type 2 is shown as a video; any other type is shown as a
                            // photo.
                            newActivityData.setVideo(mediaInfo.getMediaType() == 2);
                            newActivityData.setPath(mediaInfo.getMediaUrl());
                            newActivityDataList.add(newActivityData);


                            ReminderAddOrUpdateRequest.MediaContent mediaContent = new ReminderAddOrUpdateRequest.MediaContent();
                            if (dataForm.containsKey("arg_client_id")) {
                                mediaContent.setMediaStatus("2");
                                mediaContent.setMediaID(mediaInfo.getMediaID());
                            }


                            mediaContent.setMediaURL(mediaInfo.getMediaUrl());
                            mediaContent.setMediaType(mediaInfo.getMediaType() + "");
                            mediaContentList.add(mediaContent);


                        }
                        // Replaces the strip's contents with the loaded items.
                        newActivityAdapter.setNewActivityDataList(newActivityDataList);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                betterViewAnimator.setDisplayedChildId(R.id.errorUiView);
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });

        VolleyHelper.getInstance(getActivity()).addToRequestQueue(gsonRequest, "TAG_NAME_REMINDER_EDIT");
    }


    /**
     * Maps a 24-hour "H:mm" string to a preset label by hour: 19:15 gives "6:00 PM", 13:00 gives
     * "12:00 PM" and 9:30 gives "8:00 AM". Input that already has AM or PM throws.
     */
    private String getTime(String timeString) {
        if (timeString.contains("PM") || timeString.contains("AM")) {
            throw new IllegalArgumentException("getReminderTime");
        } else {
            String time_split = timeString.split(":")[0];
            int time_com = Integer.parseInt(time_split);
            if (time_com >= 18) {
                return "6:00 PM";
            }
            else if (time_com >= 12) {
                return "12:00 PM";
            }
            else {
                return "8:00 AM";
            }
        }

    }

    /**
     * Turns 24-hour "H:mm" into 12-hour display text. For example, 14:05 gives hour 2 with PM, and
     * 12:30 keeps hour 12 with PM. Hour 0 stays 0 with AM, and input with AM or PM throws.
     */
    private String getReminderTime(String timeString) {
        if (timeString.contains("PM") || timeString.contains("AM")) {
            throw new IllegalArgumentException("getReminderTime");
        } else {
            String hour = timeString.split(":")[0];
            int hourInt = Integer.parseInt(hour);
            int minutesInt = Integer.parseInt(timeString.split(":")[1]);
            boolean afternoon = hourInt >= 12;
            if (hourInt > 12) {
                hourInt -= 12;
            }
            return String.format("%d:%s %s", hourInt, Utils.twoDigitFormatter(minutesInt), afternoon ? "PM" : "AM");
        }

    }

    /**
     * Turns a "#"-separated list of day numbers into names joined by ", ", e.g. "1#2#3" gives
     * "Mon, Tue, Wed" and "7" gives "Sun". Empty or null input gives "". Each number must be 1 to
     * 7, since it indexes the array after subtracting one.
     */
    private String dayDisplay(String dayOfWeek) {
        if (TextUtils.isEmpty(dayOfWeek)) {
            return "";
        }
        String array[] = new String[]{"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
        String str = null;

        String daysArray[] = dayOfWeek.split("#");
        for (int i = 0; i < daysArray.length; i++) {
            int s = Integer.valueOf(daysArray[i]) - 1;
            str = String.format("%s%s", TextUtils.isEmpty(str) ? "" : String.format("%s, ", str), array[s]);
        }
        return str;
    }

    @Override
    public void onCommonDialogClick(String title, String message) {

    }


    /**
     * Sends the form payload to the same REMINDER_EDIT endpoint used for loading; the action type
     * set in prepareReminderAddOrUpdateRequest tells the two apart. It is blocked with a toast
     * when offline.
     */
    public void getApiReminderUpdate(final String clientId) {
        if (!Utility.isNetworkConnected()) {
            Toast.makeText(getActivity(), R.string.toast_connect_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog.show();
        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.REMINDER_EDIT), ResponseContainer.class,
                null, prepareReminderAddOrUpdateRequest(clientId), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                try {
                    loadingDialog.dismiss();
                    if (response.hasError()) {
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                    } else {
                        openActiveReminder();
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

        VolleyHelper.getInstance(getActivity()).addToRequestQueue(gsonRequest, "TAG_NAME_REMINDER_EDIT");
    }

    /**
     * Kept in a field so the delayed runnable can dismiss the same dialog it showed.
     */
    private DoneDialogFragment doneDialogFragment;

    /**
     * Shows the done dialog for one second, then dismisses it, opens the active-reminder screen
     * with this screen's intent and finishes. The Handler posts to the main thread because Volley
     * delivers callbacks there.
     */
    private void openActiveReminder() {
        doneDialogFragment = DoneDialogFragment.newInstance();
        doneDialogFragment.show(getFragmentManager(), "DONE");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doneDialogFragment.dismiss();
                Navigator.openActiveReminderActivity(getActivity(), getIntent());
                finish();
            }
        }, 1000L);
    }

    /**
     * True until the first pick; addDataAdapter sets it false and the upload callbacks set it back
     * when pendingUploads reaches zero.
     */
    private boolean enabledView = true;

    /**
     * Type "1" selects position 0 and any other number selects position 1; non-numeric text throws
     * NumberFormatException.
     */
    private int getSelectionType(String type) {
        int no = Integer.parseInt(type);
        return no != 1 ? 1 : 0;
    }

    private int getSelectionFrequence(String type) {
        // An empty frequency, as a one-off reminder may have, selects position 0.
        if (TextUtils.isEmpty(type)) {
            return 0;
        }
        int no = Integer.parseInt(type);
        return no != 1 ? 1 : 0;
    }

    private ReminderEditRequest prepareReminderEditRequest(String clientId, String reminderId) {
        ReminderEditRequest reminderEditRequest = new ReminderEditRequest();
        reminderEditRequest.setUserID(LoginHelper.getInstance().userId() + "");
        reminderEditRequest.setClientID(clientId);
        reminderEditRequest.setReminderID(reminderId);
        // Action type "1" asks the edit endpoint to return the stored reminder rather than change
        // it.
        reminderEditRequest.setActionType("1");
        return reminderEditRequest;
    }


    /**
     * Tablet menu picks open the main activity at the chosen menu entry.
     */
    @Override
    public void onMenuItemClick(String menu, int position) {
        Navigator.openMainActivityWithMenu(this, menu, position);
    }
}
