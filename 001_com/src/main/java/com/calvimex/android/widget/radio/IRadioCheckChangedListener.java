package com.calvimex.android.widget.radio;

/**
 * Called after the checked item of a TQRadioGroup changed.
 */
public interface IRadioCheckChangedListener {
    void onRadioCheckedChanged(TQRadioGroup radioGroup, int position, String name);
}
