package com.aldelin.pat.bean;

/**
 * One configuration entry of the gateway, read by key (e.g. "actionLoginFlag": "true" asks for a
 * captcha before login).
 */
public class DoraemonConfigBean {

    private String propertyKey;
    private String propertyValue;

    public String getPropertyKey() {
        return propertyKey;
    }

    public String getPropertyValue() {
        return propertyValue;
    }
}
