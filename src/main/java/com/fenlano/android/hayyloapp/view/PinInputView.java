/*
 * A fixed-length PIN field that shows its characters spaced apart, with empty slots filled by a
 * gray mask character. A text watcher rewrites every change: it strips spaces and mask characters,
 * keeps at most maxLength characters, and pads the rest with mask copies. setText then stores this
 * unspaced string and displays a spaced version, and setSelection maps the caret into the spaced
 * text. After each change a callback learns whether every slot is filled.
 */
package com.fenlano.android.hayyloapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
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

public final class PinInputView extends AppCompatEditText {

    private float proportion;
    private String mask;
    private int maxLength;

    private ContentChangeCallback mContentChangeCallback;
    private SpannableStringBuilder originalText;

    public PinInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    public PinInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    /**
     * This constructor skips initAttrs, so no watcher is attached and mask, maxLength and
     * originalText keep their Java defaults.
     */
    public PinInputView(Context context) {
        super(context);
    }

    private void initAttrs(Context context, AttributeSet attrs) {

        originalText = new SpannableStringBuilder("");

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.PinInputView);

        // Attributes are read by raw index and depend on the styleable's declared order: 0 is the
        // mask, 1 the slot count (default 6), 2 the width factor for the spaces (default 1.0).
        proportion = a.getFloat(2, 1.0f);
        mask = a.getString(0);
        maxLength = a.getInt(1, 6);
        a.recycle();
        // The watcher is handed mCallback while it is still null. onTextChanged reads the outer
        // field instead, so a callback set later is still used.
        addTextChangedListener(new BucketedTextChangeListener(this, maxLength, mask, mContentChangeCallback));
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // The passed typeface is ignored. Only the style picks one of four asset fonts, all loaded
        // again on every call, and any other style value falls back to the regular font.
        Typeface regularTypeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/Arimo-Regular.ttf");
        Typeface boldTypeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/poppins_bold.ttf");
        Typeface italicTypeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/Arimo-Italic.ttf");
        Typeface boldItalicTypeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/Arimo-BoldItalic.ttf");


        if (style == Typeface.BOLD) {
            super.setTypeface(boldTypeFace);
        } else if (style == Typeface.ITALIC) {
            super.setTypeface(italicTypeFace);
        } else if (style == Typeface.BOLD_ITALIC) {
            super.setTypeface(boldItalicTypeFace);
        } else {
            super.setTypeface(regularTypeFace);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        originalText = new SpannableStringBuilder(text);
        SpannableStringBuilder spacedSSBuilder = getSpacedOutString(text);

        // The gray span runs from the first mask character to the end. With mask "-" and text
        // "1---", the display is "1 - - -" and indexes 2 to 7 are grayed.
        if(spacedSSBuilder.toString().length() > 1 && spacedSSBuilder.toString().indexOf(mask) >= 0) {
            spacedSSBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.font_color_gray)), spacedSSBuilder.toString().indexOf(mask), spacedSSBuilder.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        super.setText(spacedSSBuilder, TextView.BufferType.SPANNABLE);
    }

    /**
     * Column 3 becomes 3 + 2 = 5, which is just after the third character of "a b c".
     */
    @Override
    public void setSelection(int column) {
        // Each character is followed by a space in the displayed text
        super.setSelection(column + (column == 0 ? 0 : column - 1));
    }

    /**
     * Adds a space after every character except the last and scales each space by proportion. For
     * "123", spanStart moves from -1 to 1 and then to 3, giving "1 2 3" with spans on indexes 1
     * and 3. Empty text yields an empty builder.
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
    }

    /**
     * Only the field changes. The attached watcher keeps the mask and length it was built with, so
     * the new mask reaches only setText's gray span.
     */
    public void setMask(String mask) {
        this.mask = mask;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    interface ContentChangeCallback
    {
        void whileComplete();
        void whileIncomplete();

    }

    /**
     * Keeps the text at exactly expectedContentLength characters, entered ones first and mask
     * copies after, by rewriting it on every change.
     */
    private final class BucketedTextChangeListener implements TextWatcher
    {
        private final EditText editText;
        private final int expectedContentLength;
        private final String postFixes[];
        private final ContentChangeCallback callback;
        private final String placeHolder;

        public BucketedTextChangeListener(EditText editText, int expectedContentLength, String postFixMask, ContentChangeCallback callback){
            this.editText = editText;
            this.expectedContentLength = expectedContentLength;
            this.postFixes = generatePostfixArray(postFixMask, expectedContentLength);
            this.callback = callback;
            this.placeHolder = postFixMask;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The placeholder is removed as literal text.
            String stripped = s.toString().replaceAll(" ", "").replace(placeHolder, "");

            // As a regex "." matches any character, so here it is escaped to match only dots.
            if(placeHolder.equals(".")) {
                stripped = s.toString().replaceAll(" ", "").replaceAll("\\.", "");
            }
            // Characters beyond the slot count are dropped. With four slots and "12345" stripped,
            // toPick is 4, "1234" is kept and postFixes[0] adds nothing.
            int toPick = Math.min(stripped.length(), expectedContentLength);
            String firstNCharacters = stripped.substring(0, toPick);

            // The watcher is detached during the rewrite because setText would trigger
            // onTextChanged again and recurse without end. It is added back afterwards.
            editText.removeTextChangedListener(BucketedTextChangeListener.this);
            editText.setText(firstNCharacters + postFixes[expectedContentLength - toPick]);

            editText.setSelection(toPick);

            editText.addTextChangedListener(BucketedTextChangeListener.this);

            // This reads the outer field, not the callback captured in the constructor, so
            // setContentChangeCallback takes effect without building a new watcher.
            ContentChangeCallback callback = mContentChangeCallback;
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
         * postFixes[i] holds i copies of the mask, for i from 0 to length, so every count of empty
         * slots has a ready string. With mask "-" and length 4, postFixes[3] is "---".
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
