/*
 * Turns any tap on the frame into one callback to whichever Listener was last set, so the owning
 * code decides what happens without wiring clicks to the child views.
 */
package com.fenlano.android.hayyloapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The "add video or photo" tile at the head of a new activity's media list (root of
 * adapter_new_activity_add_video_photo). A tap anywhere on it asks the listener to offer the
 * photo and video choices.
 */
public class AddVideoPhotoLayout extends FrameLayout {

    private Listener mListener;

    public AddVideoPhotoLayout(Context context) {
        super(context);
        init();
    }

    public AddVideoPhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this, so the click handler exists however the view is created or
     * inflated.
     */
    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come before setListener, or after a null listener is set, are dropped
                // without effect.
                if (mListener != null) {
                    mListener.onClickListener();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Told when the tile is tapped.
     */
    public interface Listener {
        void onClickListener();
    }
}
