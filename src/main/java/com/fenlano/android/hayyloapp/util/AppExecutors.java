/*
 * Hands out two executors: one background thread, shared by every instance, that runs disk tasks
 * strictly in submission order, and a main-thread executor that posts to the main looper. Callers
 * do the slow work on diskIO and then post the result through mainThread.
 */
package com.fenlano.android.hayyloapp.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Executors for work off the main thread: diskIO runs tasks one at a time in order on a
 * background thread, mainThread posts them to the main looper (for touching views afterwards).
 * Every instance shares the one disk thread, so creating an instance per call costs no thread.
 */
public class AppExecutors {

    /**
     * Created once per process. The single thread keeps tasks serialized, and the daemon flag
     * means a pending task never keeps the process alive.
     */
    private static final Executor DISK_IO = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "app-disk-io");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Executor mDiskIO;
    private final Executor mMainThread;

    public AppExecutors() {
        mDiskIO = DISK_IO;
        mMainThread = new MainThreadExecutor();
    }

    public Executor diskIO() {
        return mDiskIO;
    }

    public Executor mainThread() {
        return mMainThread;
    }

    private static class MainThreadExecutor implements Executor {
        private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // post only queues the command, so it runs later even when execute is already called
            // on the main thread.
            mMainThreadHandler.post(command);
        }
    }
}
