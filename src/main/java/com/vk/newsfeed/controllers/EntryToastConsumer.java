/*
 * When a Boolean result arrives, ignores its value, shows a fixed toast and posts event 100 with
 * the captured news entry on the newsfeed controller's event bus.
 */
package com.vk.newsfeed.controllers;

import com.vk.core.util.ToastUtils;
import com.vk.dto.newsfeed.entries.NewsEntry;

import io.reactivex.functions.Consumer;

final class EntryToastConsumer implements Consumer<Boolean> {
    final NewsEntry entry;

    EntryToastConsumer(NewsEntry newsEntry) {
        this.entry = newsEntry;
    }

    @Override
    public final void accept(Boolean bool) {
        ToastUtils.showToast(2131822471);
        NewsfeedController.INSTANCE.getEventBus().post(100, this.entry);
    }
}
