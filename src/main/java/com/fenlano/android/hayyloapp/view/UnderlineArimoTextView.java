/*
 * Draws its whole text underlined by wrapping each text it is given in an underline span that
 * covers every character.
 */
package com.fenlano.android.hayyloapp.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class UnderlineArimoTextView extends ArimoRegularTextView {

    public UnderlineArimoTextView(final Context context) {
        super(context);
    }

    public UnderlineArimoTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // TextView treats null as empty text
        if (text == null) {
            text = "";
        }
        SpannableString textCover = new SpannableString(text);
        // Covers the range 0 to length, so five characters get one span from 0 to 5. The text is
        // then stored as SPANNABLE whatever buffer type the caller asked for.
        textCover.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        super.setText(textCover, TextView.BufferType.SPANNABLE);
    }
}
