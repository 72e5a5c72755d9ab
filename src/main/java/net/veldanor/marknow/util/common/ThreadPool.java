/*
 * Hands out one shared cached thread pool, created lazily and replaced by a new one once it has
 * been shut down.
 */
package net.veldanor.marknow.util.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

    private static ExecutorService threadPool = null;

    public static ExecutorService getThreadPool() {
        if (ThreadPool.threadPool == null || ThreadPool.threadPool.isShutdown()) {
            ThreadPool.threadPool = Executors.newCachedThreadPool();
        }
        return threadPool;
    }
}
