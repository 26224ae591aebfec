/*
 * Thread factory for scheduled jobs that names each thread from the owning executor's prefix and a
 * numbered suffix.
 */
package com.vk.instantjobs.components.async;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class ScheduledThreadFactory implements ThreadFactory {
    final DefaultAsyncExecutor executor;
    final AtomicInteger $counter;

    ScheduledThreadFactory(DefaultAsyncExecutor defaultAsyncExecutor, AtomicInteger atomicInteger) {
        this.executor = defaultAsyncExecutor;
        this.$counter = atomicInteger;
    }

    @Override
    public final Thread newThread(Runnable r) {
        StringBuilder sb = new StringBuilder();
        sb.append(DefaultAsyncExecutor.getNamePrefix(this.executor));
        sb.append("-jobs-scheduled[");
        // getAndIncrement returns the value from before the increment, so a counter starting at 0
        // yields suffixes [0], [1], [2]. Being atomic, it gives threads created at the same time
        // distinct numbers.
        sb.append(this.$counter.getAndIncrement());
        sb.append(']');
        return new Thread(r, sb.toString());
    }
}
