/*
 * Pairs a presenter that requests user info by token with a viewer that receives the resulting
 * user, or an error code and message.
 */
package com.aldelin.pat.user.ui.activity.login;

import com.aldelin.android.mvp.library.presenter.Presenter;
import com.aldelin.android.mvp.library.viewer.Viewer;
import com.aldelin.hostlib.providers.pojo.User;

public interface LoadingContract {
    interface ILoadingViewer extends Viewer {

        void onRequestUserInfoSuccess(User user);

        void onRequestUserInfoError(int errorCode, String errorMessage);
    }

    interface ILoadingPresenter extends Presenter {

        void requestUserInfo(String token);
    }
}
