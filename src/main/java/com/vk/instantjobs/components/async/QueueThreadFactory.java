/*
 * Thread factory for one job queue that names each thread from the owning executor's prefix and
 * the queue name.
 */
package com.vk.instantjobs.components.async;

import java.util.concurrent.ThreadFactory;

final class QueueThreadFactory implements ThreadFactory {
    final DefaultAsyncExecutor executor;
    final String name;

    QueueThreadFactory(DefaultAsyncExecutor defaultAsyncExecutor, String str) {
        this.executor = defaultAsyncExecutor;
        this.name = str;
    }

    @Override
    public final Thread newThread(Runnable r) {
        StringBuilder sb = new StringBuilder();
        // With prefix "p" and name "q" the thread is named "p-jobs-queue[q]".
        sb.append(DefaultAsyncExecutor.getNamePrefix(this.executor));
        sb.append("-jobs-queue[");
        sb.append(this.name);
        sb.append(']');
        return new Thread(r, sb.toString());
    }
}
