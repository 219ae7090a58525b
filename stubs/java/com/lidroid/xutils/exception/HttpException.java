// Stands in for xUtils' HttpException: a failed request and its message.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public HttpException(String msg) {
        super(msg);
    }
}
