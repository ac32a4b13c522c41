/*
 * Text view that renders in the Arimo asset fonts and offers border backgrounds built from colour
 * strings. The four style faces sit in static fields shared by every instance and are loaded
 * lazily by createFromAsset. The setTypeface override picks among them and records the style it
 * was asked for. The two-argument constructor reapplies that style once the faces exist, and the
 * selector helpers pair a pressed-or-selected background with text that turns white while the view
 * is selected.
 */
package com.fenlano.android.hayyloapp.view;

import com.fenlano.android.hayyloapp.R;

public class ArimoRegularTextView extends androidx.appcompat.widget.AppCompatTextView {

    private static final String NAME = "Regular";

    private static androidx.collection.LruCache<String, android.graphics.Typeface> sTypefaceCache =
            new androidx.collection.LruCache<String, android.graphics.Typeface>(12);

    /**
     * These stay null until the first instance runs createFromAsset; setTypeface reads them, so a
     * call before that passes null to the superclass.
     */
    private static android.graphics.Typeface normalTypeface;

    private static android.graphics.Typeface boldTypeface;

    private static android.graphics.Typeface italicTypeface;

    private static android.graphics.Typeface boldItalicTypeface;

    // Style last requested through setTypeface; no initializer so a value set during super() is kept.
    private int requestedStyle;

    public ArimoRegularTextView(android.content.Context paramContext) {
        super(paramContext);
        createFromAsset();
    }


    /**
     * Each null check loads only a missing face, so after the first instance no asset is read
     * again.
     */
    private void createFromAsset() {
        if (normalTypeface == null) {
            normalTypeface = android.graphics.Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/Arimo-Regular.ttf");
        }
        if (boldTypeface == null) {
            boldTypeface = android.graphics.Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/Arimo-Bold.ttf");
        }
        if (italicTypeface == null) {
            italicTypeface = android.graphics.Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/Arimo-Italic.ttf");
        }
        if (boldItalicTypeface == null) {
            boldItalicTypeface = android.graphics.Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/Arimo-BoldItalic.ttf");
        }
    }


    public ArimoRegularTextView(android.content.Context paramContext, android.util.AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        createFromAsset();
        // Any setTypeface call made by the superclass constructor ran before createFromAsset, so
        // for a first instance it applied null. Repeating it now applies the real face for the
        // style recorded then, or the regular face when requestedStyle is still 0.
        setTypeface(null, requestedStyle);
    }

    public void init() {
        android.graphics.Typeface tf = sTypefaceCache.get(NAME);
        if (tf == null) {
            tf = android.graphics.Typeface.createFromAsset(getContext().getAssets(), "fonts/Arimo-Regular.ttf");
            sTypefaceCache.put(NAME, tf);
        }
        // This cache holds its own regular Typeface, distinct from normalTypeface, and the
        // one-argument setTypeface used here bypasses the style override.
        setTypeface(tf);
    }

    public void applyBorderTextView(java.lang.String color) {
        android.graphics.drawable.GradientDrawable clear = new android.graphics.drawable.GradientDrawable();
        clear.setColor(android.graphics.Color.TRANSPARENT);
        // Transparent fill with 2 dp corners and a 1 dp stroke; the text takes the stroke colour,
        // so color must parse for both uses.
        clear.setCornerRadius(com.fenlano.android.hayyloapp.util.Utility.convertDpToPixel(2,
                com.fenlano.android.hayyloapp.FenlanoApplication.getContext()));
        clear.setStroke(com.fenlano.android.hayyloapp.util.Utility.convertDpToPixel(1,
                com.fenlano.android.hayyloapp.FenlanoApplication.getContext()), android.graphics.Color.parseColor(color));
        setBackground(clear);
        setTextColor(android.graphics.Color.parseColor(color));
    }

    @java.lang.Override
    public void setTypeface(android.graphics.Typeface tf, int style) {
        // Stored before the face is chosen so the two-argument constructor can reapply it; tf
        // itself is never used.
        requestedStyle = style;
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
        shape.setStroke(com.fenlano.android.hayyloapp.util.Utility.convertDpToPixel(1,
                com.fenlano.android.hayyloapp.FenlanoApplication.getContext()),
                android.graphics.Color.parseColor(color));
        shape.setCornerRadius(com.fenlano.android.hayyloapp.FenlanoApplication.getContext()
                .getResources().getDimension(R.dimen.corner_date_picket));
        return shape;
    }


    private static android.graphics.drawable.StateListDrawable makeSelector(java.lang.String color,
            java.lang.String colorIdle, java.lang.String colorSelected) {
        android.graphics.drawable.StateListDrawable res = new android.graphics.drawable.StateListDrawable();
        // Order matters because the first matching entry wins: pressed, then selected, both with
        // colorSelected, then the catch-all empty set with colorIdle.
        res.addState(new int[] { android.R.attr.state_pressed }, drawBorderDrawable(color, colorSelected));
        res.addState(new int[] { android.R.attr.state_selected }, drawBorderDrawable(color, colorSelected));
        res.addState(new int[] {}, drawBorderDrawable(color, colorIdle));
        return res;
    }


    public void setBorderWitTextColorAndTextColorSelected(java.lang.String borderColor, java.lang.String ColorIdle,
            java.lang.String ColorSelected, java.lang.String textcolor) {
        // Every state is either selected or not, so these two entries cover all cases: selected
        // text is white, otherwise textcolor. For example, a selected view shows white text on the
        // ColorSelected fill, while a pressed but unselected one shows textcolor on that same
        // fill.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{-android.R.attr.state_selected}
        };

        int[] colors = new int[]{
                android.graphics.Color.rgb(255, 255, 255),
                android.graphics.Color.parseColor(textcolor)
        };

        android.content.res.ColorStateList colorState = new android.content.res.ColorStateList(
                states, colors);
        setTextColor(colorState);
        setBackground(makeSelector(borderColor, ColorIdle, ColorSelected));
    }
}
