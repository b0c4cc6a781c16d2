package com.aldelin.android.lib.kernel.network.retrofit.view;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * 带界面提示的请求执行
 */
public interface RetrofitViewExecuteInf {
    void execute(Observable observable, Observer observer);

    void cancel();
}
