package com.calvimex.android.widget.search;

/**
 * Follows the text of a TQSearchView's input box.
 */
public interface ITextChangeListener {
    void beforeTextChanged(CharSequence s, int start, int count, int after);

    void onTextChanged(CharSequence s, int start, int before, int count);

    void afterTextChanged(String text);
}
