package com.aldelin.appcloud.razor.sdk.core.task;

import com.aldelin.appcloud.razor.sdk.core.storage.IInfo;

/**
 * 为各个任务的统一接口，启动、停止，存储等操作
 * <ul>
 *     <li>{@link #setCanWork}</li>方法来设置这个模块是否可以工作
 *     <li>{@link #start}</li>方法来设置启动方式
 *     <li>{@link #stop}</li>方法来设置结束方式
 *     <li>{@link #save}</li>方法来保存相关信息
 *     <li>{@link #isCanWork}</li>方法来判断这个模块是否可以工作的标志
 *     <li>{@link #getTaskName}</li>方法来获取当前的模块的名称的标志
 */
public interface ITask {

    /**
     * 判断这个模块是否可以工作的标志
     * @return
     */
    boolean isCanWork();

    /**
     * 设置这个模块是否可以工作
     * @param canWork true 可以工作， false 不能工作
     */
    void setCanWork(boolean canWork);

    /**
     * 设置启动方式
     */
    void start();

    /**
     * 设置结束方式
     */
    void stop();

    /**
     * 获取任务的名字
     * @return
     */
    String getTaskName();

    /**
     * 保存相关信息
     * @param info
     * @return true 成功, false 失败
     */
    boolean save(IInfo info);
}
