/*
 * Declares what an update checker must supply on top of UpdateParser's response parsing: the
 * request for a full check, an optional request for a diff-patch check, and callbacks for when no
 * update applies or an error text arrives.
 */
package com.aldelin.appcloud.update.sdk.custom;

import org.lzh.framework.updatepluginlib.base.UpdateParser;
import org.lzh.framework.updatepluginlib.model.CheckEntity;
import org.lzh.framework.updatepluginlib.model.Update;

/**
 * 版本更新包装类
 */
public abstract class BaseCheckWorker extends UpdateParser {

    /**
     * 获取检查更新请求的参数实体
     * 
     * @return 检查更新参数
     */
    public abstract CheckEntity getEntity();

    /**
     * 获取增量补丁检查更新请求的参数实体
     * 
     * @return 检查增量补丁参数
     */
    public CheckEntity getDiffPatchEntity() {
        // Null is the default for checkers that offer no diff-patch check.
        return null;
    }

    public abstract void noUpdate();

    /**
     * 解析请求的响应，到能执行更新的数据格式
     * 
     * @param response 检查更新时，向服务器请求的响应结果
     * @return 最终能够供更新引擎使用的数据
     * @throws Exception 解析过程遇到系统错误或逻辑错误，需要抛出异常
     */
    @Override
    public abstract Update parse(String response) throws Exception;

    public abstract void errorTip(String text);
}
