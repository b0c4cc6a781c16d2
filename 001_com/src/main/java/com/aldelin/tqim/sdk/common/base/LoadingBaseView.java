/*
 * Extends the base view contract with paired show and hide calls for loading, empty and error
 * states.
 */
package com.aldelin.tqim.sdk.common.base;

public interface LoadingBaseView extends BaseView {
    void showLoading();

    void showEmptyView();

    void showErrorView();

    void hideLoading();

    void hideEmptyView();

    void hideErrorView();
}
