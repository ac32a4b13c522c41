/*
 * Detects the keyboard by comparing the window's visible frame with the root view's height on
 * every global layout of the activity's content view. The constructor registers that callback
 * once, and setListener supplies the receiver. mKeyboardShown is the only state kept between
 * passes, and it turns repeated layouts into a single shown or closed event.
 */
package com.fenlano.android.hayyloapp.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Watches an activity's content view for the soft keyboard opening and closing (the visible
 * part of the window shrinking by more than a sixth of the screen) and tells the listener once
 * per change. The activity is held weakly.
 */
public class KeyboardWatcher {

    public interface OnKeyboardToggleListener {
        void onKeyboardShown(int keyboardSize);

        void onKeyboardClosed();
    }

    private final WeakReference<Activity> mActivityRef;
    private OnKeyboardToggleListener mListener;
    private boolean mKeyboardShown = false;

    public KeyboardWatcher(Activity activity) {
        mActivityRef = new WeakReference<>(activity);
        final View rootView = activity.findViewById(android.R.id.content);
        // Without a content view nothing is registered, and the watcher never reports.
        if (rootView == null) {
            LogEx.e(KeyboardWatcher.class.getSimpleName(), "no content view to watch");
            return;
        }
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayoutChanged(rootView);
            }
        });
    }

    public void setListener(OnKeyboardToggleListener listener) {
        mListener = listener;
    }

    private void onLayoutChanged(View rootView) {
        // A collected activity or a missing listener skips the pass without updating
        // mKeyboardShown.
        if (mActivityRef.get() == null || mListener == null) {
            return;
        }
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = rootView.getRootView().getHeight();
        int hiddenHeight = screenHeight - visible.bottom;
        // Example: a height of 1920 with a visible bottom of 1100 hides 820 px, more than 320, so
        // the keyboard counts as shown with size 820. A 120 px bar stays below the threshold.
        boolean shown = screenHeight > 0 && hiddenHeight > screenHeight / 6;
        if (shown && !mKeyboardShown) {
            mKeyboardShown = true;
            mListener.onKeyboardShown(hiddenHeight);
        } else if (!shown && mKeyboardShown) {
            mKeyboardShown = false;
            mListener.onKeyboardClosed();
        }
    }
}
