/*
 * Checked text view that renders in the Arimo asset fonts: the style-based setTypeface override
 * chooses among four Arimo files, and init applies the regular face from a static cache keyed by
 * NAME. Neither constructor applies a font itself.
 */
package com.fenlano.android.hayyloapp.view;

/**
 * The type Arimo regular checked text view.
 */

public class ArimoRegularCheckedTextView extends androidx.appcompat.widget.AppCompatCheckedTextView {

    private static final String NAME = "Regular";

    /**
     * Separate from the identically built cache in ArimoRegularButton; this one is shared only by
     * instances of this class and holds at most the single NAME entry.
     */
    private static androidx.collection.LruCache<String, android.graphics.Typeface> sTypefaceCache =
            new androidx.collection.LruCache<String, android.graphics.Typeface>(12);

    /**
     * Instantiates a new Arimo regular checked text view.
     *
     * @param paramContext the param context
     */
    public ArimoRegularCheckedTextView(android.content.Context paramContext) {
        super(paramContext);
    }

    /**
     * Instantiates a new Arimo regular checked text view.
     *
     * @param paramContext the param context
     * @param paramAttributeSet the param attribute set
     */
    public ArimoRegularCheckedTextView(android.content.Context paramContext,
            android.util.AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }


    /**
     * Init.
     */
    public void init() {
        android.graphics.Typeface tf = sTypefaceCache.get(NAME);
        if (tf == null) {
            tf = android.graphics.Typeface.createFromAsset(getContext().getAssets(), "fonts/Arimo-Regular.ttf");
            sTypefaceCache.put(NAME, tf);
        }
        // One-argument overload, not overridden here, so the cached regular face is applied
        // directly instead of going through the style mapping below.
        setTypeface(tf);
    }


    @java.lang.Override
    public void setTypeface(android.graphics.Typeface tf, int style) {
        // tf is ignored and all four faces are reloaded from assets on each call; style 0 (NORMAL)
        // or any unlisted value ends in the regular face.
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

}
