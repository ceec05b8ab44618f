package com.pelnemex.sdk.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Named single-thread pools: the tasks of one name run one at a time, in order.
 */
public class CommonThreadManager {
    /**
     * Pools are never removed; the same name always returns the same pool.
     */
    private static final Map<String, SinglePool> pools = new HashMap<>();

    public static synchronized SinglePool getSinglePool(String name) {
        SinglePool pool = pools.get(name);
        if (pool == null) {
            pool = new SinglePool(name);
            pools.put(name, pool);
        }
        return pool;
    }

    public static class SinglePool {
        private final String name;
        private ExecutorService executor;

        private SinglePool(String name) {
            this.name = name;
        }

        /**
         * After stop() the next task starts a new thread.
         */
        public synchronized void execute(Runnable task) {
            if (executor == null) {
                // Threads are named "CommonThread_" plus the pool name.
                executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "CommonThread_" + name));
            }
            executor.execute(task);
        }

        /**
         * Interrupts the running task and drops the queued ones.
         */
        public synchronized void stop() {
            if (executor != null) {
                // A task that ignores the interrupt keeps running and may overlap a thread started
                // by a later execute().
                executor.shutdownNow();
                executor = null;
            }
        }
    }
}
