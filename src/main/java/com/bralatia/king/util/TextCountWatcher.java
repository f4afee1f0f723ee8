package com.bralatia.king.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher with empty bodies; callers override the callbacks they need.
 */
public class TextCountWatcher implements TextWatcher {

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
