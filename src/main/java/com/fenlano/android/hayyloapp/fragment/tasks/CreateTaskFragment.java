/*
 * Presents a full-screen dialog where the user writes a task, optionally picks a date, a time and
 * a location, and submits it for the client user whose ID arrives in the arguments. Every click
 * goes through one onClick switch. The date and time rows open picker dialogs that write back into
 * txtDate and txtTime, and the add button shows the loading dialog and posts a create request.
 * prepareTaskCreateRequest reads the request values straight from those views at send time,
 * turning the whenever and anytime labels into null. On success the still-showing loading dialog
 * is handed to the ListenerTask callback instead of being dismissed here.
 */
package com.fenlano.android.hayyloapp.fragment.tasks;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.TaskCreateRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.dialog.BasePopupInternetDialogFragment;
import com.fenlano.android.hayyloapp.dialog.DatePickerDialogDefault;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.InvitePeopleDialog;
import com.fenlano.android.hayyloapp.dialog.TimePickerAddTime;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.SimpleTextChangedListener;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.view.ArimoRegularEditText;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.util.Calendar;

public class CreateTaskFragment extends BasePopupInternetDialogFragment implements View.OnClickListener {

    private DatePickerDialogDefault pickerDate;
    private View rootView;
    private ImageView ivBack;
    private EditText edtContent;
    private TextView txtTitleActionBar;
    private String mClientUserID;
    /**
     * Set by show and cleared by onDismiss, so isShown reports whether this dialog is currently on
     * screen.
     */
    private boolean shown = false;
    /**
     * Assigned only in initDialogSent; both error paths of callApiTaskCreate dismiss it when it is
     * non-null.
     */
    private InvitePeopleDialog dialogSent;
    /**
     * Set through setListenerTask; callApiTaskCreate passes it the loading dialog after a
     * successful create.
     */
    private ListenerTask listenerTask;
    private View dateField, timeField, locationField;
    private ArimoRegularTextView txtDate, txtTime;
    private ArimoRegularEditText edtLocation;
    private Button btnAddTask;
    private TimePickerAddTime pickerTime;
    protected LoadingDialog loadingDialog;
    /**
     * Seeded into txtDate and txtTime by initView and checked by onClick for the pickers' starting
     * values; with an empty date the date picker starts at the current moment, and with an empty
     * time no default hour or minute is set.
     */
    private String date, time;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AppDialog_Panel);

        // Reads the key that newInstance writes, and falls back to an empty string when it is
        // absent.
        mClientUserID = getArguments().getString("clientUserID", "");
    }

    /**
     * Packs the client user ID into the arguments so that onCreate can read it back, including
     * when the fragment is recreated.
     */
    public static CreateTaskFragment newInstance(String clientUserID){
        Bundle args = new Bundle();
        args.putString("clientUserID", clientUserID);
        CreateTaskFragment frag = new CreateTaskFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes the rootView field saved by initLayout rather than the view parameter, so
        // initLayout must already have run for findViewById to work.
        initView(rootView);
    }

    @Override
    public void initLayout(View view) {
        this.rootView = view;
        // ADJUST_RESIZE shrinks the dialog above the keyboard, and ALWAYS_HIDDEN keeps the
        // keyboard closed when the window gains focus.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void initView(View view) {
        // Created here so it exists before any click on the add button calls show on it.
        loadingDialog = DialogFactory.createLoadingDialog(getActivity(), getString(R.string.progress_bar_txt_content));
        txtTitleActionBar = (TextView) view.findViewById(R.id.txtTitleActionBar);
        txtTitleActionBar.setText(R.string.task_details_txt_task_details);
        ivBack = (ImageView) view.findViewById(R.id.ivBack);
        ivBack.setImageResource(R.drawable.close_back);
        ivBack.setOnClickListener(this);

        txtDate = view.findViewById(R.id.txtDate);
        txtDate.setOnClickListener(this);
        txtTime = view.findViewById(R.id.txtTime);
        txtTime.setOnClickListener(this);
        edtLocation = view.findViewById(R.id.edtLocation);
        edtLocation.setRawInputType(InputType.TYPE_CLASS_TEXT);

        dateField = view.findViewById(R.id.dateField);
        timeField = view.findViewById(R.id.timeField);
        locationField = view.findViewById(R.id.locationField);
        // The whole date, time and location rows are clickable as well, and they share the onClick
        // cases of their inner views.
        dateField.setOnClickListener(this);
        timeField.setOnClickListener(this);
        locationField.setOnClickListener(this);

        btnAddTask = view.findViewById(R.id.btnAddTask);
        btnAddTask.setOnClickListener(this);

        edtContent = view.findViewById(R.id.edtContent);
        // The add button is only visible while there is some task text
        edtContent.addTextChangedListener(new SimpleTextChangedListener(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean isEmpty = TextUtils.isEmpty(edtContent.getText().toString());
                // GONE rather than INVISIBLE, so the button takes no space while the text is
                // empty.
                btnAddTask.setVisibility(isEmpty?View.GONE:View.VISIBLE);
            }
        });

        // Puts any stored date and time into their views; an empty value leaves the layout's own
        // text in place.
        if (!TextUtils.isEmpty(date)){
            txtDate.setText(date);
        }

        if (!TextUtils.isEmpty(time)){
            txtTime.setText(time);
        }


    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_create_task;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                dismiss();
                break;

            case R.id.txtDate:
            case R.id.dateField:
                // An empty date or the whenever label opens the picker at the current moment; any
                // other value is parsed back with the same d MMM yyyy pattern the picker displays
                // in.
                if(TextUtils.isEmpty(date) || date.equals(getString(R.string.task_details_txt_whenever))){
                    pickerDate = DatePickerDialogDefault.newInstance(Calendar.getInstance().getTimeInMillis());
                }else{
                    long tmpDate = DateUtils.dateFromStringSuffix(date, "d MMM yyyy").getTime();
                    pickerDate = DatePickerDialogDefault.newInstance(tmpDate);
                }
                // The picker displays d MMM yyyy and keeps a yyyy-MM-dd value; the request reads
                // txtDate's tag, not its visible text.
                pickerDate.setDisplayFormat("d MMM yyyy");
                pickerDate.setValueFormat("yyyy-MM-dd");
                pickerDate.setTextView(txtDate);
                // The neutral button sets both the visible text and the tag to "whenever", so the
                // request sends a null date.
                pickerDate.setOnClickListener(DialogInterface.BUTTON_NEUTRAL, getString(R.string.task_details_txt_whenever), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        txtDate.setText(R.string.task_details_txt_whenever);
                        txtDate.setTag(getString(R.string.task_details_txt_whenever));
                    }
                });
                pickerDate.show(getActivity().getFragmentManager(), "Date");
                break;

            case R.id.txtTime:
            case R.id.timeField:
                pickerTime = new TimePickerAddTime();
                // Pre-fills the picker only from a real time. The text is split on the colon, so
                // "14:30" gives hour 14 and minute 30.
                if (!TextUtils.isEmpty(time) && !time.equals(getString(R.string.task_details_txt_anytime))){
                    String hour = time.split(":")[0];
                    String minute = time.split(":")[1];
                    pickerTime.setDefaultHour(Integer.parseInt(hour));
                    pickerTime.setDefaultMinuter(Integer.parseInt(minute));
                }

                // Anytime changes only the visible text; prepareTaskCreateRequest compares that
                // text with the same label and sends a null time.
                pickerTime.setOnClickListener(getString(R.string.task_details_txt_anytime), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        txtTime.setText(R.string.task_details_txt_anytime);
                    }
                });
                pickerTime.setListenerTime(new TimePickerAddTime.ListenerTime() {
                    @Override
                    public void onReturnTimeListener(String hour, String minute) {
                        // Both parts are parsed to int, passed through Utils.twoDigitFormatter and
                        // joined with a colon, which is the shape the split above expects.
                        String formattedTime =  String.format("%s:%s", Utils.twoDigitFormatter(Integer.parseInt(hour)),
                                Utils.twoDigitFormatter(Integer.parseInt(minute)));
                        txtTime.setText(formattedTime);
                    }
                });
                pickerTime.show(getActivity().getFragmentManager(), "time");
                break;

            case R.id.locationField:
                // Tapping anywhere on the location row focuses the edit text and opens the
                // keyboard, because the window starts with the keyboard hidden.
                edtLocation.requestFocus();
                UiUtils.showSoftKeyboard(getActivity(), edtLocation);
                break;

            case R.id.btnAddTask:
                // Shown before the request is queued; the error paths dismiss it, and the success
                // path passes it on to listenerTask.
                loadingDialog.show();
                callApiTaskCreate(mClientUserID);
                break;

        }
    }

    /**
     * Shows an InvitePeopleDialog with the sent icon and texts, and keeps it in dialogSent so the
     * create error handlers can close it.
     */
    private void initDialogSent() {
        dialogSent = InvitePeopleDialog.newInstance(R.drawable.icon_sent, getString(R.string.social_post_txt_sent), getString(R.string.social_post_txt_content),
                ContextCompat.getColor(getContext(), R.color.background_white),
                ContextCompat.getColor(getContext(), R.color.switch_color));
        dialogSent.show(getActivity().getFragmentManager(), "dialog");
    }

    /**
     * Builds the body from the current view contents at call time and queues a POST to the
     * task-create address from HttpSharedPreference; the result arrives later on one of the two
     * callbacks.
     */
    public void callApiTaskCreate(final String clientUserID){
        GsonRequest<ResponseContainer> jsonObjectRequest = new GsonRequest<>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getContext(),
                HttpSharedPreference.BaseAPIKind.TASK_CREATE), ResponseContainer.class,
                null, prepareTaskCreateRequest(clientUserID), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                try {
                    // An API-level error closes both dialogs and defers to the shared error
                    // helper, and the return keeps the listener from being called.
                    if (response.hasError()) {
                        loadingDialog.dismiss();
                        if (dialogSent != null) dialogSent.dismiss();
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                        return;
                    }

                    if(listenerTask != null){
                        // On success this fragment does not dismiss the loading dialog; it only
                        // passes it to the listener's refreshTask.
                        listenerTask.refreshTask(loadingDialog);
                    }

                } catch (Exception e) {
                    // Any exception while handling the response is printed and swallowed, so it
                    // does not escape the Volley callback.
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport or HTTP failure closes the same dialogs as an API error, then goes
                // through the common Volley error handler.
                loadingDialog.dismiss();
                if (dialogSent != null) dialogSent.dismiss();
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });

        // The tag groups this request in the Volley queue, so it can be cancelled by tag.
        VolleyHelper.getInstance(getContext()).addToRequestQueue(jsonObjectRequest, "TAG_NAME_CALL_API_TASK_CREATE");
    }


    private TaskCreateRequest prepareTaskCreateRequest(String clientUserID){
        TaskCreateRequest request = new TaskCreateRequest();
        // The logged-in user ID is turned into a string by concatenating it with an empty string.
        request.setUserID(LoginHelper.getInstance().userId() + "");
        // Fixed codes sent with every task created here.
        request.setPostToType("33");
        request.setClientUserID(clientUserID);
        request.setPostType("1");
        request.setTextContent(edtContent.getText().toString());

        // The date comes from txtDate's tag: the whenever label becomes null, and any other tag
        // value is sent as it is.
        String taskDate = txtDate.getTag().toString().equals(getString(R.string.task_details_txt_whenever)) ?
                null
                :
                txtDate.getTag().toString()
                ;
        // The time comes from txtTime's visible text: the anytime label becomes null, and
        // otherwise the HH:mm style text from the picker is sent.
        String taskTime = txtTime.getText().toString().equals(getString(R.string.task_details_txt_anytime)) ?
                null
                :
                txtTime.getText().toString()
                ;
        request.setTaskDate(taskDate);
        request.setTaskTime(taskTime);
        // The location text is sent even when it is empty.
        request.setTaskLocation(edtLocation.getText().toString());
        // A task created here carries no video or image.
        request.setVideoContent(null);
        request.setImageContent(null);

        return request;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    public void setListenerTask(ListenerTask listenerTask) {
        this.listenerTask = listenerTask;
    }

    /**
     * Only the LoadingDialog overload is called in this fragment, after a successful create.
     */
    public interface ListenerTask{
        void refreshTask(LoadingDialog loadingDialog);
        void refreshTask(InvitePeopleDialog dialog);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Set only after super.show returns, so the flag is true only once the dialog has been
        // shown.
        shown = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cleared before super.onDismiss, so isShown is already false while the dismissal runs.
        shown = false;
        super.onDismiss(dialog);
    }

    public boolean isShown() {
        return shown;
    }
}
