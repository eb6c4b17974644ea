// Stands in for the SDK's copy of LitePal (com.example.litepal), which no registry serves: work run on one
// database thread, its result handed to the listener on the main thread.
package com.example.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncExecutor<T> {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback<T> {
        void onFinish(T result);
    }

    private boolean done;
    private T result;
    private Callback<T> callback;

    public static <T> AsyncExecutor<T> run(Callable<T> work) {
        AsyncExecutor<T> executor = new AsyncExecutor<>();
        EXECUTOR.execute(() -> {
            T value;
            try {
                value = work.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            MAIN.post(() -> {
                executor.done = true;
                executor.result = value;
                executor.deliver();
            });
        });
        return executor;
    }

    /** Call on the main thread; the listener gets the result once, when it is ready. */
    public void listen(Callback<T> callback) {
        this.callback = callback;
        deliver();
    }

    private void deliver() {
        if (done && callback != null) {
            Callback<T> listener = callback;
            callback = null;
            listener.onFinish(result);
        }
    }
}
