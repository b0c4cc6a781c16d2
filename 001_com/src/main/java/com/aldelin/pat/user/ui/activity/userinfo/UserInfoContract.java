/*
 * Defines the two sides of the user-info screen. The presenter interface takes requests to load or
 * update user info by token and to change a password. The viewer interface receives one success
 * and one error callback for each of those three requests, and each error carries a numeric code
 * and a message.
 */
package com.aldelin.pat.user.ui.activity.userinfo;

import com.aldelin.android.mvp.library.presenter.Presenter;
import com.aldelin.android.mvp.library.viewer.Viewer;
import com.aldelin.hostlib.providers.pojo.User;

/**
 * <pre>
 * desc：UserInfo模块的契约类
 * </pre>
 */

public interface UserInfoContract {

    /**
     * <pre>
     * desc：UserInfo模块的视图层
     * </pre>
     */
    interface IUserInfoViewer extends Viewer {

        void onRequestUserInfoSuccess(User user);

        void onRequestUserInfoError(int code, String errorMsg);


        void onRequestUpdateUserInfoSuccess(String result);

        void onRequestUpdateUserInfoError(int code, String errorMsg);

        void onRequestChangerPswSuccess(String result);

        void onRequestChangerError(int code, String errorMsg);

    }

    /**
     * <pre>
     * desc：UserInfo模块的控制器层
     * </pre>
     */
    interface IUserInfoPresenter extends Presenter {

        void requestUserInfo(String token);

        void requestUpdateUserInfo(String token);


        void requestChangerPsw(String userId, String oldPass, String newPass);
    }
}
