/*
 * Callback for HttpRequest.post callers: start, success with the reply's code, message and data,
 * or fail with a message; each receives the request's tag.
 */
package com.torsalia.utils;

public interface ResponseCallBack {
    void start(String reqTag);

    void success(int respCode, String respMsg, String respData, String reqTag);

    void fail(String msg, String reqTag);
}
