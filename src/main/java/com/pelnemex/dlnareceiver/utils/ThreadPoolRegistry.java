/*
 * Hands out one single-threaded runner per name, so tasks submitted under the same name run one at
 * a time, in submission order. getPool creates and caches a NamedThreadPool under a shared lock.
 * Each pool builds its ThreadPoolExecutor lazily on its first execute call, and rebuilds it if it
 * has been shut down.
 */
package com.pelnemex.dlnareceiver.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 按名称缓存的线程池
 */
public class ThreadPoolRegistry {
    /**
     * Only getPool touches this map, and it never removes entries, so a name keeps its pool for
     * the life of the process.
     */
    private static Map<String, NamedThreadPool> poolCache = new HashMap<>();
    private static Object poolLock = new Object();

    public static NamedThreadPool getPool(String poolName) {
        NamedThreadPool pool;
        synchronized (poolLock) {
            pool = poolCache.get(poolName);
            if (pool == null) {
                // Core and max size of 1, together with the unbounded queue, give one worker and
                // FIFO order; the 5 is read as milliseconds in execute.
                pool = new NamedThreadPool(1, 1, 5, poolName);
                poolCache.put(poolName, pool);
            }
        }
        return pool;
    }

    public static class NamedThreadPool {
        private int corePoolSize;
        private int maxPoolSize;
        private long keepAliveMillis;
        private String poolName;
        private ThreadPoolExecutor executor;

        private NamedThreadPool(int corePoolSize, int maxPoolSize, long keepAliveMillis, String poolName) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveMillis = keepAliveMillis;
            this.poolName = poolName;
        }

        /**
         * Synchronized so that the create-if-needed check and the submit happen together, and two
         * callers cannot both see null and build two executors. A null task is ignored.
         */
        synchronized public void execute(Runnable task) {
            if (task == null) return;
            if (executor == null || executor.isShutdown())
                executor = new ThreadPoolExecutor(
                        corePoolSize, maxPoolSize, keepAliveMillis, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>(),
                        new ThreadFactory() {
                            @Override
                            public Thread newThread(Runnable r) {
                                // For example, a pool named "net" gives threads named
                                // DlnaReceiverThreadPool_net followed by the runnable's hash code
                                // digits.
                                return new Thread(r, "DlnaReceiverThreadPool_" + poolName + r.hashCode());
                            }
                        },
                        new ThreadPoolExecutor.AbortPolicy());
            executor.execute(task);
        }
    }


}
