/*
 * Restyles the material tab bar. applyTabLayoutColor gives every current tab a selector from
 * makeSelector: selected tabs get a solid fill and white text, and other tabs get a white box with
 * a thin border from drawBorderDrawable and colored text. It also sets the sliding indicator to
 * zero height. A tab font is loaded from assets during construction.
 */
package com.fenlano.android.hayyloapp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.util.Utility;

public class FenlanoTabLayout extends TabLayout {

    private Typeface mTypeface;

    public FenlanoTabLayout(Context context) {
        super(context);
        init();
    }


    public FenlanoTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FenlanoTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Arimo-Italic.ttf");

    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        super.setupWithViewPager(viewPager);


    }

    /**
     * Call this only after the tabs exist, for example after setupWithViewPager. It walks only the
     * tab views present in the first child at call time, so tabs added later keep their default
     * background.
     */
    public void applyTabLayoutColor() {
        ViewGroup tabStrip = (ViewGroup) getChildAt(0);
        int tabCount = tabStrip.getChildCount();
        setTabTextColors(Color.parseColor("#2c7494"),Color.parseColor("#ffffff"));
        setSelectedTabIndicatorHeight(0);

        setSelectedTabIndicatorColor(Color.parseColor("#2c7494"));

        for (int i = 0; i < tabCount; i++) {
            View tabParent = tabStrip.getChildAt(i);
            // Each tab gets its own selector because a drawable holds its own state and bounds,
            // and one instance shared across tabs would show the same state on all of them.
            ViewCompat.setBackground(tabParent, makeSelector("#2c7494"));

        }
    }

    public static Drawable drawBorderDrawable(String borderColor)
    {
        GradientDrawable border = new GradientDrawable();
        border.setShape(GradientDrawable.RECTANGLE);
        border.setColor(Color.WHITE);
        border.setStroke(Utility.convertDpToPixel(1, FenlanoApplication.getContext()), Color.parseColor(borderColor));



        return border;
    }
    public static StateListDrawable makeSelector(String color) {
        StateListDrawable res = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, and the empty set matches
        // every state, so the selected entry must be added before it.
        res.addState(new int[]{android.R.attr.state_selected},
                new ColorDrawable(Color.parseColor(color)));
        res.addState(new int[]{},
                drawBorderDrawable(color));

        return res;
    }


}
