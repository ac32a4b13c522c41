/*
 * A non-cancelable, frameless dialog shows a date and one or two lines of text, then reports a tap
 * on its done button to a listener the caller supplies. One of the two factory methods has to be
 * used so that the arguments bundle exists, because initView reads it through DataForm when the
 * view is created. The second text line shows only when its key was put into the arguments. The
 * dialog never dismisses itself, so closing it is left to the listener.
 */
package com.fenlano.android.hayyloapp.fragment.quick_request;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

public class BookingConfirmationDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;
    /**
     * callback
     */
    private DialogInterface.OnClickListener listener;

    private ArimoRegularButton btnDone;

    private ArimoRegularTextView txtDate;
    private ArimoRegularTextView txtContent1;
    private ArimoRegularTextView txtContent2;


    /**
     * The factory methods and initView share these argument keys. Whether KEY_CONTENT_2 is present
     * decides on its own whether the second line is visible.
     */
    public static final String KEY_DATE = "key_date";
    public static final String KEY_CONTENT_1 = "key_content_1";
    public static final String KEY_CONTENT_2 = "key_content_2";

    /**
     * Puts all three texts into the arguments bundle, which the framework keeps when the fragment
     * is re-created. initView reads them back from there.
     */
    public static BookingConfirmationDialog newInstance(String date, String content_1, String content_2) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DATE, date);
        bundle.putString(KEY_CONTENT_1, content_1);
        bundle.putString(KEY_CONTENT_2, content_2);

        BookingConfirmationDialog fragment = new BookingConfirmationDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * KEY_CONTENT_2 is left out of the bundle altogether. initView then hides the second text line
     * rather than showing it empty.
     */
    public static BookingConfirmationDialog newInstance(String date, String content_1) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DATE, date);
        bundle.putString(KEY_CONTENT_1, content_1);

        BookingConfirmationDialog fragment = new BookingConfirmationDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the default dialog frame, so only the styling from the AppDialog_Panel theme and
        // the layout shows.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_booking_confirmation, container, false);
        initView(rootView);
        // Back presses and taps outside cannot close the dialog, so the done button is the only
        // way out.
        setCancelable(false);
        return rootView;
    }

    private void initView(View rootView) {
        btnDone = rootView.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
        txtContent1 = rootView.findViewById(R.id.txtContent1);
        txtDate = rootView.findViewById(R.id.txtDate);
        txtContent2 = rootView.findViewById(R.id.txtContent2);

        DataForm dataForm = new DataForm(getArguments());
        if (dataForm.containsKey(KEY_DATE)) {
            txtDate.setText(dataForm.getString(KEY_DATE));
        }
        if (dataForm.containsKey(KEY_CONTENT_1)) {
            txtContent1.setText(dataForm.getString(KEY_CONTENT_1));
        }
        // Both branches set the visibility explicitly. That way the view's state follows the
        // arguments and not the layout's default.
        if (dataForm.containsKey(KEY_CONTENT_2)) {
            txtContent2.setVisibility(View.VISIBLE);
            txtContent2.setText(dataForm.getString(KEY_CONTENT_2));
        } else {
            txtContent2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDone:
                if (listener != null) {
                    // Sends the tap as BUTTON_NEGATIVE together with the fragment's Dialog. The
                    // dialog is not dismissed here.
                    listener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                }
                break;
        }
    }

    public void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }
}
