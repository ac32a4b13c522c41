/*
 * Constraint layout that, once its children are inflated, loads the icon from
 * LoginHelper.userIcon() into its avatar image at the size measured for that image.
 */
package com.fenlano.android.hayyloapp.view;

import com.fenlano.android.hayyloapp.R;

public class CreateTaskLayout extends androidx.constraintlayout.widget.ConstraintLayout {

    private android.widget.ImageView ivAvatar;

    private android.widget.TextView txtShare;


    public CreateTaskLayout(android.content.Context context) {
        super(context);
    }


    public CreateTaskLayout(android.content.Context context, android.util.AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public CreateTaskLayout(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }


    @java.lang.Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs after the child views exist, so the findViewById lookups in
        // initView can succeed here, which they could not in the constructors.
        initView();
    }


    private void initView() {
        ivAvatar = findViewById(R.id.ivAvatar);
        txtShare = findViewById(R.id.txtShare);

        // Posting defers the size query to a later message on this thread's looper, after the
        // current inflation work. The download then uses the width and height the listener
        // receives, with android.R.color.white passed alongside.
        new android.os.Handler().post(new java.lang.Runnable() {
            @java.lang.Override
            public void run() {
                com.fenlano.android.hayyloapp.util.UiUtils.getSizeView(ivAvatar,
                        new com.fenlano.android.hayyloapp.util.UiUtils.Listener() {
                            @java.lang.Override
                            public void onGetSizeListener(int width, int height) {
                                com.fenlano.android.hayyloapp.util.Utility.downloadImageScaleCenterCrop(com.fenlano.android.hayyloapp.util.LoginHelper.userIcon(), ivAvatar, android.R.color.white, width, height);
                            }
                        });
            }
        });
    }
}
