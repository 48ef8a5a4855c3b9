// Stand-in for NoHttp's Response (com.yanzhenjie.nohttp.rest), written for this app's callers.
package com.yanzhenjie.nohttp.rest;

/**
 * NoHttp's Response also gives the status code and headers; this one holds only the request,
 * result and exception.
 */
public class Response<T> {
    private final Request<T> mRequest;
    private final T mResult;
    private final Exception mException;

    Response(Request<T> request, T result, Exception exception) {
        mRequest = request;
        mResult = result;
        mException = exception;
    }

    public T get() {
        return mResult;
    }

    public Exception getException() {
        return mException;
    }

    public Request<T> request() {
        return mRequest;
    }
}
