/*
 * A progress dialog that shows its own layout on a transparent window with a single message line.
 * The message can be set before or after the dialog is created.
 */
package com.fenlano.android.hayyloapp.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;

import com.fenlano.android.hayyloapp.R;

public class LoadingDialog  extends ProgressDialog {

    protected String content;

    TextView txtMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_task);
        txtMessage = (TextView) findViewById(R.id.txtMessage);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setMessage(content);
    }

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Before onCreate the text view is null, so the message is only stored and onCreate later
     * shows it. A null message leaves the current text unchanged. Returns this so calls can be
     * chained.
     */
    public LoadingDialog setMessage(String message) {
        this.content = message;
        if(txtMessage != null && content != null){
            txtMessage.setText(message);
        }
        return this;
    }

}
