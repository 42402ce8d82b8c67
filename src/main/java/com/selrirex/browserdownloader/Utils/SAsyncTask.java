/*
 * Each execute submits one job to a shared pool and posts its result to the main thread. The
 * instance keeps only a cancel flag, which subclasses have to check themselves.
 */
package com.selrirex.browserdownloader.Utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small replacement for android.os.AsyncTask: onPreExecute runs on the calling thread,
 * doInBackground on a background thread, onPostExecute on the main thread.
 */
public abstract class SAsyncTask<Params, Progress, Result> {
    /**
     * An unbounded cached pool, so tasks run in parallel and reuse idle threads.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so that a cancel made on the main thread is seen by the background thread.
     */
    private volatile boolean cancelled = false;

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final void cancel() {
        cancelled = true;
    }

    @SafeVarargs
    public final SAsyncTask<Params, Progress, Result> execute(final Params... params) {
        // Runs before the job is submitted, on whatever thread calls execute.
        onPreExecute();
        executor.execute(() -> {
            final Result result = doInBackground(params);
            mainHandler.post(() -> onPostExecute(result));
        });
        return this;
    }
}
