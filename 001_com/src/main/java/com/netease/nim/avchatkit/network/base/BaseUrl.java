/*
 * Runtime-retained type annotation carrying a request base URL string, readable through
 * reflection.
 */
package com.netease.nim.avchatkit.network.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface BaseUrl {
    /**
     * 网络请求的url
     *
     * @return 返回地址
     */
    String value();
}
