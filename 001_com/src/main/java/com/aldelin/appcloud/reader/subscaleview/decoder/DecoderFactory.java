/*
 * Supplies a T via make(); the declared reflection exceptions pass straight to the caller.
 */
package com.aldelin.appcloud.reader.subscaleview.decoder;

import java.lang.reflect.InvocationTargetException;

public interface DecoderFactory<T> {
    T make() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
