package com.common.lib.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Small working replacement for the common library's task runner: runs tasks one after another
 * on a single background thread.
 */
public class TaskExecutor {

    private static TaskExecutor sInstance;

    private final ExecutorService mExecutor;

    private TaskExecutor() {
        mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // A daemon thread, so a pending task never keeps the process alive.
                Thread thread = new Thread(r, "TaskExecutor");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static synchronized TaskExecutor getInstance() {
        if (sInstance == null) {
            sInstance = new TaskExecutor();
        }
        return sInstance;
    }

    /**
     * Queues the task; tasks run in the order they were given.
     */
    public void execute(Runnable task) {
        mExecutor.execute(task);
    }
}
