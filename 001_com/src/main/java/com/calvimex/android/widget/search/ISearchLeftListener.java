package com.calvimex.android.widget.search;

/**
 * Called when the text left of the search box is tapped.
 */
public interface ISearchLeftListener {
    void onSearchLeftClick();
}
