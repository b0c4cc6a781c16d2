/*
 * Declares a method annotation kept at runtime with a boolean value that defaults to true, so a
 * bare @SkipApiConvert reads as true.
 */
package com.aldelin.android.lib.kernel.network.retrofit.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用在service的方法上，标记跳过Api转换
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface SkipApiConvert {
    boolean value() default true;
}
