/*
 * Button that draws its text in the Arimo asset fonts and can take a border-and-fill background
 * that changes while pressed. The style-based setTypeface override maps each requested style to
 * one of four Arimo files, while init applies the regular face from a process-wide cache. The
 * static helpers build drawables from colour strings and need no instance. Colour strings go
 * through Color.parseColor, so each must be in a form it accepts, such as #RRGGBB, or an
 * IllegalArgumentException is thrown.
 */
package com.fenlano.android.hayyloapp.view;

/**
 * The type Arimo regular button.
 */
public class ArimoRegularButton extends androidx.appcompat.widget.AppCompatButton {

    private static final String NAME = "Regular";

    /**
     * Static, so one cache serves every instance of this class; init stores only the key NAME in
     * it, so the capacity of 12 entries is never reached.
     */
    private static androidx.collection.LruCache<String, android.graphics.Typeface> sTypefaceCache =
            new androidx.collection.LruCache<String, android.graphics.Typeface>(12);

    /**
     * Instantiates a new Arimo regular button.
     *
     * @param paramContext the param context
     */
    public ArimoRegularButton(android.content.Context paramContext) {
        super(paramContext);
    }

    /**
     * Instantiates a new Arimo regular button.
     *
     * @param paramContext the param context
     * @param paramAttributeSet the param attribute set
     */
    public ArimoRegularButton(android.content.Context paramContext, android.util.AttributeSet paramAttributeSet) {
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
        // Uses the one-argument overload, which this class does not override, so the cached face
        // is applied as is rather than being mapped by style.
        setTypeface(tf);
    }


    @java.lang.Override
    public void setTypeface(android.graphics.Typeface tf, int style) {
        // Ignores tf and picks by style alone, and all four assets are loaded on each call. NORMAL
        // (0), or any value other than BOLD, ITALIC and BOLD_ITALIC, falls to the regular face.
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


    private static android.graphics.drawable.Drawable drawBorderDrawable(java.lang.String color,
            java.lang.String colorBackground) {

        android.graphics.drawable.GradientDrawable shape = new android.graphics.drawable.GradientDrawable();
        shape.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
        shape.setColor(android.graphics.Color.parseColor(colorBackground));
        // The border is 1 dp, converted to pixels with the application context so this helper can
        // stay static.
        shape.setStroke(com.fenlano.android.hayyloapp.util.Utility.convertDpToPixel(1,
                com.fenlano.android.hayyloapp.FenlanoApplication.getContext()),
                android.graphics.Color.parseColor(color));
        return shape;
    }


    private static android.graphics.drawable.StateListDrawable makeSelector(java.lang.String color,
            java.lang.String colorIdle, java.lang.String colorSelected) {
        android.graphics.drawable.StateListDrawable res = new android.graphics.drawable.StateListDrawable();
        // StateListDrawable uses the first state set that matches, and the empty set matches any
        // state, so the pressed entry must come first: pressed shows colorSelected, every other
        // state colorIdle.
        res.addState(new int[] { android.R.attr.state_pressed }, drawBorderDrawable(color, colorSelected));
        res.addState(new int[] {}, drawBorderDrawable(color, colorIdle));
        return res;
    }


    /**
     * Sets border wit text color and status background.
     *
     * @param borderColor the border color
     * @param ColorIdle the color idle
     * @param ColorSelected the color selected
     * @param textcolor the textcolor
     */
    public void setBorderWitTextColorAndTextColorSelected(java.lang.String borderColor, java.lang.String ColorIdle,
            java.lang.String ColorSelected, java.lang.String textcolor) {
        // The text colour is one fixed value, unlike the background, so it does not change on
        // press.
        setTextColor(android.graphics.Color.parseColor(textcolor));
        setBackground(makeSelector(borderColor, ColorIdle, ColorSelected));
    }
}
