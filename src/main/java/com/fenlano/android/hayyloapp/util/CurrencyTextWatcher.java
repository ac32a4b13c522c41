/*
 * Reformats a currency EditText after every edit. afterTextChanged runs format on the whole text,
 * replaces the text when the result differs, and puts the cursor back at the same distance from
 * the end. A flag stops the replace from re-entering the watcher.
 */
package com.fenlano.android.hayyloapp.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a dollar amount field in the form "$1,250.50" while the user types: a leading "$",
 * digits grouped by thousands, at most one decimal point with two digits after it. Other
 * characters are dropped.
 */
public class CurrencyTextWatcher implements TextWatcher {

    private static final String CURRENCY = "$";

    private final EditText mEditText;
    /**
     * True while this watcher replaces the text itself. replace calls afterTextChanged again, and
     * the flag makes that nested call return at once.
     */
    private boolean mFormatting = false;

    public CurrencyTextWatcher(EditText editText) {
        mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (mFormatting) {
            return;
        }
        String original = editable.toString();
        String formatted = format(original);
        // Equal text means there is nothing to do. Returning here also ends the cycle once the
        // text is stable.
        if (formatted.equals(original)) {
            return;
        }
        // Keeps the cursor at the same distance from the end, where typing usually happens.
        int fromEnd = original.length() - mEditText.getSelectionEnd();
        mFormatting = true;
        editable.replace(0, editable.length(), formatted);
        mFormatting = false;
        // Example: typing "$12345" with the cursor at the end gives fromEnd 0, so the text
        // "$12,345" gets the cursor at 7. The clamp keeps the cursor no earlier than just after
        // the "$" and no later than the end.
        int selection = Math.max(CURRENCY.length(), Math.min(formatted.length(), formatted.length() - fromEnd));
        mEditText.setSelection(selection);
    }

    /**
     * Example: "$12345.678" gives "$12,345.67", "1a0" gives "$10", "" gives "$".
     */
    private static String format(String text) {
        StringBuilder integerPart = new StringBuilder();
        StringBuilder decimalPart = null;
        // Digits before the first '.' go to the integer part, and at most two go after it. Any
        // later '.' and all other characters are skipped.
        for (char c : text.toCharArray()) {
            if (Character.isDigit(c)) {
                if (decimalPart == null) {
                    integerPart.append(c);
                } else if (decimalPart.length() < 2) {
                    decimalPart.append(c);
                }
            } else if (c == '.' && decimalPart == null) {
                decimalPart = new StringBuilder();
            }
        }
        // Leading zeros are dropped, but one is kept before a decimal point ("$0.50").
        String digits = integerPart.toString().replaceFirst("^0+(?=\\d)", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // A comma goes before each digit that has a multiple of three digits after it. For
            // "12345" (5 digits), i=2 leaves 3 digits, which gives "12,345".
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                grouped.append(',');
            }
            grouped.append(digits.charAt(i));
        }
        if (decimalPart != null) {
            // A lone "." or ".5" gets a leading zero, so ".5" gives "$0.5".
            if (grouped.length() == 0) {
                grouped.append('0');
            }
            grouped.append('.').append(decimalPart);
        }
        return CURRENCY + grouped;
    }
}
