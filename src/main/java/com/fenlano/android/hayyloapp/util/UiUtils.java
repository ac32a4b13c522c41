/*
 * Static helpers for views and the soft keyboard. Two of them measure a view's on-screen rectangle
 * to decide whether it is fully visible. Others handle swipe-row clicks, NumberPicker divider
 * styling, price text with a raised fraction and dp conversion. The rest depend on the logged-in
 * user: a check of the user type and loading the company logo on tablets, first from the image
 * loader's disk cache and then from the network.
 */
package com.fenlano.android.hayyloapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.NumberPicker;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.SwipeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.lang.reflect.Field;

public class UiUtils {

    public static boolean run = true;

    public interface Listener {
        void onGetSizeListener(int width, int height);
    }

    /**
     * Makes the row unclickable while a swipe is in progress, so the swipe is not also taken as a
     * tap. Only onCancelSwipe restores clickability; the clamp and sticky-edge callbacks leave it
     * off.
     */
    public static void settingSwipeLayout(SwipeLayout swipeLayout, final View itemView) {
        swipeLayout.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
            @Override
            public void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight) {
                itemView.setClickable(false);
            }

            @Override
            public void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight) {

            }

            @Override
            public void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {

            }

            @Override
            public void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {

            }

            @Override
            public void onCancelSwipe() {
                itemView.setClickable(true);
            }
        });
    }

    public static Rect getViewRect(View pView) {
        Rect pRect = new Rect();
        Point point = new Point();
        // Fills pRect with the view's visible part in window coordinates. The offset written to
        // point is not used.
        pView.getGlobalVisibleRect(pRect, point);


        return pRect;
    }

    /**
     * Returns true only when the whole view is on screen. The visible area is divided by the
     * view's full size: a 100x50 view with 100x40 showing gives 4000/5000 = 0.8, which returns
     * false.
     */
    public static boolean visibleArea(View viewProduct, View containerView) {
        boolean isVisible = false;
        Rect containerRect = getViewRect(containerView);
        Rect itemRect = getViewRect(viewProduct);

        if (containerRect != null) {
            // intersect() also shrinks containerRect in place to the overlap; itemRect, whose area
            // is used below, is left unchanged.
            if (containerRect.contains(itemRect) || containerRect.intersect(itemRect)) {
                float visiBleArea = itemRect.height() * itemRect.width();
                float fullArea = viewProduct.getWidth() * viewProduct.getHeight();
                // A view not yet laid out has zero size, so it counts as not visible instead of
                // dividing by zero.
                if (fullArea > 0) {
                    float calculate = visiBleArea / fullArea;
                    isVisible = (calculate == 1);
                }
            }
        }
        return isVisible;
    }

    /**
     * Sets the private mSelectionDivider field of NumberPicker by reflection, stopping at the
     * first field with that name. A null divider may be passed. The method returns false in every
     * case, so its result does not tell whether the field was found.
     */
    public static boolean setNumberPickerDividerColor(NumberPicker picker, @Nullable Drawable divider) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, divider);
                } catch (IllegalArgumentException | Resources.NotFoundException | IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        return false;
    }

    public static void getSizeView(final View view, final Listener listener) {
        new RequestSizeView(view, listener);
    }

    public static void hideSoftKeyboard(Activity activity) {
        // check if no view has focus:
        View view = activity.getCurrentFocus();
        // The keyboard is tied to a window token, so with nothing focused there is no token to use
        // and the call does nothing.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showSoftKeyboardForce(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        // An implicit request can be declined by the input method; the forced toggle makes the
        // keyboard appear anyway.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Raises the last two characters and halves their size: "1999" shows "19" normally and "99" as
     * a small superscript. Text shorter than two characters gives a negative start, and setSpan
     * then throws.
     */
    public static SpannableStringBuilder getPriceSubscript(String text) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        int start = text.length() - 2;
        int end = text.length();
        spannableStringBuilder.setSpan(new SuperscriptSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new RelativeSizeSpan(0.5f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * True for user types 5, 6 and 8.
     */
    public static boolean isClientOrFaf() {
        int userType = LoginHelper.getInstance().userType();
        return (userType == 5) || (userType == 6) || (userType == 8);
    }

    /**
     * Does nothing on phones. On tablets the logo is hidden unless the tablet menu is shown;
     * otherwise the logo is loaded.
     */
    public static void showCompanyLogoForTablet(Context context, ImageView imageView) {
        if (Utils.isTablet(context)) {
            if (!Utils.showTabletMenu()) {
                imageView.setVisibility(View.GONE);
            } else {
                String imageUrl = LoginHelper.userConpanyLogo();
                try {
                    // If the URL is not in the disk cache, findInCache gives null and getPath
                    // throws. The catch then downloads the image instead.
                    File imageFile = DiskCacheUtils.findInCache(imageUrl, ImageLoader.getInstance()
                            .getDiskCache());
                    imageView.setImageBitmap(BitmapFactory.decodeFile(imageFile.getPath()));
                } catch (Exception e) {
                    Utility.downloadImage(imageUrl, imageView, android.R.color.transparent);
                }
            }
        }
    }

    /**
     * Uses the system display density, so no Context is needed. The result is truncated: 3 dp at
     * density 1.5 gives 4.5, returned as 4.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) (dp * displayMetrics.density);
        return px;
    }

    public static void setColorDrawableLeftAndText(int colorId, ArimoRegularTextView text) {
        Drawable[] compoundDrawables = text.getCompoundDrawables();
        if (compoundDrawables.length > 0) {
            // Index 0 is the left compound drawable. It is tinted with SRC_IN, and the text gets
            // the same color.
            compoundDrawables[0].setColorFilter(ContextCompat.getColor(text.getContext(), colorId), PorterDuff.Mode.SRC_IN);
            text.setTextColor(ContextCompat.getColor(text.getContext(), colorId));
        }
    }
}
