/*
 * Logging contract with info, error and debug methods that take a tag, plus ui, which takes only a
 * message.
 */
package com.netease.nim.avchatkit.utils.log;

public interface ILogUtil {


    public void i(String tag, String msg);
    public void e(String tag, String msg);
    public void d(String tag, String msg);

    public void ui(String msg);
}
