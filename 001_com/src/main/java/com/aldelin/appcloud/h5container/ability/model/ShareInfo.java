/*
 * Plain data holder for one share request. The four static strings are share type names.
 */
package com.aldelin.appcloud.h5container.ability.model;

public class ShareInfo {

    public static String DINGTALK_TYPE = "dingTalk";
    public static String WECHAT_TYPE = "weChat";
    public static String TEXT_TYPE = "text";
    public static String FILE_TYPE = "file";
    public String shareType;
    public String content;
    public String path;
    public String contentType;
}
