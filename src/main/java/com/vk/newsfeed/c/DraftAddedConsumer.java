/*
 * Sends a local draftAdded broadcast for a Long result when its flag allows.
 */
package com.vk.newsfeed.c;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.vk.core.util.AppContextHolder;

import io.reactivex.functions.Consumer;

final class DraftAddedConsumer<T> implements Consumer<Long> {
    final /* synthetic */ boolean shouldNotify;

    DraftAddedConsumer(boolean shouldNotify) {
        this.shouldNotify = shouldNotify;
    }

    @Override
    public final void accept(Long it) {
        // Zero suppresses the broadcast, while null or any other value sends it; for example, 5
        // with shouldNotify true broadcasts and 0 does not.
        if ((it == null || it.longValue() != 0) && this.shouldNotify) {
            LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(new Intent("draft").putExtra("type", "draftAdded"));
        }
    }
}
