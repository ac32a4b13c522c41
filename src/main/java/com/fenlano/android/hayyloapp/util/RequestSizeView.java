/*
 * Delivers a view's width and height exactly once. They come either from the constructor or from
 * the first layout pass where both are positive, after which the instance unregisters itself.
 */
package com.fenlano.android.hayyloapp.util;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports a view's size to a UiUtils.Listener once the view has been laid out: at once if it
 * already has a size, otherwise after its next layout pass with a non-zero size.
 */
public class RequestSizeView implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View mView;
    private final UiUtils.Listener mListener;

    public RequestSizeView(View view, UiUtils.Listener listener) {
        mView = view;
        mListener = listener;
        // Both sides must be positive, so a view with only one measured side waits for layout.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            listener.onGetSizeListener(view.getWidth(), view.getHeight());
        } else {
            view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        int width = mView.getWidth();
        int height = mView.getHeight();
        // A view that is still GONE or unmeasured keeps waiting for a later layout.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Removed before the callback, so a layout triggered by the listener does not report the
        // size again.
        mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        mListener.onGetSizeListener(width, height);
    }
}
