package com.aldelin.appcloud.lib.common.eventbus;

/**
 * 标记接口：EventDispatchManager 只分发实现它的事件
 */
public interface IAldelinEvent {
}
