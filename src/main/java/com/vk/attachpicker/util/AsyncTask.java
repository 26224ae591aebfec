/*
 * Runs doInBackground on a worker thread and hands the result to onPostExecute on the main thread;
 * onPreExecute runs first, on the caller's thread.
 */
package com.vk.attachpicker.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a worker thread; onPreExecute runs at once on the caller, onPostExecute
 * on the main thread.
 */
public abstract class AsyncTask<P, Pr, R> {

    /**
     * One worker thread for all tasks, so they run one at a time in the order they were submitted.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    protected abstract R doInBackground(P[] params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(R result) {
    }

    @SafeVarargs
    public final void execute(final P... params) {
        onPreExecute();
        executor.execute(new Runnable() {
            public void run() {
                final R result = doInBackground(params);
                // The main-thread handler brings the result back to the UI thread.
                handler.post(new Runnable() {
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }
}
