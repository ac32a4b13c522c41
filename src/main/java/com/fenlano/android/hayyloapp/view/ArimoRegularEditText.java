package com.fenlano.android.hayyloapp.view;

/**
 * The type Arimo regular edit text.
 */
public class ArimoRegularEditText extends androidx.appcompat.widget.AppCompatEditText {

    /**
     * Instantiates a new Arimo regular edit text.
     *
     * @param paramContext the param context
     * @param paramAttributeSet the param attribute set
     * @param paramInt the param int
     */
    public ArimoRegularEditText(android.content.Context paramContext, android.util.AttributeSet paramAttributeSet,
            int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }


    /**
     * Instantiates a new Arimo regular edit text.
     *
     * @param paramContext the param context
     * @param paramAttributeSet the param attribute set
     */
    public ArimoRegularEditText(android.content.Context paramContext, android.util.AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }


    /**
     * Instantiates a new Arimo regular edit text.
     *
     * @param paramContext the param context
     */
    public ArimoRegularEditText(android.content.Context paramContext) {
        super(paramContext);
    }


    /**
     * Nothing in the shown code calls init. Its isInEditMode guard keeps asset loading out of the
     * layout editor preview.
     */
    private void init() {
        if (!isInEditMode()) {
            android.graphics.Typeface normalTypeface = android.graphics.Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/Arimo-Regular.ttf");
            setTypeface(normalTypeface);
        }
    }


    /**
     * The given Typeface is ignored, and each call reads four font files. The style alone chooses
     * the face, with unknown styles falling back to regular.
     */
    @java.lang.Override
    public void setTypeface(android.graphics.Typeface tf, int style) {
        android.graphics.Typeface normalTypeface = android.graphics.Typeface.createFromAsset(getContext().getAssets(),
                "fonts/Arimo-Regular.ttf");
        android.graphics.Typeface boldTypeface = android.graphics.Typeface.createFromAsset(getContext().getAssets(),
                "fonts/Arimo-Bold.ttf");
        android.graphics.Typeface italicTypeface = android.graphics.Typeface.createFromAsset(getContext().getAssets(),
                "fonts/Arimo-Italic.ttf");
        android.graphics.Typeface boldItalicTypeface = android.graphics.Typeface.createFromAsset(getContext().getAssets(),
                "fonts/Arimo-BoldItalic.ttf");
        if (style == android.graphics.Typeface.BOLD) {
            super.setTypeface(boldTypeface);
        } else if (style == android.graphics.Typeface.ITALIC) {
            super.setTypeface(italicTypeface);
        } else if (style == android.graphics.Typeface.BOLD_ITALIC) {
            super.setTypeface(boldItalicTypeface);
        } else {
            super.setTypeface(normalTypeface);
        }
    }


    /**
     * After non-blank text is set, the cursor moves to the end; for example, setting "abc" places
     * it at 3. Null, empty or all-whitespace text leaves the selection where the superclass put
     * it.
     */
    @java.lang.Override
    public void setText(java.lang.CharSequence text, android.widget.TextView.BufferType type) {
        super.setText(text, type);
        if (text != null && text.toString().trim().length() != 0) {
            int end = length();
            // Skips the call when the cursor is already at the end.
            if (getSelectionEnd() != end) {
                setSelection(end);
            }
        }
    }
}
