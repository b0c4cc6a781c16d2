/*
 * Declares a method annotation kept at runtime whose value names the JSON key that
 * PojoAdapterProxy extracts before the wrapped adapter parses it.
 */
package com.aldelin.android.lib.kernel.network.retrofit.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 当返回数据不能直接转换成对象,需要提取某一段json的时候可以使用此注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface POJO {
    String value() default "";
}
