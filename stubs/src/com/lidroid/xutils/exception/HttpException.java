package com.lidroid.xutils.exception;

/** Replacement for xUtils 2 (not served): a failed request, with its HTTP status or 0 when no answer came. */
public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
