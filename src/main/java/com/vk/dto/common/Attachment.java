package com.vk.dto.common;

import com.vk.core.serialize.Serializer;

/**
 * Something attached to a post, a comment or a message: a photo, a document, a link, a poll …
 */
public abstract class Attachment extends Serializer.StreamParcelableAdapter {

    /** The API's attachment string "type{ownerId}_{id}[_accessKey]", null when it has none yet. */
    public String toAttachmentString() {
        return null;
    }

    /** A short name of the kind, for summaries ("Photo", "Document", …). */
    public abstract String getDescription();
}
