/*
 * Header row that, once inflated, finds its avatar and share views and loads the image from
 * LoginHelper.userIcon() into the avatar, center-cropped to the avatar list size with a gray
 * default image.
 */
package com.fenlano.android.hayyloapp.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Utility;

public class SocialPostLayout extends ConstraintLayout {


    private ImageView ivAvatar;
    private TextView txtShare;

    public SocialPostLayout(Context context) {
        super(context);
    }

    public SocialPostLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SocialPostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initView();
    }

    private void initView(){
        ivAvatar = findViewById(R.id.ivAvatar);
        txtShare = findViewById(R.id.txtShare);

        // The Handler binds to the calling thread's Looper, so the download starts on a later turn
        // of that loop, after inflation has returned, instead of inside onFinishInflate.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                Utility.downloadImageScaleCenterCrop(LoginHelper.userIcon(), ivAvatar, R.drawable.avatar_default_gray, Utility.IMAGE_SIZE_AVATAR_LIST, Utility.IMAGE_SIZE_AVATAR_LIST);
            }
        });
    }
}
