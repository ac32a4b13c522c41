/*
 * GestureDetector.OnGestureListener that does nothing: every boolean callback returns false and
 * every void callback is empty, so a subclass overrides only the gestures it needs. Returning
 * false from onDown reports the down event as unconsumed.
 */
package com.fenlano.android.hayyloapp.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SimpleGestureDetector implements GestureDetector.OnGestureListener {
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }
}
