/*
 * Text field that keeps the keyboard's action key available by editing the editor info it reports;
 * the three constructors only forward to the superclass.
 */
package com.fenlano.android.hayyloapp.view;

public class ArimoRegularActionEditText extends androidx.appcompat.widget.AppCompatEditText {
    public ArimoRegularActionEditText(android.content.Context context) {
        super(context);
    }


    public ArimoRegularActionEditText(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }


    public ArimoRegularActionEditText(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @java.lang.Override
    public android.view.inputmethod.InputConnection onCreateInputConnection(android.view.inputmethod.EditorInfo outAttrs) {
        // The superclass fills outAttrs first, so the flag has to be cleared after this call or
        // the value it set would stand.
        android.view.inputmethod.InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Let the keyboard show the IME action even for multi-line input
        outAttrs.imeOptions &= ~android.view.inputmethod.EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return connection;
    }
}
