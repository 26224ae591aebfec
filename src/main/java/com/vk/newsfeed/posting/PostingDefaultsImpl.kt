package com.vk.newsfeed.posting

/** The editor's limits. */
class PostingDefaultsImpl {
    /** Attachments one post may carry. */
    val maxAttachments = 10
}
