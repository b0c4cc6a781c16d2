/*
 * Viewer contract extended with paired show and hide calls for loading, error and empty views.
 */
package com.aldelin.pat.mvp.base;

import com.aldelin.android.mvp.library.viewer.Viewer;

public interface BaseViewer extends Viewer {
    void showLoading();

    void hideLoading();

    void showErrorView();

    void hideErrorView();

    void showEmptyView();

    void hideEmptyView();
}
