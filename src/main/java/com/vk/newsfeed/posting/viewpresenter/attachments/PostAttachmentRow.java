package com.vk.newsfeed.posting.viewpresenter.attachments;

/**
 * A row that shows an attachment of a post (as opposed to one being edited).
 */
public interface PostAttachmentRow {
}
