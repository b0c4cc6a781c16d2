package com.calvimex.android.widget.search;

/**
 * Called with the content when a search is started (search button or the keyboard's search key).
 */
public interface ISearchListener {
    void onSearchClick(String content);
}
