/*
 * Has no fields; none of the updated user information travels with the event.
 */
package com.aldelin.pat.eventbus;

/**
 * 用户信息更新事件
 */
public class EventUserInfoUpdate {
    public EventUserInfoUpdate() {
    }
}
