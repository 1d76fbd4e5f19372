package com.teltatra.chungju_client.network;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pools for the network work.
 */
class NetworkExecutor {

    private NetworkExecutor() {
    }

    /**
     * A pool that keeps corePoolSize threads; requests beyond them wait in line. The threads are
     * daemon threads named "network-N".
     */
    static Executor createExecutor(int corePoolSize, int maxPoolSize) {
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "network-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
        return new ThreadPoolExecutor(corePoolSize, Math.max(corePoolSize, maxPoolSize), 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory);
    }
}
