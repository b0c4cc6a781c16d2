package com.aldelin.appcloud.h5container.ability;

/**
 * @Description :  消息回调
 * **/

public abstract class OnMessagePostListener {

    //消息回调失败
    public abstract void onFailed(Object message);
    //消息回调结果
    public abstract void onResult(Object message);
    //消息回调进度
    public void onProgress(Object message){};


    //消息取消回调
    public abstract void onCancel();

}
