package com.calvimex.android.widget.checkbox;

/**
 * Called after a TQCheckBox changed its checked state.
 */
public interface ICheckBoxChangedListener {
    void onCheckedChanged(TQCheckBox checkBox, boolean isChecked);
}
