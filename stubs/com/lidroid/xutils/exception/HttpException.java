// Stand-in for xUtils 2 HttpException: a failed request, with the HTTP status code when there is one.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(String msg) { super(msg); }
    public HttpException(Throwable cause) { super(cause); }
    public HttpException(int exceptionCode, String msg) { super(msg); this.exceptionCode = exceptionCode; }

    public int getExceptionCode() { return exceptionCode; }
}
