package com.aldelin.pat.ui.workbench;

import com.aldelin.android.mvp.library.presenter.Presenter;
import com.aldelin.android.mvp.library.viewer.Viewer;
import com.aldelin.hostlib.providers.pojo.Bench;

/**
 * Pairs the workbench screen with its presenter: the app list is asked for and comes back whole,
 * or as an error code and message.
 */
public interface WorkbenchContract {

    interface IWorkbenchView extends Viewer {
        void onRequestModuleList(Bench bench);

        void onRequestModuleListError(int code, String errorMessage);
    }

    interface IWorkbenchPresenter extends Presenter {
        void requestModuleList();
    }
}
