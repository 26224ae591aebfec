/*
 * Whenever a Boolean arrives, posts event 100 with the captured post on the newsfeed controller's
 * event bus and ignores the value.
 */
package com.vk.newsfeed.controllers;

import com.vk.dto.newsfeed.entries.Post;

import io.reactivex.functions.Consumer;

final class PostRefreshConsumer implements Consumer<Boolean> {
    final Post post;

    PostRefreshConsumer(Post post) {
        this.post = post;
    }

    @Override
    public final void accept(Boolean bool) {
        NewsfeedController.INSTANCE.getEventBus().post(100, this.post);
    }
}
