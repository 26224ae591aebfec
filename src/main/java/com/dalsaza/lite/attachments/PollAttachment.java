/*
 * Wraps one Poll as a post attachment that travels through the Serializer as a single parcelable
 * and becomes the API attachment string. Unlike the photo and video attachments, it keeps Object's
 * equals and hashCode.
 */
package com.dalsaza.lite.attachments;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Attachment;
import com.vk.dto.polls.Poll;

/**
 * A poll attached to a post.
 */
public class PollAttachment extends Attachment {
    public static final Serializer.ParcelableCreator<PollAttachment> CREATOR = new Serializer.ParcelableCreator<PollAttachment>() {
        @Override
        public PollAttachment createFromSerializer(Serializer s) {
            return new PollAttachment(s.<Poll>readParcelable(Poll.class.getClassLoader()));
        }

        @Override
        public PollAttachment[] newArray(int size) {
            return new PollAttachment[size];
        }
    };

    public final Poll poll;

    public PollAttachment(Poll poll) {
        this.poll = poll;
    }

    @Override
    public String toAttachmentString() {
        // No access key is ever added, so the string is always "poll{ownerId}_{id}"; owner 7 and
        // id 3 give "poll7_3".
        return "poll" + poll.getOwnerId() + "_" + poll.getId();
    }

    @Override
    public String getDescription() {
        return "Poll";
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeParcelable(poll);
    }
}
