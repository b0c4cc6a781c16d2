/*
 * Stand-in for the UpdatePlugin fork (not served by any registry): an HTTP answer that was not 200.
 */
package org.lzh.framework.updatepluginlib.impl;

public class HttpException extends RuntimeException {
    private final int code;

    public HttpException(int code, String message) {
        super(code + " " + message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
