package com.calvimex.android.widget.search;

/**
 * Called when the clear button is tapped, with the content it clears.
 */
public interface IClearListener {
    void onClearClick(String content);
}
