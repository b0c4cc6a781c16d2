/*
 * Declares presenter operations for fetching captcha info by user name and checking credentials
 * with a captcha.
 */
package com.aldelin.pat.user.ui.activity.login;

import com.aldelin.android.mvp.library.presenter.Presenter;

public interface CaptchaContract {
    interface ICaptchaPresenter extends Presenter {

        void getCaptchaInfo(String userName);

        void checkCaptcha(String userName, String password, String captcha);

    }
}
