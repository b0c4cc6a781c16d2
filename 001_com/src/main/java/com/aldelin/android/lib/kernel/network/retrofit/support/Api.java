/*
 * Declares a field annotation, kept at runtime so reflection can read it, whose single baseUrl
 * attribute defaults to the empty string.
 */
package com.aldelin.android.lib.kernel.network.retrofit.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用在service字段上，对指定的service给一些特殊的baseUrl
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Api {
    String baseUrl() default "";
}
