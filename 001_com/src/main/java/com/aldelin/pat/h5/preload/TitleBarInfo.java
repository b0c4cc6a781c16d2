/*
 * Plain holder for the navigation bar style, colours, title and back-button flag cached per URL.
 */
package com.aldelin.pat.h5.preload;

/**
 * @description: 导航栏数据封装类
 */
public class TitleBarInfo {
    public String navigationStyle;
    public String backgroundColor;
    public String title;
    public boolean showNavigationBackButton;
    public String textColor;
}
