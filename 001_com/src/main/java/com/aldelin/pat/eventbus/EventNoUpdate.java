/*
 * Has no fields, so subscribers react to its type alone.
 */
package com.aldelin.pat.eventbus;

/**
 * 已经最新
 */
public class EventNoUpdate {

    public EventNoUpdate() {
    }
}
