package com.jalnevia.filmrise.databinding;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.lifecycle.MutableLiveData;

import java.util.function.Supplier;

/**
 * The view-to-model half of a two-way text binding (android:text="@={model.field}"): each edit
 * goes into the bound model's field, when a model is bound.
 */
class TwoWayText implements TextWatcher {
    private final Supplier<MutableLiveData<String>> field;

    TwoWayText(Supplier<MutableLiveData<String>> field) {
        this.field = field;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        MutableLiveData<String> target = field.get();
        if (target != null) {
            target.setValue(s.toString());
        }
    }
}
