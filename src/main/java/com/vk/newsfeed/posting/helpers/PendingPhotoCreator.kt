/*
 * A single function object that turns a string into a new PendingPhotoAttachment wherever a
 * (String) -> PendingPhotoAttachment is expected.
 */
package com.vk.newsfeed.posting.helpers

import com.dalsaza.lite.attachments.PendingPhotoAttachment

internal object PendingPhotoCreator : (String) -> PendingPhotoAttachment {
    override operator fun invoke(it: String): PendingPhotoAttachment {
        return PendingPhotoAttachment(it)
    }
}
