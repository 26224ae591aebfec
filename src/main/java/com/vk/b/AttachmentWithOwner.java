/*
 * Lets an attachment report the Owner it belongs to, through getOwner.
 */
package com.vk.b;

import com.vk.dto.newsfeed.Owner;

public interface AttachmentWithOwner {
    Owner getOwner();
}
