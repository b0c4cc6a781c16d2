package com.aldelin.android.lib.kernel.rxjava.exception;

/**
 * Unchecked, so callers need not declare it. The code can change after construction through
 * setCode.
 */
public class RxCompatException extends RuntimeException
{
    public static final int CODE_DEFAULT =10061875; // 默认异常码
    public static final String ERROR_DEFAULT = "操作失败：未知异常"; // 默认异常描述

    private int code; // 具体的异常码


    /**
     * 使用默认码（CODE_DEFAULT）来构建异常
     *
     * @param errorMessage 异常描述
     */
    public RxCompatException(String errorMessage) {

        // Constructors without a code use CODE_DEFAULT, so getCode never comes back unset.
        this(CODE_DEFAULT, errorMessage);
    }

    /**
     * 使用默认码（CODE_DEFAULT）来构建异常
     *
     * @param errorMessage 异常描述
     * @param throwable 异常
     */
    public RxCompatException(String errorMessage, Throwable throwable) {

        this(CODE_DEFAULT, errorMessage, throwable);
    }


    /**
     * 构建一个带有异常码的异常
     *
     * @param errorCode 异常码
     * @param errorMessage 异常描述
     */
    public RxCompatException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.code = errorCode;
    }

    /**
     * 使用异常码来构建异常
     *
     * @param errorCode 异常码
     * @param errorMessage 异常描述
     * @param throwable 异常
     */
    public RxCompatException(int errorCode, String errorMessage, Throwable throwable) {

        super(errorMessage, throwable);
        this.code = errorCode;
    }

    /**
     * 获取异常码
     *
     * @return 异常码
     */
    public int getCode() {
        return code;
    }

    /**
     * 设置异常码
     *
     * @param code 异常码
     */
    public void setCode(int code) {
        this.code = code;
    }
}
