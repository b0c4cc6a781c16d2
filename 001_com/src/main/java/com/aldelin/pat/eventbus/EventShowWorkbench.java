/*
 * Field-less event, so receivers act on its type alone with nothing to read.
 */
package com.aldelin.pat.eventbus;

/**
 * 展示 Workbench
 */
public class EventShowWorkbench {

    public EventShowWorkbench() {
    }
}
