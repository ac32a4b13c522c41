/*
 * Gives every TextWatcher callback an empty body, so an anonymous subclass passed to
 * addTextChangedListener overrides just the callback it needs.
 */
package com.fenlano.android.hayyloapp.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher with empty callbacks, so a caller overrides only the one it needs (usually
 * onTextChanged).
 */
public class SimpleTextChangedListener implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
