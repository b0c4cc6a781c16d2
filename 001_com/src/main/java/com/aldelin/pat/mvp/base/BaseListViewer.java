/*
 * Viewer callbacks for one page of list items or a request error.
 */
package com.aldelin.pat.mvp.base;

import java.util.List;

public interface BaseListViewer<T> extends BaseViewer {
    void onRequestListSuccess(List<T> list);

    void onRequestListError(int errCode, String errMessage);
}
