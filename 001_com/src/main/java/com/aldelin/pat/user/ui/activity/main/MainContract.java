/*
 * Declares the main screen's presenter requests and the viewer callbacks that report their
 * results. In MainPresenter, each request reports back through a matching pair of success and
 * error methods. User info and message config report a code and a message on failure. IM login
 * reports only a message.
 */
package com.aldelin.pat.user.ui.activity.main;

import com.aldelin.android.mvp.library.presenter.Presenter;
import com.aldelin.android.mvp.library.viewer.Viewer;
import com.aldelin.hostlib.providers.pojo.User;
import com.aldelin.pat.bean.MessageInfo;

/**
 * 主页契约类
 */
public interface MainContract {


    interface IMainViewer extends Viewer {

        /**
         * 请求当前用户信息成功
         *
         * @param info
         */
        void onUpdateUserInfoSuccess(String info);

        /**
         * 请求当前用户信息失败
         *
         * @param code
         * @param message
         */
        void onUpdateUserInfoError(int code, String message);

        /**
         * 获取消息配置成功
         *
         * @param nimBean
         */
        void onMessageConfigSuccess(MessageInfo nimBean);

        /**
         * 获取消息配置失败
         *
         * @param code
         * @param message
         */
        void onMessageConfigError(int code, String message);

        /**
         * Called once the IM login itself succeeds. This happens after both the contact connection
         * request and the token request have completed.
         */
        void onRequestLoginIMSuccess();

        /**
         * Receives the message from a failed IM login call. Failures in the earlier connection or
         * token requests do not reach this method.
         */
        void onRequestLoginIMError(String errMsg);
    }

    interface IMainPresenter extends Presenter {
        /**
         * 请求当前用户信息
         *
         * @param userVO
         */
        void requestUpdateUserInfo(String userVO);

        /**
         * 获取消息配置
         */
        void requestMessageConfig();

        /**
         * Registers the user as an IM contact, fetches a token for the user's id, then logs into
         * IM. The outcome comes back through onRequestLoginIMSuccess or onRequestLoginIMError.
         */
        void requestLoginIM(User userInfo);

    }

}
