/*
 * Declares the welcome screen's contract: the presenter can request user info and the user's
 * permission list, both without arguments. The viewer gets a success and an error callback for
 * each. The user-info error carries a code and message, and the permission error carries none.
 */
package com.aldelin.pat.user.ui.activity.welcome;

import com.aldelin.android.mvp.library.presenter.Presenter;
import com.aldelin.android.mvp.library.viewer.Viewer;
import com.aldelin.hostlib.providers.pojo.PermissionInfo;
import com.aldelin.hostlib.providers.pojo.User;

import java.util.List;

/**
 * <pre>
 * desc：Welcome模块的契约类
 * </pre>
 */

public interface WelcomeContract {
    
    /**
     * <pre>
     * desc：Welcome模块的视图层
     * </pre>
     */
    interface IWelcomeViewer extends Viewer {

        void onRequestUserInfoSuccess(User user);

        void onRequestUserInfoError(int code, String errorMsg);

        void onRequestPermissionSuccess(List<PermissionInfo> list);

        void onRequestPermissionError();
    }
    
    /**
     * <pre>
     * desc：Welcome模块的控制器层
     * </pre>
     */
    interface IWelcomePresenter extends Presenter {

        void requestUserInfo();

        void requestPermission();
    }
}
