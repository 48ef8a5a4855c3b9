// Stand-in for NoHttp's RequestQueue (com.yanzhenjie.nohttp.rest), written for this app's callers:
// runs each request on a worker thread and reports to the listener on the main thread.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    /**
     * Unbounded and shared by all queues, so every added request starts at once; a NoHttp queue
     * runs at most its thread count at a time, three by default.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(what);
                    }
                });
                T result = null;
                Exception exception = null;
                try {
                    result = request.execute();
                } catch (Exception e) {
                    exception = e;
                }
                final Response<T> response = new Response<>(request, result, exception);
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.getException() == null) {
                            listener.onSucceed(what, response);
                        } else {
                            listener.onFailed(what, response);
                        }
                        listener.onFinish(what);
                    }
                });
            }
        });
    }

    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
