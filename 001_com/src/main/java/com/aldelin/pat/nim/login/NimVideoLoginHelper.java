/*
 * Logs a user into audio/video and IM in two steps. First it asks CreateRoomHelper for an RTC
 * token for the uid. On success it requests IM credentials from GroupLoginControl and passes the
 * returned account id, token and app key to LoginHelper.login. Every step reports through a single
 * LoginCallBack held in a static field. If a second login starts before the first finishes, the
 * first one's results go to the newer listener. The two public login overloads differ only in the
 * ids and toy token sent with the credentials request.
 */
package com.aldelin.pat.nim.login;

import android.content.Context;

import com.netease.nim.avchatkit.CreateRoomHelper;
import com.netease.nim.avchatkit.network.base.BaseResponse;
import com.aldelin.pat.nim.login.network.GroupLoginControl;
import com.aldelin.pat.nim.login.network.NimBean;

import io.reactivex.observers.ResourceSingleObserver;

/**
 * 音视频  登录服务器以及nim
 */
public class NimVideoLoginHelper {
    private static final int SUCCESS_CODE = 0;
    /**
     * Success is judged by comparing the response msg to this string exactly; the numeric code is
     * only forwarded when that comparison fails.
     */
    private static final String SUCCESS_MESSAGE = "success";
    /**
     * Static and overwritten by each login call; every callback below reads it when the callback
     * fires, not when the login started.
     */
    private static LoginCallBack mLoginCallBack;

    /**
     * 需要后台返回的账号登陆的方式
     *
     * @param uid    当前手机端的用户id
     */
    public static void login(Context context, String uid, String feedsUid, LoginCallBack loginCallBack) {
        // Set before the request starts, so results reported by getRtcToken reach this listener.
        mLoginCallBack = loginCallBack;
        CreateRoomHelper.getRtcToken(uid, new CreateRoomHelper.CallBack() {
            @Override
            public void onSuccess() {
                // uid is used only for the RTC token; the IM credentials are requested for
                // feedsUid.
                loginNim(context,feedsUid);
            }

            @Override
            public void onFailed(int code) {
                // With no listener set, the result is dropped without any error.
                if (mLoginCallBack!=null){
                    mLoginCallBack.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable throwable) {
                if (mLoginCallBack!=null){
                    mLoginCallBack.onException(throwable);
                }
            }
        });
    }

    /**
     * 调用服务器获取登录token，再使用appKey登录nim
     */
    private static void loginNim(Context context,String feedsUid) {
        /**
         * 获取登录验证
         */
        GroupLoginControl.getNimToken(feedsUid).subscribe(new ResourceSingleObserver<BaseResponse<NimBean>>() {
            @Override
            public void onSuccess(BaseResponse<NimBean> nimBeanBaseResponse) {
                // equals is called on the constant, so a null msg counts as a failure instead of
                // throwing. For example, msg "Success" with a capital S also fails and reports
                // nimBeanBaseResponse.code.
                if (NimVideoLoginHelper.SUCCESS_MESSAGE.equals(nimBeanBaseResponse.msg)){
                    NimBean nimBean = nimBeanBaseResponse.data;
                    // This third call completes the login; its code or exception is passed on to
                    // the listener unchanged.
                    LoginHelper.login(context, nimBean.getAccid(), nimBean.getToken(),nimBean.getAppKey() ,new LoginHelper.CallBack() {
                        @Override
                        public void onSuccess(String data) {
                            if (mLoginCallBack!=null){
                                mLoginCallBack.onSuccess();
                            }
                        }

                        @Override
                        public void onFailed(int code) {
                            if (mLoginCallBack!=null){
                                mLoginCallBack.onFailed(code);
                            }                        }

                        @Override
                        public void onException(Throwable exception) {
                            if (mLoginCallBack!=null){
                                mLoginCallBack.onException(exception);
                            }                        }
                    });
                }else {
                    if (mLoginCallBack!=null){
                        // The server's own code is passed on, so onFailed can carry codes from the
                        // RTC step, the server or LoginHelper.
                        mLoginCallBack.onFailed(nimBeanBaseResponse.code);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors of the credentials Single, such as a failed request, are reported as
                // exceptions, not as failure codes.
                if (mLoginCallBack!=null){
                    mLoginCallBack.onException(e);
                }
            }
        });
    }

    /**
     * 需要后台返回的账号登陆的方式
     *
     * @param uid    当前手机端的用户id
     */
    public static void login(Context context, String uid, LoginCallBack loginCallBack) {
        mLoginCallBack = loginCallBack;
        CreateRoomHelper.getRtcToken(uid, new CreateRoomHelper.CallBack() {
            @Override
            public void onSuccess() {
                // Here uid serves both for the RTC token and for the credentials request, sent
                // with an empty toy token.
                loginNim(context,uid,"");
            }

            @Override
            public void onFailed(int code) {
                if (mLoginCallBack!=null){
                    mLoginCallBack.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable throwable) {
                if (mLoginCallBack!=null){
                    mLoginCallBack.onException(throwable);
                }
            }
        });
    }

    /**
     * 调用服务器获取登录token，再使用appKey登录nim
     */
    private static void loginNim(Context context,String feedsUid,String toyToken) {
        /**
         * 获取登录验证
         */
        GroupLoginControl.getNimToken(feedsUid,toyToken).subscribe(new ResourceSingleObserver<BaseResponse<NimBean>>() {
            // Handled the same way as in the single-argument loginNim; only the request differs,
            // by the added toyToken.
            @Override
            public void onSuccess(BaseResponse<NimBean> nimBeanBaseResponse) {
                if (NimVideoLoginHelper.SUCCESS_MESSAGE.equals(nimBeanBaseResponse.msg)){
                    NimBean nimBean = nimBeanBaseResponse.data;
                    LoginHelper.login(context, nimBean.getAccid(), nimBean.getToken(),nimBean.getAppKey() ,new LoginHelper.CallBack() {
                        @Override
                        public void onSuccess(String data) {
                            if (mLoginCallBack!=null){
                                mLoginCallBack.onSuccess();
                            }
                        }

                        @Override
                        public void onFailed(int code) {
                            if (mLoginCallBack!=null){
                                mLoginCallBack.onFailed(code);
                            }                        }

                        @Override
                        public void onException(Throwable exception) {
                            if (mLoginCallBack!=null){
                                mLoginCallBack.onException(exception);
                            }                        }
                    });
                }else {
                    if (mLoginCallBack!=null){
                        mLoginCallBack.onFailed(nimBeanBaseResponse.code);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mLoginCallBack!=null){
                    mLoginCallBack.onException(e);
                }
            }
        });
    }





    /**
     * onFailed receives codes from different sources through one method, so a listener cannot tell
     * from the code alone which step failed.
     */
    public interface LoginCallBack {
        /**
         * 请求成功
         *
         *
         */
        void onSuccess();

        /**
         * 请求失败
         *
         * @param code
         */
        void onFailed(int code);

        /**
         * 请求异常
         *
         * @param throwable
         */
        void onException(Throwable throwable);

    }

}
