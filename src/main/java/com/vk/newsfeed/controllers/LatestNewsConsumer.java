/*
 * On a Boolean result, posts event 100 for the captured entry on the newsfeed event bus. For a
 * LatestNews entry it then posts the same event once for each contained item, and it finally shows
 * a fixed toast.
 */
package com.vk.newsfeed.controllers;

import com.vk.core.util.ToastUtils;
import com.vk.dto.newsfeed.entries.LatestNews;
import com.vk.dto.newsfeed.entries.LatestNewsItem;
import com.vk.dto.newsfeed.entries.NewsEntry;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;

final class LatestNewsConsumer implements Consumer<Boolean> {
    final NewsEntry entry;

    LatestNewsConsumer(NewsEntry newsEntry) {
        this.entry = newsEntry;
    }

    @Override
    public final void accept(Boolean bool) {
        NewsfeedController.INSTANCE.getEventBus().post(100, this.entry);
        if (this.entry instanceof LatestNews) {
            ArrayList items = ((LatestNews) this.entry).getItems();
            // A null items list skips the per-item posts, but the toast still shows.
            if (items != null) {
                Iterator it = items.iterator();
                while (it.hasNext()) {
                    NewsfeedController.INSTANCE.getEventBus().post(100, (LatestNewsItem) it.next());
                }
            }
        }
        ToastUtils.showToast(2131821678);
    }
}
