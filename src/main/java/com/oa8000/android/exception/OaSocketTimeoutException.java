/*
 * Wraps a network failure cause together with a numeric status, and the three constants name the
 * status values.
 */
package com.oa8000.android.exception;

/**
 * 网络请求异常：status 0 连接超时，1 连接服务器出错，2 链接失败（BaseAct.TimeOutHandler 按此提示）
 */
public class OaSocketTimeoutException extends Exception {

    public static final int CONNECT_TIMEOUT = 0;
    public static final int SERVER_ERROR = 1;
    public static final int CONNECT_FAIL = 2;

    /**
     * This is a public, non-final field that handlers read directly.
     */
    public int status;

    public OaSocketTimeoutException(int status, Throwable cause) {
        super(cause);
        this.status = status;
    }
}
