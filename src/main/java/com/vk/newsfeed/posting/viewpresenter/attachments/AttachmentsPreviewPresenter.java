package com.vk.newsfeed.posting.viewpresenter.attachments;

/**
 * What the editor's attachment previews report back to the editor.
 */
public interface AttachmentsPreviewPresenter extends AttachmentsPreviewInterfaces {
}
