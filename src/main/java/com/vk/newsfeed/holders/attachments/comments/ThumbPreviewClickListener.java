/*
 * Forwards a click to ThumbsPreviewsHolder.onPreviewClick with the holder and the position fixed
 * when this listener was built.
 */
package com.vk.newsfeed.holders.attachments.comments;

import android.view.View;
import android.view.View.OnClickListener;

final class ThumbPreviewClickListener implements OnClickListener {
    final ThumbsPreviewsHolder holder;
    final int position;

    ThumbPreviewClickListener(ThumbsPreviewsHolder thumbsPreviewsHolder, int i) {
        this.holder = thumbsPreviewsHolder;
        // The position is captured once, so a holder bound to a new position needs a new listener.
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        ThumbsPreviewsHolder.onPreviewClick(this.holder, this.position);
    }
}
