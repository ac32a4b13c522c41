/*
 * Wraps the post-entry field: once inflated it finds the edtShare child, sets that field's hint
 * from a string resource and hands the field out through getEdtShare.
 */
package com.fenlano.android.hayyloapp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenlano.android.hayyloapp.R;

public class SocialPostInputLayout extends ConstraintLayout {


    private ArimoRegularEditText edtShare;

    public SocialPostInputLayout(Context context) {
        super(context);
    }

    public SocialPostInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SocialPostInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children exist only after inflation finishes, so getEdtShare returns null before this
        // runs.
        edtShare = findViewById(R.id.edtShare);

        edtShare.setHint(getContext().getString(R.string.social_post_input_layout_txt_hint));

    }

    public ArimoRegularEditText getEdtShare() {
        return edtShare;
    }
}
