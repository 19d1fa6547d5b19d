// Stand-in for AsyncJob: not served by any registry reachable here; written from the app's calls.
package com.arasthel.asyncjob;

import android.os.Handler;
import android.os.Looper;

public class AsyncJob<T> {
    private final AsyncAction<T> action;
    private final AsyncResultAction<T> resultAction;

    private AsyncJob(AsyncAction<T> action, AsyncResultAction<T> resultAction) {
        this.action = action;
        this.resultAction = resultAction;
    }

    public void start() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final T result = action.doAsync();
                if (resultAction != null) main.post(new Runnable() {
                    @Override
                    public void run() {
                        resultAction.onResult(result);
                    }
                });
            }
        }).start();
    }

    public interface AsyncAction<T> {
        T doAsync();
    }

    public interface AsyncResultAction<T> {
        void onResult(T result);
    }

    public static class AsyncJobBuilder<T> {
        private AsyncAction<T> action;
        private AsyncResultAction<T> resultAction;

        public AsyncJobBuilder<T> doInBackground(AsyncAction<T> action) {
            this.action = action;
            return this;
        }

        public AsyncJobBuilder<T> doWhenFinished(AsyncResultAction<T> resultAction) {
            this.resultAction = resultAction;
            return this;
        }

        public AsyncJob<T> create() {
            return new AsyncJob<>(action, resultAction);
        }
    }
}
