/*
 * Shows a frameless dialog with a message passed in through newInstance, and a Done button that
 * returns to the main activity with "menu_schedule". The message travels in the fragment
 * arguments, so initView reads it back from there instead of from a field.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.Navigator;

public class UpdateVisitDialog extends DialogFragment implements View.OnClickListener {

    private TextView txtContent;
    private AppCompatButton btnDone;

    private static final String MESSAGE_EXTRA = "message_extra";

    private View rootView;

    /**
     * Arguments survive the fragment being recreated, unlike constructor parameters, so the
     * message is stored there.
     */
    public static UpdateVisitDialog newInstance(String messages) {
        Bundle args = new Bundle();
        args.putString(MESSAGE_EXTRA, messages);
        UpdateVisitDialog fragment = new UpdateVisitDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the standard dialog frame, which leaves the layout and the
        // AppDialog_Panel style to draw it.
        setStyle(STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_update_visit, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDone:
                Navigator.openMainActivityAgain(getActivity(), "menu_schedule");
                break;

        }
    }

    private void initView(View rootView) {
        txtContent = (TextView) rootView.findViewById(R.id.txtContent);
        btnDone = (AppCompatButton) rootView.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
        DataForm dataForm = new DataForm(getArguments());
        // Without the message key, the text already set in the layout stays in place.
        if (dataForm.containsKey(MESSAGE_EXTRA)) {
            txtContent.setText(dataForm.getString(MESSAGE_EXTRA));
        }
    }


}
