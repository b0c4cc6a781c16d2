/*
 * Defines the login screen's presenter requests and the viewer callbacks that report their
 * outcomes: login yielding an access token, a permission list, a Doraemon config bean, and VPN
 * login.
 */
package com.aldelin.pat.user.ui.activity.login;

import com.aldelin.android.mvp.library.presenter.Presenter;
import com.aldelin.android.mvp.library.viewer.Viewer;
import com.aldelin.hostlib.providers.pojo.PermissionInfo;
import com.aldelin.pat.bean.AccessToken;
import com.aldelin.pat.bean.DoraemonConfigBean;

import java.util.List;

public interface LoginContract {
    interface ILoginViewer extends Viewer {

        void onRequestLoginSuccess(AccessToken accessToken);

        void onRequestLoginError(int errorCode, String errorMessage);

        void onRequestPermissionSuccess(List<PermissionInfo> permissions);

        void onRequestPermissionError();

        void onRequestDoraemonConfigSuccess(DoraemonConfigBean doraemonConfigBean);

        void onRequestDoraemonConfigError();

        /**
         * The VPN callback carries the same numeric org code that loginVpn and
         * toGrantStartVpnService take.
         */
        void onVpnLoginSuccess(int orgCode);
    }

    interface ILoginPresenter extends Presenter {

        /**
         * Takes a captcha key with a string org code, whereas attemptLogin takes an org alias
         * instead of the key.
         */
        void requestLogin(String userName, String password,
                          String captcha, String captchaKey, String orgCode);

        void attemptLogin(String userName, String password, String captcha, String orgAlias, String orgCode);

        void requestPermission();

        void getDoraemonConfig();

        void toGrantStartVpnService(int orgCode);

        void loginVpn(int orgCode);

    }
}
