package com.aldelin.tqim.sdk.message.constant;

/**
 * 设置获取消息方向的常量
 */

public enum QueryDirectionEnum {
    /**
     * 向前获取消息
     */
    QUERY_OLD,

    /**
     * 向后获取消息
     */
    QUERY_NEW;
}
