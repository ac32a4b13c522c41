/*
 * Hands every touch on the TextView to a GestureDetector, whose LinkGestureListener turns single
 * taps and long presses into listener calls. For a touch point it finds the ClickableSpan at that
 * character and passes on its URL or text, with a LinkType from pattern matching for taps. The
 * last widget and buffer are kept in fields because the detector's callbacks get only the
 * MotionEvent.
 */
package com.fenlano.android.hayyloapp.util;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method that hands a tap on a link of a TextView to the listener, with the link's text
 * and its kind (phone, web URL, email or none), instead of opening it; a long press anywhere
 * hands over the view's whole text.
 */
public class TextViewClickMovement extends LinkMovementMethod {

    public enum LinkType {
        PHONE,
        WEB_URL,
        EMAIL_ADDRESS,
        NONE
    }

    public interface OnTextViewClickMovementListener {
        void onLinkClicked(String linkText, LinkType type);

        void onLongClick(String text);
    }

    private final OnTextViewClickMovementListener mListener;
    private final GestureDetector mGestureDetector;
    private TextView mWidget;
    private Spannable mBuffer;

    public TextViewClickMovement(OnTextViewClickMovementListener listener, Context context) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new LinkGestureListener());
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Set before the detector runs, since the tap and long-press callbacks read them.
        mWidget = widget;
        mBuffer = buffer;
        mGestureDetector.onTouchEvent(event);
        // Every touch is consumed, so the superclass never opens links or moves the selection.
        return true;
    }

    private class LinkGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            String linkText = getLinkText(mWidget, mBuffer, event);
            if (linkText != null && mListener != null) {
                mListener.onLinkClicked(linkText, getLinkType(linkText));
            }
            // Return values of these callbacks only reach mGestureDetector.onTouchEvent, whose
            // result onTouchEvent discards.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            if (mListener == null || mWidget == null) {
                return;
            }
            String linkText = getLinkText(mWidget, mBuffer, event);
            // On a link, the long press passes the link text, like a tap but without a LinkType.
            mListener.onLongClick(linkText != null ? linkText : mWidget.getText().toString());
        }

        /**
         * The URL of the URLSpan under the touch, the covered text of another ClickableSpan, or
         * null when no link is there.
         */
        private String getLinkText(TextView widget, Spannable buffer, MotionEvent event) {
            if (widget == null || buffer == null) {
                return null;
            }
            // Turns view coordinates into layout coordinates: a touch at x 50 with left padding 16
            // and no scroll is x 34.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout == null) {
                return null;
            }
            int line = layout.getLineForVertical(y);
            // getOffsetForHorizontal gives the nearest character offset on that line, so a touch
            // beside the text still maps to a character.
            int offset = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (spans.length == 0) {
                return null;
            }
            // Only the first span found counts when several overlap the offset.
            if (spans[0] instanceof URLSpan) {
                return ((URLSpan) spans[0]).getURL();
            }
            return buffer.subSequence(buffer.getSpanStart(spans[0]), buffer.getSpanEnd(spans[0])).toString();
        }

        private LinkType getLinkType(String url) {
            // Prefixes are stripped only for the pattern checks. Any "mailto:" link gives
            // EMAIL_ADDRESS unless its rest matches Patterns.PHONE, and a bare text that
            // Patterns.PHONE matches gives PHONE before the email and web checks.
            String value = url.replaceFirst("^(tel:|mailto:)", "");
            if (url.startsWith("tel:") || Patterns.PHONE.matcher(value).matches()) {
                return LinkType.PHONE;
            } else if (url.startsWith("mailto:") || Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
                return LinkType.EMAIL_ADDRESS;
            } else if (Patterns.WEB_URL.matcher(url).matches()) {
                return LinkType.WEB_URL;
            }
            return LinkType.NONE;
        }
    }
}
