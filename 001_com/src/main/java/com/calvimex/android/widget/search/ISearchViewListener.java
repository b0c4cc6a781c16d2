package com.calvimex.android.widget.search;

/**
 * Called when the search box is tapped while it is not editable.
 */
public interface ISearchViewListener {
    void onSearchViewClick();
}
