/*
 * Static helpers for UI work and decimal strings: hiding the soft keyboard, inflating layouts,
 * scaling and comma-formatting BigDecimal amounts, snapping prices to a unit size, tearing down
 * views, px/dp conversion and briefly blocking repeat clicks. No state is kept beyond the shared
 * no-op Runnable, and the class cannot be instantiated.
 */
package com.fenlano.android.hayyloapp.util;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Closeable;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Miscellaneous methods
 */
public class Misc {

    public static final Runnable doNoting = new Runnable() {
        @Override
        public void run() {
        }
    };
    private Misc() {
    }

    public static void closeIME(View inputView) {
        // input method
        InputMethodManager inputMethodManager =
                (InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the window works here, since the keyboard is hidden through the root view's
        // window token rather than through the focused view.
        View focusedView = inputView.getRootView();
        inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    public static View inflate(Context c, int resId) {
        return inflate(c, resId, null, false);
    }

    public static View inflate(Context c, int resId, ViewGroup vg, boolean attach2root) {
        LayoutInflater li = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return li.inflate(resId, vg, attach2root);
    }

    public static BigDecimal scale01(BigDecimal d) {
        try {
            // ROUND_UNNECESSARY throws if one decimal would drop a nonzero digit, so 1.50 becomes
            // 1.5 and 3 becomes 3.0, while 1.25 throws and comes back unchanged.
            d = d.setScale(1, BigDecimal.ROUND_UNNECESSARY);
        } catch (ArithmeticException e) {
            /* Unnecessary */
        }
        return d;
    }

    public static BigDecimal toTenthousand(BigDecimal bigDecimal) {
        // Dividing by 10000 always gives an exact quotient. 50000 gives 5 with scale 0 and is
        // returned as is, 15000 gives 1.5, and 12345 gives 1.2345, which scale01 leaves alone.
        BigDecimal divide = bigDecimal.divide(new BigDecimal(10000));
        if (divide.scale() == 0) {
            return divide;
        }
        return scale01(divide);
    }

    public static BigDecimal fromTenThousand(BigDecimal bigDecimal) {
        // 10000 has scale 0, so the product keeps the input's scale: 1.5 becomes 15000.0.
        return bigDecimal.multiply(new BigDecimal(10000));
    }

    public static String toTenthousand(String s) {
        return toTenthousand(new BigDecimal(s)).toString();
    }

    /**
     * toBigInteger drops any fraction; the whole number is kept at any size.
     */
    public static String fromTenThousand(String s) {
        // Example: "1.23456" becomes 12345.6, printed as "12345".
        return String.format("%d", new BigDecimal(s).multiply(new BigDecimal(10000)).toBigInteger());
    }

    public static String addComma(String strData) {
        BigInteger bi = null;
        String strValue = "";
        BigDecimal v = null;
        try {
            v = new BigDecimal(strData);

            bi = v.toBigInteger();
            // The integer part, truncated toward zero, is grouped with the default locale's
            // separator, so 1234.56 gives "1,234".
            strValue = String.format("%1$,3d", bi);

            if (v.scale() > 0) {
                BigDecimal bi2 = new BigDecimal(bi);
                // The fraction comes from absolute values so that a negative input still gives
                // plain digits. For 1234.56, 1234.56 minus 1234 is 0.56, which is stripped to
                // "56"; trailing zeros of the input's scale are kept, so 1.50 ends in ".50".
                String scaleStr = v.abs().subtract(bi2.abs()).toString().replace("0.", "");
                strValue += "." + scaleStr;
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            // Text that BigDecimal cannot parse is returned unchanged.
            strValue = strData;
        }

        return strValue;
    }

    public static String removeComma(String strValue) {
        String strResult = "";
        String[] tempStr = strValue.split(",");
        for (String str : tempStr) {
            strResult += str;
        }
        return strResult;
    }

    public static String marginRatioString(String marginRatio, String leverage) {
        // intValue truncates toward zero, so "0.255" prints as 25; leverage is inserted as given.
        return String.format("%d%%(レバレッジ%s倍)", new BigDecimal(marginRatio).multiply(new BigDecimal(100)).intValue(), leverage);
    }

    public static void closeQuietly(Closeable closeable) {
        // A null argument is skipped, and any Exception from close is swallowed.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            /*ignore*/
        }
    }

    public static String toString(StackTraceElement[] trace) {
        StringBuffer sb = new StringBuffer();
        for (StackTraceElement e : trace) {
            sb.append('\t');
            sb.append(e);
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * Get formatted string of current stack trace
     *
     * @return stack trace string
     */
    public static String getCurrentStackTrace() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        return toString(trace);
    }

    public static SpannableString textWithRightAlign(String strInputText) {
        SpannableString spannableString = new SpannableString(strInputText);
        spannableString.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), 0, strInputText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static BigDecimal roundDownWithUnit(BigDecimal limitPrice, BigDecimal unitSize) {
        // divideAndRemainder truncates toward zero. 1234.7 with unit 0.5 gives 2469 units, or
        // 1234.5, but -1.3 gives -1.0, not -1.5. A zero unit throws ArithmeticException.
        BigDecimal[] res = limitPrice.divideAndRemainder(unitSize);
        return res[0].multiply(unitSize);
    }

    public static BigDecimal roundUpWithUnit(BigDecimal limitPrice, BigDecimal unitSize) {
        BigDecimal[] res = limitPrice.divideAndRemainder(unitSize);
        // The remainder has the dividend's sign, so a nonzero one adds a unit away from zero. With
        // unit 0.5, 1234.7 gives 1235.0, an exact 1235.0 stays, and -1.3 gives -1.5.
        return res[0].multiply(unitSize).add(new BigDecimal(res[1].signum()).multiply(unitSize));
    }

    public static void detachView(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.setOnEditorActionListener(null);
            editText.setSelection(0, 0);
            editText.setSelected(false);
            editText.clearFocus();
            editText.clearComposingText();
            editText.setEnabled(false);
            editText.setVisibility(View.GONE);
        }
        if (view instanceof ListView) {
            ListView listView = (ListView) view;
            // clear empties the adapter's own backing list, so any other view sharing this adapter
            // also loses those items.
            if (listView.getAdapter() instanceof ArrayAdapter) {
                ((ArrayAdapter) listView.getAdapter()).clear();
                ((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
            listView.setAdapter(null);
        }
        if (view instanceof ViewGroup) {
            // ListView reaches this point too, and AdapterView throws
            // UnsupportedOperationException from removeAllViews. Children are dropped without
            // passing through detachView.
            try {
                ((ViewGroup) view).removeAllViews();
            } catch (UnsupportedOperationException e) {
                // AdapterView does not support removeAllViews
            }
        }
        if (view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
    }

    public static float dpFromPx(final Context context, final float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static TextView createTextView(Context context, String s, int testColor) {
        TextView text = new TextView(context);
        text.setText(s);
        text.setTextColor(testColor);
        return text;
    }

    public static TextView createTextView(Context context, String s) {
        TextView text = new TextView(context);
        text.setText(s);
        return text;
    }

    public static void noClickableForAWhile(final View view) {
        view.setClickable(false);
        // A second call within 500 ms does not extend the wait, because the first queued re-enable
        // still fires on its own schedule.
        view.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        view.setClickable(true);
                    }
                },
                500); // click interval = 0.5s
    }
}
