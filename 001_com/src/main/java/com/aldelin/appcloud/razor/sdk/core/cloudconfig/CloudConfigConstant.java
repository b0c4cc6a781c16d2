/*
 * Shared cloud-config constants: a broadcast action name and millisecond timings used to schedule
 * cloud rule updates.
 */
package com.aldelin.appcloud.razor.sdk.core.cloudconfig;

public class CloudConfigConstant {
    public static final String CLOUD_RULE_UPDATE_ACTION = "com.aldelin.razor.mobile.action.cloud.rule.update";
    /**
     * 5 * 60 * 1000L is 300000 ms, five minutes; CLOUD_MIN_INTERVAL uses the same value.
     */
    public static final long INTERVAL = 5 * 60 * 1000L;
    public static final long CLOUD_MIN_INTERVAL = 5 * 60 * 1000L;
    //每次APP启动后最大推迟时间
    public static final long APP_START_CLOUD_MAX_DELAY_TIME = 10 * 1000L;
}
