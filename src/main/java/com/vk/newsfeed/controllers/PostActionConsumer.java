/*
 * On a Boolean result, shows a short toast and writes the captured text into the post. It then
 * posts event 101 only when the post's owner id equals its publisher's id.
 */
package com.vk.newsfeed.controllers;

import android.content.Context;
import android.widget.Toast;

import com.vk.dto.newsfeed.entries.Post;

import io.reactivex.functions.Consumer;

final class PostActionConsumer implements Consumer<Boolean> {
    final Context context;
    final Post post;
    final String text;

    PostActionConsumer(Context context, Post post, String str) {
        this.context = context;
        this.post = post;
        this.text = str;
    }

    @Override
    public final void accept(Boolean bool) {
        Toast.makeText(this.context, 2131822896, 0).show();
        // The text is set before the event is posted, so listeners of event 101 receive the post
        // with its new text.
        this.post.setText(this.text);
        if (this.post.getOwnerId() == this.post.getPublisher().getId()) {
            NewsfeedController.INSTANCE.getEventBus().post(101, this.post);
        }
    }
}
