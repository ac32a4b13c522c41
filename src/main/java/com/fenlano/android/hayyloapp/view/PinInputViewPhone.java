/*
 * A fixed-length, spaced PIN field. A text watcher strips spaces and mask characters from each
 * change, keeps at most maxLength characters, pads with mask copies and writes the result back.
 * setText stores the unspaced string and shows a spaced copy with the mask part tinted, and
 * setSelection maps the caret into the spaced text. The watcher holds its own mask, length and
 * callback, so each setter swaps in a new watcher built from the current fields.
 */
package com.fenlano.android.hayyloapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.fenlano.android.hayyloapp.R;

import java.util.Collections;

public final class PinInputViewPhone extends AppCompatEditText {

    private float proportion;
    private String mask;
    private int maxLength;

    private ContentChangeCallback mContentChangeCallback;
    private SpannableStringBuilder originalText;
    private PinInputViewPhone.BucketedTextChangeListener textChangeListener;

    public PinInputViewPhone(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    public PinInputViewPhone(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    /**
     * This constructor skips initAttrs, so textChangeListener stays null, resetTextChangeListener
     * returns early, and no watcher is ever attached.
     */
    public PinInputViewPhone(Context context) {
        super(context);
    }

    private void initAttrs(Context context, AttributeSet attrs) {

        originalText = new SpannableStringBuilder("");

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.PinInputView);

        // Attributes are read by raw index from the PinInputView styleable: 0 is the mask, 1 the
        // slot count (default 6), 2 the space width factor (default 1.0).
        proportion = a.getFloat(2, 1.0f);
        mask = a.getString(0);
        maxLength = a.getInt(1, 6);
        a.recycle();
        textChangeListener = new PinInputViewPhone.BucketedTextChangeListener(this, maxLength, mask, mContentChangeCallback);
        addTextChangedListener(textChangeListener);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        originalText = new SpannableStringBuilder(text);
        SpannableStringBuilder spacedSSBuilder = getSpacedOutString(text);

        // The tint runs from the first mask character to the end. With mask "*" and text "12**",
        // the display is "1 2 * *" and indexes 4 to 7 are tinted.
        if(spacedSSBuilder.toString().length() > 1 && spacedSSBuilder.toString().indexOf(mask) >= 0) {
            spacedSSBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.font_color_101b31_30)), spacedSSBuilder.toString().indexOf(mask), spacedSSBuilder.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        super.setText(spacedSSBuilder, TextView.BufferType.SPANNABLE);
    }

    /**
     * Column 2 becomes 2 + 1 = 3, which is just after "b" in "a b c".
     */
    @Override
    public void setSelection(int column) {
        // Each character is followed by a space in the displayed text
        super.setSelection(column + (column == 0 ? 0 : column - 1));
    }

    /**
     * Adds a space after every character except the last and scales each space by proportion. For
     * "123", spans cover indexes 1 and 3 as spanStart steps from -1 to 1 and then to 3.
     */
    private SpannableStringBuilder getSpacedOutString(CharSequence text) {

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        int length = text.length();
        int spanStart = -1;

        for (int i = 0; i < length; i++) {
            if (i == length - 1) {
                ssb.append(text.charAt(i));
                continue;
            }
            ssb.append(text.charAt(i));
            ssb.append(" ");
            spanStart+=2;
            ssb.setSpan(new ScaleXSpan(proportion), spanStart, spanStart + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    public Editable getUnspacedText() {
        return originalText;
    }

    public void setContentChangeCallback(ContentChangeCallback mContentChangeCallback) {
        this.mContentChangeCallback = mContentChangeCallback;
        resetTextChangeListener();
    }

    public void setMask(String mask) {
        this.mask = mask;
        resetTextChangeListener();
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        resetTextChangeListener();
    }

    /**
     * The old watcher is removed first so two never rewrite the text together, and a new one is
     * built from the current fields. This does nothing before initAttrs has created the first
     * watcher.
     */
    private void resetTextChangeListener() {
        if (textChangeListener == null) {
            return;
        }
        removeTextChangedListener(textChangeListener);
        textChangeListener = new PinInputViewPhone.BucketedTextChangeListener(this, maxLength, mask, mContentChangeCallback);
        addTextChangedListener(textChangeListener);
    }

    interface ContentChangeCallback
    {
        void whileComplete();
        void whileIncomplete();

    }

    /**
     * Rewrites every change so the text holds the entered characters followed by mask copies,
     * expectedContentLength in total.
     */
    private final class BucketedTextChangeListener implements TextWatcher
    {
        private final EditText editText;
        private final int expectedContentLength;
        private final String postFixes[];
        private final PinInputViewPhone.ContentChangeCallback callback;
        private final String placeHolder;

        public BucketedTextChangeListener(EditText editText, int expectedContentLength, String postFixMask, PinInputViewPhone.ContentChangeCallback callback){
            this.editText = editText;
            this.expectedContentLength = expectedContentLength;
            this.postFixes = generatePostfixArray(postFixMask, expectedContentLength);
            this.callback = callback;
            this.placeHolder = postFixMask;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String stripped = s.toString().replaceAll(" ", "").replaceAll(placeHolder, "");

            if(placeHolder.equals("\u2022")) {
                stripped = s.toString().replaceAll(" ", "").replaceAll("\\\u2022", "");
            }
            // Extra characters are cut. With six slots and seven stripped characters, toPick is 6
            // and postFixes[0] adds no padding.
            int toPick = Math.min(stripped.length(), expectedContentLength);
            String firstNCharacters = stripped.substring(0, toPick);

            // The watcher is detached while setText runs, since setText would call onTextChanged
            // again without end. It is re-added after the caret is placed.
            editText.removeTextChangedListener(PinInputViewPhone.BucketedTextChangeListener.this);
            editText.setText(firstNCharacters + postFixes[expectedContentLength - toPick]);

            editText.setSelection(toPick);

            editText.addTextChangedListener(PinInputViewPhone.BucketedTextChangeListener.this);

            // This uses the callback captured when the watcher was built, and
            // resetTextChangeListener keeps it current.
            if(toPick == expectedContentLength && callback != null){
                callback.whileComplete();
            } else {
                if(callback != null){
                    callback.whileIncomplete();
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        /**
         * Entry i holds i copies of the mask, for i from 0 to length. With mask "*" and length 4,
         * entry 2 is "**".
         */
        private String[] generatePostfixArray(CharSequence mask, int length) {
            String[] postFixArray = new String[length + 1];
            for(int i = 0; i <= length; i++ ){
                postFixArray[i] = TextUtils.join("", Collections.nCopies(i, mask));
            }
            return postFixArray;
        }
    }
}
