/*
 * RxJava Observer that hands each callback to an abstract *Compat method inside try/catch, so
 * exceptions thrown by subclass code are logged rather than passed back into the stream. onError
 * maps any Throwable to one RxCompatException with a code and a message from CommonError or from
 * the server response before it calls onErrorCompat. The login-session and user-not-exist codes,
 * whether they come from an ApiException or a parsed HTTP error body, are posted on the EventBus
 * as a SessionError, and onErrorCompat is never called for them. onCompleteCompat is optional and
 * does nothing by default.
 */
package com.aldelin.pat.mvp.http;

import android.util.Log;

import com.aldelin.android.lib.kernel.network.protocol.ApiException;
import com.aldelin.android.lib.kernel.rxjava.exception.RxCompatException;
import com.aldelin.pat.eventbus.SessionError;
import com.aldelin.pat.uitls.GsonUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

public abstract class CommonRxCompatObserver<T> implements Observer<T> {

    private static final String RXCOMPAT_OBSERVER_TAG = CommonRxCompatObserver.class.getSimpleName();

    @Override
    public void onSubscribe(Disposable d) {
        try {
            onSubscribeCompat(d);
        } catch (Exception e) {
            final String msg = "onSubscribe() error";
            Log.e(RXCOMPAT_OBSERVER_TAG, msg, e);
        }
    }

    public abstract void onSubscribeCompat(Disposable d);

    @Override
    public void onNext(T t) {
        try {
            onNextCompat(t);
        } catch (Exception e) {
            Log.e(RXCOMPAT_OBSERVER_TAG, "onNext", e);
        }
    }

    /**
     * onNext
     *
     * @param t t
     */
    public abstract void onNextCompat(T t);

    @Override
    public void onError(Throwable e) {
        //接口返回code错误，直接构建RxCompatException的对象，抛给App客户端・・・
        RxCompatException rxCompatException;
        // The checks run in this order: ApiException, network failure, timeout, HttpException,
        // then anything else.
        if (e instanceof ApiException) {
            //接口返回code非法，直接构建Rx兼容异常
            RxCompatException apiRxCompatException = (RxCompatException) e;
            // Session codes end the handling here: they are posted as a SessionError and the
            // subclass gets no callback.
            if (apiRxCompatException.getCode() == CommonError.LOGIN_SESSION_ERROR.getCode()) {
                EventBus.getDefault().post(new SessionError(true , apiRxCompatException.getMessage()));
                return;
            } else if (apiRxCompatException.getCode() == CommonError.USER_NOT_EXIST_ERROR.getCode()) {
                EventBus.getDefault().post(new SessionError(true , CommonError.USER_NOT_EXIST_ERROR.getErrorTips()));
                return;
            }
            // Any other API code is passed on unchanged, with the server's message.
            rxCompatException = new RxCompatException(apiRxCompatException.getCode(),
                    apiRxCompatException.getMessage());
        } else if (isNetworkError(e)) {
            //构建自定义异常・・・
            rxCompatException = new RxCompatException(CommonError.NETWORK_ERROR.getCode(),
                    CommonError.NETWORK_ERROR.getErrorTips(), e);
        } else if (isNetworkTimeOutError(e)) {
            //构建自定义异常・・・
            rxCompatException = new RxCompatException(CommonError.TIMEOUT_ERROR.getCode(),
                    CommonError.TIMEOUT_ERROR.getErrorTips(), e);
        } else if (e instanceof HttpException) {
            //解析服务端返回的错误信息
            ResponseBody errorBody = ((HttpException) e).response().errorBody();
            try {
                if (errorBody == null) {
                    rxCompatException = new RxCompatException(CommonError.UNKNOWN_ERROR.getCode(),
                            CommonError.UNKNOWN_ERROR.getErrorTips(), e);
                } else {
                    // OkHttp's string() consumes the body, so it can be read only once.
                    String response = errorBody.string();
                    HttpResponse httpResponse = GsonUtil.jsonToBean(response, HttpResponse.class);
                    if (httpResponse != null) {
                        if (httpResponse.getCode() == CommonError.LOGIN_SESSION_ERROR.getCode()) {
                            EventBus.getDefault().post(new SessionError(true , httpResponse.getMessage()));
                            return;
                        } else if (httpResponse.getCode() == CommonError.USER_NOT_EXIST_ERROR.getCode()) {
                            EventBus.getDefault().post(new SessionError(true, httpResponse.getMessage()));
                            return;
                        } else if (httpResponse.getCode() == CommonError.SERVICE_TIMEOUT_ERROR.getCode()) {
                            rxCompatException = new RxCompatException(CommonError.SERVICE_TIMEOUT_ERROR.getCode(),
                                    CommonError.SERVICE_TIMEOUT_ERROR.getErrorTips(), e);
                        } else {
                            // Unlisted server codes keep the server's code and getMsg text, with
                            // the original exception as the cause.
                            rxCompatException = new RxCompatException(httpResponse.getCode(), httpResponse.getMsg(), e);
                        }
                    } else {
                        rxCompatException = new RxCompatException(CommonError.UNKNOWN_ERROR.getCode(),
                                CommonError.UNKNOWN_ERROR.getErrorTips(), e);
                    }
                }
            } catch (Exception e1) {
                Log.e(RXCOMPAT_OBSERVER_TAG, "onSubscribe() error", e1);
                rxCompatException = new RxCompatException(CommonError.UNKNOWN_ERROR.getCode(),
                        CommonError.UNKNOWN_ERROR.getErrorTips(), e);
            }
        } else {
            rxCompatException = new RxCompatException(CommonError.UNKNOWN_ERROR.getCode(),
                    CommonError.UNKNOWN_ERROR.getErrorTips(), e);
            Log.e(RXCOMPAT_OBSERVER_TAG, "onSubscribe() error", e);
        }

        // Guarded because a subclass showing a toast or updating the UI may throw.
        try {
            //回调到具体业务实现类・・・・
            onErrorCompat(rxCompatException);
        } catch (Exception e1) {
            Log.e(RXCOMPAT_OBSERVER_TAG, "onError.onErrorCompat", e1);
        }
    }


    /**
     * 是否网络错误
     */
    private boolean isNetworkError(Throwable error) {
        // UnknownHostException covers failed name lookups, and SocketException also matches
        // subclasses such as ConnectException.
        boolean isNetworkError = error instanceof UnknownHostException ||
                error instanceof SocketException;
        return isNetworkError;
    }

    /**
     * 是否请求超时
     */
    private boolean isNetworkTimeOutError(Throwable error) {
        // SocketTimeoutException is not a SocketException, so socket timeouts get past
        // isNetworkError and are caught here.
        boolean isNetworkError = error instanceof TimeoutException ||
                error instanceof SocketTimeoutException;
        return isNetworkError;
    }

    /**
     * onError
     *
     * @param RxCompatException RxCompatException
     */
    public abstract void onErrorCompat(RxCompatException RxCompatException);

    @Override
    public void onComplete() {
        try {
            onCompleteCompat();
        } catch (Exception e) {
            Log.e(RXCOMPAT_OBSERVER_TAG, "onComplete", e);
        }
    }

    public void onCompleteCompat() {

    }
}
