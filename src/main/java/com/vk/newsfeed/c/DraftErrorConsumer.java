/*
 * Logs a failure to save a posting draft to analytics, wrapping the cause in an
 * IllegalArgumentException with a fixed message.
 */
package com.vk.newsfeed.c;

import com.vk.analytics.eventtracking.VkTracker;

import io.reactivex.functions.Consumer;

final class DraftErrorConsumer<T> implements Consumer<Throwable> {
    public static final DraftErrorConsumer INSTANCE = new DraftErrorConsumer();

    @Override
    public final void accept(Throwable t) {
        VkTracker.INSTANCE.logException(new IllegalArgumentException("Can not save posting draft", t));
    }
}
