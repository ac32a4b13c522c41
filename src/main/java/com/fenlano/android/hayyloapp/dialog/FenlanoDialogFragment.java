package com.fenlano.android.hayyloapp.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.CurrencyTextWatcher;

/**
 * Fenlano
 * <p>
 * This dialog fragment is used to display message to user.
 * The state decides the icon and the button shown in the dialog.
 * State: four types of dialog
 * Message: Text shown in the dialog
 * <p>
 * Result: it will return interface to handle the event, default is dismiss.
 */
public class FenlanoDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * TAG does not match the class name. Look-ups by this tag must use this exact string.
     */
    public static final String TAG = "ProfileDialogFragment";

    public final static int STATE_CONFIRM = 0;
    public final static int STATE_SUCCESS = 1;
    public final static int STATE_CANCEL = 2;
    public final static int STATE_DONE = 3;

    private static final String STATE = "state";
    private static final String MESSSAGE_1 = "message1TextView";
    private static final String MESSSAGE_2 = "message2TextView";
    private static final String CONFIRMBUTTON = "confirmButton";
    private static final String IS_CENTER = "isCenter";

    private RelativeLayout layoutDialog;
    private ImageView iconImageView;
    private TextView message1TextView;
    private TextView message2TextView;
    private TextView button;
    private String message1Content;
    private String message2Content;
    private String confirmButon;
    private OnClickListener listener;
    private EditText currencyEditText;
    private LinearLayout currencyLinearLayout;
    /**
     * Static, so it is shared by every instance. Each newInstance call overwrites it, and
     * getArgsBundle returns the arguments of the most recently created dialog, not necessarily
     * this one.
     */
    private static Bundle argsBundle;

    public Bundle getArgsBundle() {
        return argsBundle;
    }

    public void setArgsBundle(Bundle argsBundle) {
        FenlanoDialogFragment.argsBundle = argsBundle;
    }

    /**
     * Constructor to initialize FenlanoDialogFragment with the state, message text of this dialog fragment
     *
     * @param state    State of this dialog fragment
     * @param message1 Message shown in this dialog fragment
     * @return Instance of FenlanoDialogFragment
     */
    public static FenlanoDialogFragment newInstance(final int state, String message1, String message2, String confirmButton) {
        FenlanoDialogFragment fenlanoDialogFragment = new FenlanoDialogFragment();
        argsBundle = new Bundle();
        argsBundle.putString(MESSSAGE_1, message1);
        argsBundle.putString(MESSSAGE_2, message2);
        argsBundle.putString(CONFIRMBUTTON, confirmButton);
        argsBundle.putInt(STATE, state);
        // Every factory sets currencyVisibility to false. The currency field appears only if the
        // arguments are changed afterwards, with hourlyRate added.
        argsBundle.putBoolean("currencyVisibility", false);
        argsBundle.putBoolean(IS_CENTER, false);
        fenlanoDialogFragment.setArguments(argsBundle);
        return fenlanoDialogFragment;
    }

    public static FenlanoDialogFragment newInstance(final int state, String message1, String message2, String confirmButton, boolean isCenter) {
        FenlanoDialogFragment fenlanoDialogFragment = new FenlanoDialogFragment();
        argsBundle = new Bundle();
        argsBundle.putString(MESSSAGE_1, message1);
        argsBundle.putString(MESSSAGE_2, message2);
        argsBundle.putString(CONFIRMBUTTON, confirmButton);
        argsBundle.putInt(STATE, state);
        argsBundle.putBoolean("currencyVisibility", false);
        argsBundle.putBoolean(IS_CENTER, isCenter);
        fenlanoDialogFragment.setArguments(argsBundle);
        return fenlanoDialogFragment;
    }


    @Override
    public int setLayoutResourceId() {
        return R.layout.dialog_fragment_fenlano;
    }

    @Override
    public BaseDialogFragment.DialogAnimation setTransition() {
        return DialogAnimation.NONE;
    }

    @Override
    protected boolean setDialogNoTitle() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isCenter picks between two themes. The layout and gravity set in initDialog apply in
        // both cases.
        boolean isCenter = getArguments().getBoolean(IS_CENTER);
        if (isCenter) {
            setStyle(STYLE_NO_FRAME, R.style.FenlanoDialogFragment);
        } else {
            setStyle(STYLE_NO_FRAME, R.style.CustomDialogTheme);
        }
    }

    @Override
    public void initLayout(View rootView) {
        Bundle bundle = getArguments();
        int state = bundle.getInt(STATE);
        message1Content = bundle.getString(MESSSAGE_1);
        message2Content = bundle.getString(MESSSAGE_2);
        confirmButon = bundle.getString(CONFIRMBUTTON);
        layoutDialog = rootView.findViewById(R.id.linearlayout);
        message1TextView = rootView.findViewById(R.id.dialog_msg_1);
        message2TextView = rootView.findViewById(R.id.dialog_msg_2);
        iconImageView = rootView.findViewById(R.id.dialog_image);
        button = rootView.findViewById(R.id.dialog_button);
        currencyLinearLayout = rootView.findViewById(R.id.currency_linearlayout);
        boolean currencyVisibility = bundle.getBoolean("currencyVisibility");
        // The field is looked up only when visible. getCurrencyValue therefore throws a
        // NullPointerException if it is called while currencyVisibility is false.
        if (currencyVisibility) {
            currencyLinearLayout.setVisibility(View.VISIBLE);
            currencyEditText = rootView.findViewById(R.id.currency_edittext);
            currencyEditText.setRawInputType(Configuration.KEYBOARD_12KEY);
            String hourlyRate = bundle.getString("hourlyRate");
            // Prefixes "$" to the stored rate. For example, "15" is shown as "$15", and a missing
            // hourlyRate shows as "$null".
            String currency = "$" + hourlyRate;
            currencyEditText.setText(currency);
            currencyEditText.addTextChangedListener(new CurrencyTextWatcher(currencyEditText));
        } else {
            currencyLinearLayout.setVisibility(View.GONE);
        }
        // Tapping the dialog background also routes to onClick, so it dismisses without calling
        // onConfirm.
        layoutDialog.setOnClickListener(this);
        button.setOnClickListener(this);
        message1TextView.setText(message1Content);
        if (!TextUtils.isEmpty(message2Content)) {
            message2TextView.setVisibility(View.VISIBLE);
            message2TextView.setText(message2Content);
        } else {
            message2TextView.setVisibility(View.GONE);
        }
        initIconImage(state);
        initButton(state);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Window sizing is reapplied on every resume, because the window exists only after the
        // dialog is shown.
        initDialog();
    }

    /**
     * Sets the listener for the confirm and dismiss events of the dialog.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public OnClickListener getOnClickListener(){
        return this.listener;
    }

    /**
     * Notifies the listener when the dialog is dismissed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }


    /**
     * This method is used to init the dialog with the following attributes
     * One is the width and height of the dialog fragment
     * The other one is the gravity: centered vertically, filling the width.
     */
    private void initDialog() {
        Window window = getDialog().getWindow();

        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL);
        }
    }

    /**
     * This method will be called once constructing the dialog.
     * Initialize the icon image of the dialog according to different state of the dialog.
     *
     * @param state state of the dialog.
     */
    private void initIconImage(int state) {
        iconImageView.setVisibility(View.VISIBLE);
        // Any state other than the four constants hides the icon.
        switch (state) {
            case STATE_CONFIRM:
            case STATE_DONE:
                iconImageView.setImageResource(R.drawable.check_popup_dark_green);
                break;
            case STATE_SUCCESS:
                iconImageView.setImageResource(R.drawable.check_popup_green);
                break;
            case STATE_CANCEL:
                iconImageView.setImageResource(R.drawable.cancel_popup_red);
                break;
            default:
                iconImageView.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * This method will be called once constructing the dialog.
     * Initialize the button view of the dialog according to different state of the dialog.
     * This method is setting and adding the event.
     *
     * @param state The state of the Popup Dialog
     */
    private void initButton(int state) {
        button.setVisibility(View.VISIBLE);
        switch (state) {
            case STATE_CONFIRM:
                // An empty or null label falls back to the default confirm text for this state.
                if (!TextUtils.isEmpty(confirmButon))
                    button.setText(confirmButon);
                else
                    button.setText(getActivity().getResources().getString(R.string.dialog_fragment_fenlano_confirm_btn));
                break;
            case STATE_SUCCESS:
                button.setVisibility(View.GONE);
                break;
            case STATE_CANCEL:
                // The CANCEL state uses its own default label. onClick still reports onConfirm for
                // this button.
                if (!TextUtils.isEmpty(confirmButon))
                    button.setText(confirmButon);
                else
                    button.setText(getActivity().getResources().getString(R.string.dialog_fragment_fenlano_shift_cancel_btn));
                break;
            default:
                button.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // onConfirm fires before dismiss(), and onDismiss follows through onDismiss(). A confirm
        // therefore produces both callbacks, in that order.
        if (v.getId() == R.id.dialog_button && listener != null) {
            listener.onConfirm();
        }
        dismiss();
    }

    public String getCurrencyValue() {
        // Strips "$" and thousands separators. For example, "$1,250.00" becomes "1250.00".
        return currencyEditText.getText().toString().replaceAll("[$,]", "");
    }

    /**
     * Interface for the user action happen with the dialog.
     */
    public interface OnClickListener {


        void onConfirm();

        void onDismiss();
    }
}
