package com.calvimex.android.widget.search;

/**
 * Called whenever the content of the search box becomes empty.
 */
public interface ISearchContentNullListener {
    void onSearchContentNullClick();
}
